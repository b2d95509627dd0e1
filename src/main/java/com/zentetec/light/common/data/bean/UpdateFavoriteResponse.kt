/*
 * Read-only holder; generated equality compares all five values, including favIds contents element
 * by element.
 */
package com.zentetec.light.common.data.bean

data class UpdateFavoriteResponse(
    val msgId: String,
    val result: Boolean,
    val email: String,
    val locationId: String,
    val favIds: List<String>
)
