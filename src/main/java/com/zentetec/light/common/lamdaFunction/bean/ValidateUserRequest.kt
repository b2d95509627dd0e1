package com.zentetec.light.common.lamdaFunction.bean

/**
 * Body of the validate-user function for a federated sign-in.
 */
data class ValidateUserRequest(
    val email: String,
    val provider: String,
    val federatedIdentity: String,
    val name: String
)
