package com.zentetec.light.mffan.bean

/**
 * Body of the fan delete-user function: the account's e-mail only.
 */
data class DeleteUserRequest(
    var email: String?
)
