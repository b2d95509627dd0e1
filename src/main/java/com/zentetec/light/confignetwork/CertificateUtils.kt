/*
 * Builds client ids from MAC addresses and decides whether a dotted version string, passed in or
 * read from preferences, is at least "01.02.0058". Both version checks split on dots, need at
 * least three parts, and leave the comparison to checkSupportedByOneVer.
 */
package com.zentetec.light.confignetwork

import android.text.TextUtils
import com.zentetec.light.common.utils.PrefUtils

object CertificateUtils {
    /**
     * Strips every colon and adds the MF_ prefix, so "AA:BB:CC:DD:EE:FF" gives "MF_AABBCCDDEEFF";
     * a null or empty MAC gives "", never null.
     */
    fun getClientIdByMAC(staMac: String?): String? {
        var cli = ""
        if (staMac != null && !TextUtils.isEmpty(staMac)) {
            var newMAC = staMac.replace(":", "")
            cli = String.format("MF_%s", newMAC)
        }
        return cli
    }

    // 比较 主版本.次版本.修订号（取修订号前4位），twoVer >= oneVer 时返回true
    fun checkSupportedByOneVer(oneVer: Array<String>, twoVer: Array<String>): Boolean {
        var isSupported = false

        // Both arrays need at least three numeric parts, and any part after the third is ignored.
        // Parsing drops leading zeros, so "01" equals "1". Example: oneVer 01.02.0058 against
        // twoVer 1.1.9999 is false, because the majors tie and 1 < 2.
        var oneMajorVer = Integer.parseInt(oneVer[0])
        var oneMiddleVer = Integer.parseInt(oneVer[1])
        // Up to four characters of the third part count, and they must parse as an integer, or
        // this throws. "58", "0058" and "00581" all compare as 58.
        var oneMinorVer = oneVer[2].take(4)
        var oneLastVer = Integer.parseInt(oneMinorVer)

        var twoMajorVer = Integer.parseInt(twoVer[0])
        var twoMiddleVer = Integer.parseInt(twoVer[1])
        var twoMinorVer = twoVer[2].take(4)
        var twoLastVer = Integer.parseInt(twoMinorVer)

        isSupported = ((twoMajorVer > oneMajorVer)
                || (twoMajorVer == oneMajorVer && twoMiddleVer > oneMiddleVer)
                || (twoMajorVer == oneMajorVer && twoMiddleVer == oneMiddleVer && twoLastVer >= oneLastVer))
        return isSupported
    }

    fun isIOTMSupportedGetCert(iotmVer: String?): Boolean {
        var isSupported = false
        if (iotmVer != null && !TextUtils.isEmpty(iotmVer)) {
            var verCodeArr = "01.02.0058".split("\\.".toRegex()).toTypedArray()
            var reCodeArr = iotmVer.split("\\.".toRegex()).toTypedArray()
            // A version with fewer than three parts, such as "01.02", returns false without
            // parsing, but a non-numeric part still throws inside checkSupportedByOneVer.
            if (reCodeArr.size >= 3) {
                isSupported = checkSupportedByOneVer(verCodeArr, reCodeArr)
            }
        }
        return isSupported
    }

    // 本地保存的IOTM固件版本是否不低于 01.02.0058
    fun canUpdateByLocal(): Boolean {
        var isCanUpdate = false
        // A missing key reads as the empty default, so with no saved version the result is false.
        var iotmVerCode = PrefUtils.readString("key_iotm_fw_local_ver", "")
        if (!iotmVerCode.isNullOrEmpty() && !TextUtils.isEmpty(iotmVerCode)) {
            var verCodeArr = "01.02.0058".split("\\.".toRegex()).toTypedArray()
            var reCodeArr = iotmVerCode.split("\\.".toRegex()).toTypedArray()
            if (reCodeArr.size >= 3) {
                isCanUpdate = checkSupportedByOneVer(verCodeArr, reCodeArr)
            }
        }
        return isCanUpdate
    }
}
