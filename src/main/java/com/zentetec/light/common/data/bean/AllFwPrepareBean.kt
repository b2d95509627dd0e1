package com.zentetec.light.common.data.bean

/**
 * All five fields are required and have no defaults; callers supply every value.
 */
data class AllFwPrepareBean(
    val Module: String,
    val Subtype: Int,
    val Version: String,
    val Blocking: Boolean,
    val filePath: String
)
