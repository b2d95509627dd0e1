package com.zentetec.light.common.utils

import android.util.Patterns

/**
 * Checks the sign-up and reset-password forms make before anything is sent.
 */
object InputCheckUtils {

    private const val PASSWORD_MIN_LENGTH = 8

    @JvmStatic
    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * At least 8 characters with an upper case letter, a lower case letter and a digit, as the
     * acc_password_format text tells the user.
     */
    @JvmStatic
    fun checkPassword(password: String): Boolean {
        return password.length >= PASSWORD_MIN_LENGTH
                && password.any { it.isUpperCase() }
                && password.any { it.isLowerCase() }
                && password.any { it.isDigit() }
    }
}
