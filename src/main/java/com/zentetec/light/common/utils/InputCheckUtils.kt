package com.zentetec.light.common.utils

import android.util.Patterns

/**
 * Checks of what the user types on the account screens.
 */
object InputCheckUtils {

    private const val PASSWORD_MIN_LENGTH = 8

    @JvmStatic
    fun isEmailValid(email: String?): Boolean =
        !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * The account password needs at least 8 characters with an upper case letter, a lower case
     * letter and a digit.
     */
    @JvmStatic
    fun checkPassword(password: String?): Boolean {
        if (password == null || password.length < PASSWORD_MIN_LENGTH) {
            return false
        }
        return password.any { it.isUpperCase() } && password.any { it.isLowerCase() }
                && password.any { it.isDigit() }
    }
}
