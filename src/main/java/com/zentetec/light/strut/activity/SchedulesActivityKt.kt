@file:JvmName("SchedulesActivityKt")

package com.zentetec.light.strut.activity

/**
 * Used as both extra key and value; SettingsActivity2 checks the value against this exact text.
 */
const val PARAMS_SCHEDULE_LOCATE = "Params_schedule_locate"
