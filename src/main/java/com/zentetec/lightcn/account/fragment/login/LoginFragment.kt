package com.zentetec.lightcn.account.fragment.login

private const val REQUEST_CODE_WEB_GOOGLE_AUTH_CODE = 1
private const val REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE = 2
/**
 * Unlike the two codes above, this one is public. All three must stay distinct.
 */
const val REQUEST_CODE_SIGN_UP = 3

private const val TAG = "LoginFragment"
