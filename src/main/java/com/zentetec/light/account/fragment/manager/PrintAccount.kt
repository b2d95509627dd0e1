/*
 * Holds an email and password pair as one immutable value, with equality, hashing and copy
 * generated from both fields.
 */
package com.zentetec.light.account.fragment.manager

data class PrintAccount(val email: String, val pwd: String)
