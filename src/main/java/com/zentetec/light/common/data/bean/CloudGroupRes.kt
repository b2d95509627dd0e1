/*
 * Read-only pair of an integer message id and a boolean result.
 */
package com.zentetec.light.common.data.bean

data class CloudGroupRes(
    val msgId: Int,
    val result: Boolean
)
