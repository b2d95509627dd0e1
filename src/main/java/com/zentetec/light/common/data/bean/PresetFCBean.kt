package com.zentetec.light.common.data.bean

/**
 * A full-colour preset (type 2): only red, green and blue.
 */
data class PresetFCBean(
    val index: Int,
    val type: Int,
    val red: Int,
    val green: Int,
    val blue: Int
)
