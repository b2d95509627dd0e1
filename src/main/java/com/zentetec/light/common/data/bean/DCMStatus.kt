/*
 * Both fields are nullable, so readers must handle a missing status list or subtype.
 */
package com.zentetec.light.common.data.bean

data class DCMStatus(
    val nodeStatus: List<NodeStatus>?,
    val Subtype: Int?
)
