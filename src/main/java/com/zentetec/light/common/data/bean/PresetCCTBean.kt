package com.zentetec.light.common.data.bean

/**
 * A colour-temperature preset (type 1): only colour temperature and level.
 */
data class PresetCCTBean(
    val index: Int,
    val type: Int,
    val mixColorTemp: Int,
    val level: Int
)
