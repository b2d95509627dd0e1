package com.zentetec.light.common.data.bean

/**
 * One fixture or group entry of an automation, {"addr", "state"}; state is null when the brain
 * leaves it out.
 */
data class AutoSingleStateBean(
    val addr: Int,
    val state: SingleLightState?
)
