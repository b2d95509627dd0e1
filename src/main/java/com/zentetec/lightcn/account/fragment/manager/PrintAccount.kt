/*
 * Immutable data value pairing an email address with a password.
 */
package com.zentetec.lightcn.account.fragment.manager

data class PrintAccount(val email: String, val pwd: String)
