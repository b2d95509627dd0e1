package com.zentetec.light.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.R

/**
 * Network state of the phone: the Wi-Fi it is joined to and whether any network is usable.
 */
object NetUtils {

    /**
     * SSID of the joined Wi-Fi without the quotes Android adds, or "" when there is none.
     */
    @JvmStatic
    fun getCurrentSsid(context: Context?): String {
        val wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return ""
        val ssid = wifiManager.connectionInfo?.ssid ?: return ""
        if (ssid == WifiManager.UNKNOWN_SSID) {
            return ""
        }
        return ssid.removePrefix("\"").removeSuffix("\"")
    }

    /**
     * A controller's access point (and its Bonjour name) carries "STRUT", "WAC_KST" or "WAC_VTX"
     * in its name, the names ConfigNetStartFragment accepts.
     */
    @JvmStatic
    fun isSTRUT_SSID(ssid: String?): Boolean = ssid != null && listOf("STRUT",
        BaseApplication.context.getString(R.string.wac_kst), BaseApplication.context.getString(R.string.wac_vtx)).any { ssid.contains(it) }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
