package com.zentetec.light.common.data.bean

/**
 * Body of the delete-user function: the account's e-mail only.
 */
data class DeleteUserRequest(
    val email: String
)
