/*
 * Checks dotted firmware version strings against one fixed minimum, and builds a client id from a
 * MAC address. Both version checks turn null, empty or fewer-than-three-part input into false,
 * then hand the minimum's parts and the checked parts, in that order, to the shared numeric
 * comparison. canUpdateByLocal takes its version from preferences rather than from an argument.
 * The object holds no state of its own beyond its constants.
 */
package com.zentetec.lightcn.confignetwork

import android.text.TextUtils
import com.zentetec.lightcn.common.utils.PrefUtils

object CertificateUtils {
    /**
     * 支持获取证书的最低固件版本
     */
    private const val IOTM_NO_SELF_ADAPTATION_VERSION = "01.02.0058"
    /**
     * Preference key read by canUpdateByLocal; an absent entry reads as the empty default.
     */
    private const val KEY_IOTM_FW_LOCAL_VER = "key_iotm_fw_local_ver"

    /**
     * Returns false when no local version is stored, otherwise compares the stored version with
     * the fixed minimum.
     */
    fun canUpdateByLocal(): Boolean {
        val localIOTVer: String? = PrefUtils.readString(KEY_IOTM_FW_LOCAL_VER, "")
        return if ((localIOTVer == null) || localIOTVer.isEmpty() || TextUtils.isEmpty(localIOTVer)) {
            false
        } else {
            val oneVer = localIOTVer.split(regex = "\\.".toRegex()).toTypedArray()
            val twoVer = IOTM_NO_SELF_ADAPTATION_VERSION.split(regex = "\\.".toRegex()).toTypedArray()
            // Requiring three parts keeps the indexes 0 to 2 in range; for example "01.02" splits
            // into two parts and gives false without any comparison.
            return if (oneVer.size >= 3) {
                checkSupportedByOneVer(twoVer, oneVer)
            } else {
                false
            }
        }
    }

    /**
     * 判断iotm固件是否支持 自对接客户
     */
    fun isIOTMSupportedGetCert(iotmVer: String?): Boolean {
        // Same check as canUpdateByLocal, but on the version passed in.
        return if ((iotmVer == null) || TextUtils.isEmpty(iotmVer)) {
            false
        } else {
            val oneVer = iotmVer.split(regex = "\\.".toRegex()).toTypedArray()
            val twoVer = IOTM_NO_SELF_ADAPTATION_VERSION.split(regex = "\\.".toRegex()).toTypedArray()
            return if (oneVer.size >= 3) {
                checkSupportedByOneVer(twoVer, oneVer)
            } else {
                false
            }
        }
    }

    /**
     * 当版本二大于或等于版本一则返回true, 否则为false
     */
    fun checkSupportedByOneVer(oneVer: Array<String>, twoVer: Array<String>): Boolean {
        // The first argument is the minimum and the second is the version checked. For example,
        // "01.02.0058" gives 1, 2, 58. Then "01.02.0060" passes and "01.01.9999" fails. Every part
        // must be numeric, otherwise toInt throws. Characters after the fourth in the third part
        // are ignored.
        val twoVer1 = oneVer[0].toInt()
        val twoVer2 = oneVer[1].toInt()
        val twoVer3 = oneVer[2].take(4).toInt()
        val oneVer1 = twoVer[0].toInt()
        val oneVer2 = twoVer[1].toInt()
        val oneVer3 = twoVer[2].take(4).toInt()
        // Compares part by part, major first, so a higher earlier part wins whatever follows; for
        // example 1.03.0001 against 1.02.0058 passes on the second part alone.
        return if (((oneVer1 > twoVer1)
                    || ((oneVer1 == twoVer1) && (oneVer2 > twoVer2)))
            || ((oneVer1 == twoVer1) && (oneVer2 == twoVer2) && (oneVer3 >= twoVer3))){
            true
        } else false
    }

    /**
     * 根据mac地址生成clientId
     */
    fun getClientIdByMAC(staMac: String?): String {
        // Null and empty MACs both yield this empty string, not an exception.
        val result = ""
        return if (staMac != null) {
            if (!TextUtils.isEmpty(staMac)) {
                // Only colons are stripped, so "AA:BB:CC:DD:EE:FF" becomes "MF_AABBCCDDEEFF",
                // while dashes or letter case pass through unchanged.
                val replaceMac = staMac.replace(":", "")
                String.format("MF_%s", replaceMac)
            } else {
                result
            }
        } else {
            result
        }
    }
}
