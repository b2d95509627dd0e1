/*
 * Decides whether a fan's firmware needs an update by comparing its dotted version string with the
 * local firmware version saved under a G2 or G3 preference key. isG2NeedUpdate and isG3NeedUpdate
 * read the saved version, split both strings on dots and pass the parts to checkByThreeSplit,
 * which compares them field by field. checkByTwoSplit is the two-field variant.
 */
package com.zentetec.light.common.utils.fanUtils

import android.text.TextUtils

object MFOTAUtils {
    /**
     * Returns true only when the target is strictly newer, checking the first field and then the
     * second. For example, firmware 1.2 against target 1.3 gives true, and 2.0 against 1.9 gives
     * false. A non-numeric part throws NumberFormatException.
     */
    fun checkByTwoSplit(fwVer: Array<String>, targetVer: Array<String>): Boolean {
        // 版本对比
        val verB = Integer.parseInt(fwVer[0])
        val verS = Integer.parseInt(fwVer[1])
        val targetVerB = Integer.parseInt(targetVer[0])
        val targetVerS = Integer.parseInt(targetVer[1])
        return (targetVerB > verB
                || (targetVerB == verB && targetVerS > verS))
    }

    fun checkByThreeSplit(fwVer: Array<String>, targetVer: Array<String>): Boolean {
        // 版本对比
        val verB = Integer.parseInt(fwVer[0])
        val verS = Integer.parseInt(fwVer[1])
        // Only the first four characters of the third field are compared, so that field must have
        // at least four characters. For example, "0105abc" compares as 105.
        val verT = Integer.parseInt(fwVer[2].substring(0, 4))
        val targetVerB = Integer.parseInt(targetVer[0])
        val targetVerS = Integer.parseInt(targetVer[1])
        val targetVerT = Integer.parseInt(targetVer[2].substring(0, 4))
        return (targetVerB > verB
                || (targetVerB == verB && targetVerS > verS)
                || (targetVerB == verB && targetVerS == verS && targetVerT > verT))
    }

    fun isG2NeedUpdate(g2FanVer: String?): Boolean {
        var needUpdate = false
        if (g2FanVer != null) {
            if (!TextUtils.isEmpty(g2FanVer) && !TextUtils.isEmpty(
                    MFPrefUtils.readString(
                        MFPrefUtils.KEY_G2_FW_LOCAL_VER
                    )
                )
            ) {
                val ver = g2FanVer.split("\\.".toRegex())
                    .toTypedArray()
                val fwVer = MFPrefUtils.readString(
                    MFPrefUtils.KEY_G2_FW_LOCAL_VER
                )
                val g7TargetVer = fwVer!!.split("\\.".toRegex())
                    .toTypedArray()
                if (ver.size >= 3) {
                    needUpdate = (checkByThreeSplit(ver, g7TargetVer))
                }
            }
        }
        // A null or empty fan version counts as needing an update. If no local version is saved,
        // or the fan version has fewer than three fields, the result is false.
        return if (TextUtils.isEmpty(g2FanVer)) true else needUpdate
    }

    fun isG3NeedUpdate(g3FanVer: String?): Boolean {
        var needUpdate = false
        if (g3FanVer != null) {
            if (!TextUtils.isEmpty(g3FanVer) && !TextUtils.isEmpty(
                    MFPrefUtils.readString(
                        MFPrefUtils.KEY_G3_FW_LOCAL_VER
                    )
                )
            ) {
                val ver = g3FanVer.split("\\.".toRegex())
                    .toTypedArray()
                val fwVer = MFPrefUtils.readString(
                    MFPrefUtils.KEY_G3_FW_LOCAL_VER
                )
                val g12TargetVer = fwVer!!.split("\\.".toRegex())
                    .toTypedArray()
                if (ver.size >= 3) {
                    needUpdate = (checkByThreeSplit(ver, g12TargetVer))
                }
            }
        }
        return if (TextUtils.isEmpty(g3FanVer)) true else needUpdate
    }
}
