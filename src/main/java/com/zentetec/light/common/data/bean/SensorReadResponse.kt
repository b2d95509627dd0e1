package com.zentetec.light.common.data.bean

/**
 * lightState is null when the sensor does not report a light level.
 */
data class SensorReadResponse(
    val action: Int,
    val result: String,
    val lightState: LightState?
) {
    /**
     * measLvl is the ambient light level on a 0-1000 scale.
     */
    data class LightState(
        val measLvl: Int
    )
}
