/*
 * Parses schedule time strings and day-code strings into display text and numeric parts.
 * Time-of-day values carry a T followed by HH:MM: getTimeOfDay reformats them to the device's 12-
 * or 24-hour setting, while getHour24OfDay and getMinuteOfDay pull out the numbers and fall back
 * to 0. Sunrise and sunset values are recognised by keyword, with a +T or -T offset read by
 * getMinutesOfSun. Day codes built from letters are turned into localized names by
 * convertTypeForShow and into checked flags by getScheduleDaysForShow, with strings read through
 * BaseApplication.context.
 */
package com.zentetec.light.strut.utils

import android.text.TextUtils
import android.text.format.DateFormat

import com.zentetec.light.common.BaseApplication
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.schedule.time.ScheduleTimeFragment

import java.util.Locale

object ScheduleUtils {
    /**
     * Example: "T18:05" in 12-hour mode gives "6:05 " plus the PM string. In 24-hour mode "T07:30"
     * gives "7:30", because the hour is reparsed as an Int and loses its leading zero.
     */
    fun getTimeOfDay(time: String): String {
        var mstrTime = ""
        var strTime = time.toUpperCase(Locale.getDefault())
        val strHHMM: String
        if (strTime.contains("T")) {
            strHHMM = strTime.substring(strTime.indexOf("T") + 1)
            if (strHHMM.contains(":")) {
                val arHHMM = strHHMM.split(":")
                // The size > 1 test already implies isNotEmpty. Both fields must be digit-only
                // before toInt runs, and any third ":SS" field is ignored.
                if (arHHMM.isNotEmpty() && arHHMM.size > 1 && TextUtils.isDigitsOnly(arHHMM[0]) && TextUtils.isDigitsOnly(arHHMM[1])) {
                    val time12or24 = DateFormat.is24HourFormat(BaseApplication.context)
                    val strHH = arHHMM[0].toInt()
                    val strMM = arHHMM[1]
                    mstrTime = if (time12or24) {
                        strHH.toString() + ":" + strMM
                    } else {
                        val strAm = BaseApplication.context.resources.getString(R.string.time_am)
                        val strPm = BaseApplication.context.resources.getString(R.string.time_pm)
                        // Hours 13 to 23 drop 12 and take PM, 12 stays "12 PM", 0 becomes "12 AM",
                        // and any other hour takes AM.
                        if (strHH > 12) {
                            (arHHMM[0].toInt() - 12).toString() + ":" + arHHMM[1] + " " + strPm
                        } else if (strHH == 12) {
                            strHH.toString() + ":" + arHHMM[1] + " " + strPm
                        } else if (strHH == 0) {
                            (("12:") + arHHMM[1] + " " + strAm)
                        } else {
                            strHH.toString() + ":" + arHHMM[1] + " " + strAm
                        }
                    }
                }
            }
        }
        // Every unparsed case, such as no T, no colon or a non-digit field, returns the input
        // unchanged.
        if (TextUtils.isEmpty(mstrTime)) mstrTime = time
        return mstrTime
    }

    /**
     * Reads the field between the first T and the first colon, so "T09:45" gives 9. It returns 0
     * when parsing fails, the same value as midnight.
     */
    fun getHour24OfDay(time: String): Int {
        val strTime = time.toUpperCase(Locale.getDefault())
        var strHHMM: String
        var strHH = 0
        if (strTime.contains("T")) {
            strHHMM = strTime.substring(strTime.indexOf("T") + 1)
            if (strHHMM.contains(":")) {
                val arHHMM = strHHMM.split(":")
                if (arHHMM.isNotEmpty() && TextUtils.isDigitsOnly(arHHMM[0])) {
                    strHH = arHHMM[0].toInt()
                }
            }
        }
        return strHH
    }

    /**
     * Uses the same parsing as getHour24OfDay but takes the second field, so "T09:45" gives 45 and
     * a failed parse gives 0.
     */
    fun getMinuteOfDay(time: String): Int {
        val strTime = time.toUpperCase(Locale.getDefault())
        var strHHMM: String
        var strMM = 0
        if (strTime.contains("T")) {
            strHHMM = strTime.substring(strTime.indexOf("T") + 1)
            if (strHHMM.contains(":")) {
                val arHHMM = strHHMM.split(":")
                if (arHHMM.isNotEmpty() && arHHMM.size > 1 && TextUtils.isDigitsOnly(arHHMM[1])) {
                    strMM = arHHMM[1].toInt()
                }
            }
        }
        return strMM
    }

