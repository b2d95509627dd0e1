package com.zentetec.light.common.utils

import android.content.Context
import android.location.LocationManager
import com.zentetec.light.common.BaseApplication

/**
 * Location services must be on for the phone to see Wi-Fi names and scan for devices.
 */
object GPSPermissionUtils {

    /**
     * True when location is switched on (GPS or network provider).
     */
    @JvmStatic
    fun checkGPSpermission(): Boolean {
        val lm = BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
