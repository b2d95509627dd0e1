package com.zentetec.light.common

import androidx.annotation.IntDef

/**
 * Automation kinds as the controller numbers them ("type" of an automation).
 */
class AutomationConstants {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(AutoType.STANDARD, AutoType.OCCUPANCY, AutoType.DAYLIGHT)
    annotation class AutoType {
        companion object {
            const val STANDARD = 1
            const val OCCUPANCY = 2
            const val DAYLIGHT = 3
        }
    }
}