    // Offset after "+T" or "-T" as HH:MM, converted to minutes
    fun getMinutesOfSun(time: String): Int {
        val strTime = time.toUpperCase(Locale.getDefault())
        // substringAfter returns its second argument when the delimiter is missing. So +T is tried
        // first, then -T, and with neither the whole string comes back, which the equality check
        // treats as no offset.
        val mstrTime = strTime.substringAfter("+T", strTime.substringAfter("-T"))
        if (!TextUtils.equals(mstrTime, strTime)) {
            val hhmm = mstrTime.split(":")
            if (hhmm.isNotEmpty() && hhmm.size > 1) {
                // Negative hours are clamped to 0. Example: "SUNSET+T01:30" gives 1*60+30 = 90.
                // The sign is not applied, so "-T01:30" also gives 90, and isBefore or isAfter
                // must supply the direction.
                val hh = if (hhmm[0].toInt() > 0) hhmm[0].toInt() else 0
                return hh * 60 + hhmm[1].toInt()
            }
        }
        return 0
    }

    fun isTimeOfDay(time: String): Boolean {
        val mstrTime = time.toUpperCase(Locale.getDefault())
        // This matches only when T is the first character, unlike the parsers above, which accept
        // a T anywhere.
        return Regex("^T.*").containsMatchIn(mstrTime)
    }

    fun isSunriseOrSunset(time: String): Boolean {
        return isSunrise(time) || isSunset(time)
    }

    fun isSunrise(time: String): Boolean {
        // Both keyword checks ignore case and match anywhere, so "SUNRISE+T00:30" counts as
        // sunrise.
        return time.contains("sunrise", true)
    }

    fun isSunset(time: String): Boolean {
        return time.contains("sunset", true)
    }

    /**
     * isBefore looks for "-T" and isAfter for "+T", both ignoring case.
     */
    fun isBefore(time: String): Boolean {
        return time.contains("-T", true)
    }

    fun isAfter(time: String): Boolean {
        return time.contains("+T", true)
    }

    /**
     * Which letters are present decides the output, not their order. Names are appended in the
     * fixed order U, M, T, W, R, F, S, joined by split. Example: "MWF" with ',' gives
     * defDays[1],defDays[3],defDays[5].
     */
    fun convertTypeForShow(type: String, split: Char): String {
        val mType = type.toUpperCase(Locale.getDefault())
        val defModes = BaseApplication.context.resources.getStringArray(R.array.schedule_days_mode)
        var strType = type
        // Any A anywhere is tested first, so it overrides any day letters alongside it.
        if (Regex("A").containsMatchIn(mType)) {
            strType = defModes[0]
        } else if (Regex("[MTWRFSU]+").containsMatchIn(mType)) {
            val defDays = BaseApplication.context.resources.getStringArray(R.array.schedule_days_simple2)
            strType = if (mType.contains("U")) {
                defDays[0]
            } else {
                strType
            }
            if (mType.contains("M")) {
                // strType == type marks that nothing has been appended yet. If a localized name
                // equalled the raw input, the next day would replace it instead of being appended.
                strType = if (strType == type) {
                    defDays[1]
                } else {
                    (strType + split) + defDays[1]
                }
            }
            if (mType.contains("T")) {
                strType = if (strType == type) {
                    defDays[2]
                } else {
                    (strType + split) + defDays[2]
                }
            }
            if (mType.contains("W")) {
                strType = if (strType == type) {
                    defDays[3]
                } else {
                    (strType + split) + defDays[3]
                }
            }
            if (mType.contains("R")) {
                strType = if (strType == type) {
                    defDays[4]
                } else {
                    (strType + split) + defDays[4]
                }
            }
            if (mType.contains("F")) {
                strType = if (strType == type) {
                    defDays[5]
                } else {
                    (strType + split) + defDays[5]
                }
            }
            strType = if (mType.contains("S")) {
                if (strType == type) {
                    defDays[6]
                } else {
                    (strType + split) + defDays[6]
                }
            } else {
                strType
            }
        } else if (Regex("^H:.*").containsMatchIn(mType)) {

        }
        // Input matching no branch comes back unchanged.
        return strType
    }

    /**
     * Mutates the passed DayElement objects in place and returns the same list. O is tested before
     * A, so a type holding both clears every day.
     */
    fun getScheduleDaysForShow(type: String, days: List<ScheduleTimeFragment.DayElement>): List<ScheduleTimeFragment.DayElement> {
        var mDays = days
        val mType = type.toUpperCase(Locale.getDefault())
        if (Regex("O").containsMatchIn(mType)) {
            for (day in mDays) {
                day.isChecked = false
            }
        } else if (Regex("A").containsMatchIn(mType)) {
            for (day in mDays) {
                day.isChecked = true
            }
        } else if (Regex("[MTWRFSU]+").containsMatchIn(mType)) {
            for (day in mDays) {
                // Matching is case-sensitive against the uppercased type, so a simpleName
                // containing lowercase letters never matches.
                day.isChecked = mType.contains(day.simpleName)
            }
        } else {
            for (day in mDays) {
                day.isChecked = false
            }
        }
        return mDays
    }
}
