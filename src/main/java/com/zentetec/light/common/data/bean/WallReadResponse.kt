/*
 * staMac and buttons may be null; buttons is a mutable ArrayList that callers can change.
 */
package com.zentetec.light.common.data.bean

data class WallReadResponse (
    val action: Int,
    val result: String,
    val staMac: String?,
    val buttons: ArrayList<ButtonBean>?

)
