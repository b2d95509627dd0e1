package com.zentetec.light.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    fun getCurrentDay(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(Date())
    }

    fun getCurrentTime(): String {
        // Lowercase "sss" is the seconds field again, so 14:03:07 prints as "14:03:07:07".
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss", Locale.getDefault())
        return sdf.format(Date())
    }

    fun getCurrentTimeForLogName(): String {
        // Uses only digits and underscores, so the result can go into a file name.
        val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
        return sdf.format(Date())
    }
}
