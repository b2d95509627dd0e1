/*
 * Intent extra keys under which a completed sign-up passes its email and password.
 */
package com.zentetec.lightcn.account.fragment.signUp

const val KEY_EXTRA_EMAIL = "extra_email"
const val KEY_EXTRA_PWD = "extra_pwd"
