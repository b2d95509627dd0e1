/*
 * Limits ints annotated with SettingType to the five companion constants, 0 through 4, which
 * Android lint checks at call sites.
 */
package com.zentetec.light.common.view

import androidx.annotation.IntDef

/**
 * Runtime retention also keeps the annotation visible to reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@IntDef(SettingType.TEXT_INDICATOR,
        SettingType.SWITCH_ONLY,
        SettingType.TEXT_ONLY,
        SettingType.CONTROL_STATUS,
        SettingType.CHECK_BOX)
annotation class SettingType{
    companion object {
        const val TEXT_INDICATOR = 0
        const val SWITCH_ONLY = 1
        const val TEXT_ONLY = 2
        const val CONTROL_STATUS = 3
        const val CHECK_BOX = 4
    }
}
