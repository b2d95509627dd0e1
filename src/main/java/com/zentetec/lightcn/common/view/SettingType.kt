/*
 * Runtime-retained annotation whose companion holds five int codes, 0x00 to 0x04, for marking
 * which of them an int holds.
 */
package com.zentetec.lightcn.common.view

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class SettingType {
    companion object {
        const val TEXT_INDICATOR = 0x00
        const val SWITCH_ONLY = 0x01
        const val TEXT_ONLY = 0x02
        const val CONTROL_STATUS = 0x03
        const val CHECK_BOX = 0x04
    }
}
