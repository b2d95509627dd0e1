package com.zentetec.light.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

object NetUtils {

    private const val UNKNOWN_SSID = "<unknown ssid>"

    /**
     * Names of the controller's own access point ("STRUT_xxxxxx"; the WAC_KST and WAC_VTX
     * variants), also the prefix of its Bonjour service name.
     */
    private val STRUT_SSID_NAMES = arrayOf("STRUT", "WAC_KST", "WAC_VTX")

    /**
     * The SSID of the Wi-Fi network the phone is on, without quotes; "" when there is none or it
     * can't be read.
     */
    @JvmStatic
    fun getCurrentSsid(context: Context?): String {
        val wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            ?: return ""
        val ssid = wifiManager.connectionInfo?.ssid ?: return ""
        if (ssid == UNKNOWN_SSID) return ""
        return ssid.removeSurrounding("\"")
    }

    @JvmStatic
    fun isSTRUT_SSID(ssid: String?): Boolean {
        if (ssid.isNullOrEmpty()) return false
        return STRUT_SSID_NAMES.any { ssid.contains(it) }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
