/*
 * Immutable value holding a module, integer subtype, version, blocking flag and file path.
 */
package com.zentetec.light.common.data.bean

data class AllFwPrepareBean(
    val module: String,
    val subtype: Int,
    val version: String,
    val Blocking: Boolean,
    val filePath: String
)
