package com.zentetec.light.common.utils

import android.content.Context
import android.location.LocationManager
import com.zentetec.light.common.BaseApplication

object GPSPermissionUtils {

    /**
     * Whether location services are on; from Android 9 the phone's Wi-Fi SSID can only be read
     * with them on.
     */
    @JvmStatic
    fun checkGPSpermission(): Boolean {
        val locationManager = BaseApplication.getContext()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
