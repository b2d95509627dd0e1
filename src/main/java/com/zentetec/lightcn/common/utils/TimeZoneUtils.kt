/*
 * Turns the device's time zone into a POSIX-style zone string. It first matches known US zone IDs,
 * then US display names, and otherwise builds a UTC offset. The result is logged and also saved to
 * the log file.
 */
package com.zentetec.lightcn.common.utils

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeZoneUtils {
    @JvmStatic
    fun getTimeZone(): String {

        val tz = Calendar.getInstance().timeZone

        val displayName = Calendar.getInstance().timeZone.getDisplayName(false, TimeZone.LONG)
        LogUtil.d("getTimeZone: displayName =$displayName")

        val id = tz.getID()
        // Checks run in order, so an ID match wins over any display-name match; the display name
        // checked is the long standard-time name.
        var timzezone = when {
            id.contains("Anchorage") -> "AKS9AKD"
            id.contains("Chicago") -> "CST6CDT"
            id.contains("Denver") -> "MST7MDT"
            id.contains("Los_Angeles") -> "PST8PDT"
            id.contains("New_York") -> "EST5EDT"
            id.contains("Phoenix") -> "MST7"
            id.contains("Honolulu") -> "HST10"
            id.contains("Arizona") -> "MST7"

            displayName.contains("Eastern") && id.contains("America") -> "EST5EDT"

            displayName.contains("Central") && id.contains("America") -> "CST6CDT"

            displayName.contains("Pacific") && id.contains("America") -> "PST8PDT"

            displayName.contains("Alaska") && id.contains("America") -> "AKS9AKD"

            displayName.contains("Hawaii") && id.contains("America") -> "HST10"

            displayName.contains("Mountain") && id.contains("America") -> "MST7MDT"

            else -> ""
        }

        if (timzezone.isEmpty()) {  //一般都不走到这里来
            // 偏移量取反后换算成时、分
            var baseTime = tz.getOffset(Date().getTime()) * (-1) / 1000
            val z: Int = Math.abs(baseTime) % 3600 / 60
            val h: Int = Math.abs(baseTime) / 3600
            val sign: String = if (baseTime > 0) {
                "+"
            } else if (baseTime < 0) {
                "-"
            } else {
                ""
            }
            timzezone = "UTC$sign${String.format("%02d", h)}:${String.format("%02d", z)}"
        }

        val msg =
            "getTimeZone displayID： $id，displayName: $displayName, TimeZone: $timzezone"

        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("getTimeZone =$timzezone")
        return timzezone
    }
}
