/*
 * Keeps two small tables in local preferences as Gson JSON: the password saved for each Wi-Fi
 * SSID, and, for each device's last six MAC characters, the SSID and IP it was last seen on. Each
 * save reads the whole stored table, changes one entry and writes the whole table back, so saving
 * an existing key replaces its earlier value. The device table packs SSID and IP into one
 * "ssid_ip" string. getDeviceIPBySSID returns the IP only when the stored SSID matches the one
 * asked for, and an empty string otherwise.
 */
package com.zentetec.light.common.utils

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.DeviceSsidIPMapBean
import com.zentetec.light.common.data.bean.SSIDPwdBean

object SsidPwdUtils {

    fun saveSsidPwd(ssid: String?, pwd: String?) {
        if (ssid == null || pwd == null) {
            return
        }
        val ssidPwdStr = PrefLocalUtils.readString("key_map_ssid_pwd")
        var ssidPwdBean = Gson().fromJson(ssidPwdStr, SSIDPwdBean::class.java)
        // When nothing is stored yet or the stored map is empty, a new map is started. Otherwise
        // the stored map is updated in place and wrapped in a new bean before it is written.
        val map: MutableMap<String, String> = if (ssidPwdBean == null || ssidPwdBean.ssidPwdMap.isNullOrEmpty()) {
            mutableMapOf()
        } else {
            ssidPwdBean.ssidPwdMap
        }
        map[ssid] = pwd
        ssidPwdBean = SSIDPwdBean(map)
        PrefLocalUtils.writeString("key_map_ssid_pwd", Gson().toJson(ssidPwdBean))
    }

    /**
     * 从6位mac到ssid以及ip的映射
     */
    fun saveDeviceSSIDAndIP(lastSixMac: String, targetProviedSSid: String?, ip: String) {
        if (targetProviedSSid == null) return
        try {
            val deviceSsidAndIPStr = PrefLocalUtils.readString("key_map_device_ssid_ip")
            var deviceSsidAndIPBean = Gson().fromJson(deviceSsidAndIPStr ?: "", DeviceSsidIPMapBean::class.java)
            val map: MutableMap<String, String> = if (deviceSsidAndIPBean == null || deviceSsidAndIPBean.ssidIPMap.isNullOrEmpty()) {
                mutableMapOf()
            } else {
                deviceSsidAndIPBean.ssidIPMap
            }
            map[lastSixMac] = String.format("%s_%s", targetProviedSSid, ip)
            deviceSsidAndIPBean = DeviceSsidIPMapBean(map)
            PrefLocalUtils.writeString("key_map_device_ssid_ip", Gson().toJson(deviceSsidAndIPBean))
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    fun getDeviceIPBySSID(lastSixMac: String, targetProviedSSid: String?): String {
        if (targetProviedSSid == null) return ""
        var ipStr = ""
        val deviceSsidAndIPStr = PrefLocalUtils.readString("key_map_device_ssid_ip")
        val deviceSsidAndIPBean = Gson().fromJson(deviceSsidAndIPStr, DeviceSsidIPMapBean::class.java)
        if (deviceSsidAndIPBean != null && !deviceSsidAndIPBean.ssidIPMap.isNullOrEmpty() && deviceSsidAndIPBean.ssidIPMap.containsKey(lastSixMac)) {
            //key-value lastSixMac-ssid_ip
            val ssidAndIp = deviceSsidAndIPBean.ssidIPMap[lastSixMac]
            if (!ssidAndIp.isNullOrEmpty() && ssidAndIp.contains("_") && ssidAndIp.substringBeforeLast("_") == targetProviedSSid) {
                val splitValues = ssidAndIp.split("_")//注意这里特殊符号——加双引号
                // the ip is the last part, the ssid itself may contain "_"
                ipStr = splitValues[splitValues.size - 1]
                if (ipStr.isEmpty()) {
                    ipStr = ""
                }
            }
        }
        return ipStr
    }
}
