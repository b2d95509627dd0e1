/*
 * Holds a list of Automation values with an email, an integer message id and a boolean result.
 */
package com.zentetec.light.common.data.bean

data class CloudLocalAutoRes(
    val automations: List<Automation>,
    val email: String,
    val msgId: Int,
    val result: Boolean
)
