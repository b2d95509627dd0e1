/*
 * Formats the current moment as text in the default locale and time zone, building a fresh
 * formatter on each call.
 */
package com.zentetec.lightcn.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /*
        获取当先时间
    */
    fun getCurrentTime(): String {
        val sd = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()) //获取当先日期
        return sd.format(Date())
    }

    /*
        获现在当前时间,作为日志名之用
    */
    fun getCurrentTimeForLogName(): String {
        // Only underscores separate the fields here, so the result can be used in a file name.
        val sd = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()) //获取当先日期
        return sd.format(Date())
    }

    /*
            获取当天日期
   */
    fun getCurrentDay(): String {
        val sd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) //获取当先日期
        return sd.format(Date())
    }

}
