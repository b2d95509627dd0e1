package com.zentetec.light.common.utils.fanUtils

object FanConstants {
    /*
         * Modern Forms fan type
         */
    const val MF_FAN_BRAND_MF = "Modern Forms"
    const val MF_FAN_BRAND_WAC = "WAC"
    const val MF_FAN_BRAND_SCHONBEK = "SCHONBEK"

    /**
     * Wind speed
     */
    const val MF_WIND_SPEED_MIN = 1
    const val MF_WIND_SPEED_MAX = 3

    /**
     * light brightness level
     */
    const val MF_LIGHT_LEVEL_MIN = 1
    /**
     * FanImageUtils clamps the level to this before computing the icon alpha, so 100 gives full
     * opacity.
     */
    const val MF_LIGHT_LEVEL_MAX = 100
    const val MF_LIGHT_LEVEL_STEP = 1
    const val MF_LIGHT_LEVEL_STEP_DOUBLE = 5

    /**
     * Fan gear
     */
    const val MF_FAN_SPEED_MIN = 1
    /**
     * Fan speed runs 1 to 6, unlike wind speed's 1 to 3.
     */
    const val MF_FAN_SPEED_MAX = 6
    const val MF_FAN_SPEED_STEP = 1
    const val MF_SEEK_BAR_SLIDE_EVENT_TIME = 300

    /**
     * local device status update time
     */
    const val LOCAL_UPDATE__TIME = 10

    /**
     * Maximum light color temperature
     */
    const val MF_LIGHT_COLOR_TEMP_MAX = 8000
}
