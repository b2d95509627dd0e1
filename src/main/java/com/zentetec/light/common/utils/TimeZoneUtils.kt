/*
 * Builds a POSIX-style time zone string from the phone's current zone for the device to use. The
 * zone id is checked first for a fixed set of US cities. If none matches, the long display name is
 * checked, but only when the id contains "America". Any other zone falls back to a "UTC" form
 * built from the current UTC offset. The result is written to the log file before it is returned.
 */
package com.zentetec.light.common.utils

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeZoneUtils {
    /**
     * a format of POSIX time zone names.
     * For example: EST+05EDT, AEST-10AEDT
     */
    @JvmStatic
    fun getTimeZone():String {
        val timeZone:TimeZone = Calendar.getInstance().timeZone
        val displayName = Calendar.getInstance().timeZone.getDisplayName(false, TimeZone.LONG)
        LogUtil.d("getTimeZone: displayName =$displayName")
        var timeZoneStr = "AKS9AKD"

        val displayID = timeZone.id
        // These checks run in order and the first match wins, so an id is checked for "Phoenix"
        // and "Arizona", which give plain "MST7" with no daylight part, only after "Denver".
        if (displayID.contains("Anchorage")) {
            timeZoneStr = "AKS9AKD"
        } else if (displayID.contains("Chicago")) {
            timeZoneStr = "CST6CDT"
        } else if (displayID.contains("Denver")) {
            timeZoneStr = "MST7MDT"
        } else if (displayID.contains("Los_Angeles")) {
            timeZoneStr = "PST8PDT"
        } else if (displayID.contains("New_York")) {
            timeZoneStr = "EST5EDT"
        } else if (displayID.contains("Phoenix")) {
            timeZoneStr = "MST7"
        } else if (displayID.contains("Honolulu")) {
            timeZoneStr = "HST10"
        } else if (displayID.contains("Arizona")) {
            timeZoneStr = "MST7"
        } else {
            // This fallback only applies when the id contains "America". A zone whose display name
            // says "Eastern" but whose id lies outside America ends up in the offset form below.
            if (displayName.contains("Eastern") && displayID.contains("America")) {
                timeZoneStr = "EST5EDT"
            } else if (displayName.contains("Central") && displayID.contains("America")) {
                timeZoneStr = "CST6CDT"
            } else if (displayName.contains("Pacific") && displayID.contains("America")) {
                timeZoneStr = "PST8PDT"
            } else if (displayName.contains("Alaska") && displayID.contains("America")) {
                timeZoneStr = "AKS9AKD"
            } else if (displayName.contains("Hawaii") && displayID.contains("America")) {
                timeZoneStr = "HST10"
            } else if (displayName.contains("Mountain") && displayID.contains("America")) {
                timeZoneStr = "MST7MDT"
            } else {
                timeZoneStr = ""
            }
        }
        if (timeZoneStr.isEmpty()) {
            // The offset is taken at the current moment, so it includes daylight saving if that is
            // in effect now, and its sign is flipped to follow the POSIX rule that west of UTC is
            // positive. For example, UTC-3 gives 10800 seconds, and the result is "UTC+03:00".
            // UTC+5:30 gives -19800 seconds: hour is -5 and minute is 30, so the result is
            // "UTC-5:30".
            val offsetSeconds: Int = -(timeZone.getOffset(Date().time) / 1000)
            val minute = Math.abs(offsetSeconds) / 60 % 60
            val hour = offsetSeconds / 3600
            if (offsetSeconds > 0) {
                timeZoneStr = "UTC+${String.format("%02d", hour)}:${String.format("%02d", minute)}"
            } else {
                timeZoneStr = "UTC${String.format("%02d", hour)}:${String.format("%02d", minute)}"
            }
        }
        val toFileStr = "getTimeZone displayID\uff1a $displayID\uff0cdisplayName: $displayName, TimeZone: $timeZoneStr"
        LogToCloudUtils.saveLogToFile(toFileStr)
        LogUtil.d("getTimeZone =$timeZoneStr")
        return timeZoneStr
    }
}
