package com.zentetec.light.common.lamdaFunction.bean

/**
 * user is null for a new user, when only message ("success") tells the outcome.
 */
data class ValidateUserResponse(
    val user: User?,
    val message: String?
) {
    /**
     * provider is the sign-in provider the account was made with.
     */
    data class User(
        val provider: String?
    )
}
