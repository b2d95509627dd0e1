package com.zentetec.light.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    fun getCurrentDay(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    fun getCurrentTime(): String {
        // Uppercase "SSS" is the milliseconds field, so 14:03:07.045 prints as "14:03:07:045".
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault())
        return sdf.format(Date())
    }

    fun getCurrentTimeForLogName(): String {
        // Uses only digits and underscores, so the result can go into a file name.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * The current date and time in the time zone of that id (the phone's own when null or empty;
     * an unknown id gives GMT), for the brain to set its clock.
     */
    fun getTimeByTimeZone(timeZone: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = if (timeZone.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone)
        return sdf.format(Date())
    }
}
