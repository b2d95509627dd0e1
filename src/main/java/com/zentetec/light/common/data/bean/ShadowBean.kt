package com.zentetec.light.common.data.bean

/**
 * A brain's device shadow; see State for the reported and desired halves.
 */
data class ShadowBean(
    val state: State
)
