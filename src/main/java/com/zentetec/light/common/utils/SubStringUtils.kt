/*
 * Takes the part of a device MAC string before its first underscore; null gives an empty string.
 */
package com.zentetec.light.common.utils

object SubStringUtils {
    /**
     * 2415c0 from 2415c0_00209F283044
     */
    fun getCpuMacByMacAddr(mac_addr: String?): String {
        return if (mac_addr != null) mac_addr.substring(0, mac_addr.indexOf("_")) else ""
    }
}
