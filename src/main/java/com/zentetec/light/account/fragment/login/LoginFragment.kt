package com.zentetec.light.account.fragment.login

/**
 * Request codes 1 to 3 must stay distinct so activity results can be told apart.
 */
const val REQUEST_CODE_SIGN_UP = 3

private const val REQUEST_CODE_WEB_GOOGLE_AUTH_CODE = 1
private const val REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE = 2
private const val TAG = "LoginFragment"
