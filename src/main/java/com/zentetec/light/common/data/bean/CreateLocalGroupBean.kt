/*
 * Read-only record of a group id, email, location and name, plus an Int fixture list that may be
 * null.
 */
package com.zentetec.light.common.data.bean

data class CreateLocalGroupBean(
    val groupId: Int,
    val email: String,
    val locationId: String,
    val name: String,
    val fixture: List<Int>?
)
