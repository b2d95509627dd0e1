/*
 * Read-only record of a message id, a boolean result, and the favorite's id and name; the message
 * id is a String here, not an Int.
 */
package com.zentetec.light.common.data.bean

data class CreateFavoriteResponse(
    val msgId: String,
    val result: Boolean,
    val favId: String,
    val favName: String
)
