package com.zentetec.light.account.fragment.signUp

/**
 * Intent extra keys for the new account's email and password sent to the target fragment.
 */
const val KEY_EXTRA_EMAIL = "extra_email"
const val KEY_EXTRA_PWD = "extra_pwd"
