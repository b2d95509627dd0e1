/*
 * Groups a description, an int code and a Throwable; equality compares the Throwable by identity.
 */
package com.zentetec.light.common.data.bean

data class UpdateFwProgressError(
    val localizedDescription: String,
    val errorCode: Int,
    val error: Throwable
)
