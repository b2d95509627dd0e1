/*
 * Carries a single boolean success flag; two instances are equal when their flags match.
 */
package com.zentetec.light.common.data.bean

data class DeleteUserResponse(
    val success: Boolean
)
