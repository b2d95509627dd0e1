/*
 * A serializable schedule entry holding day numbers, hour, increment, brightness, speed and client
 * ids. getAllDeviceName looks up each client id in the default Realm and joins the matching device
 * names with commas.
 */
package com.zentetec.light.mffan.bean

import android.text.TextUtils
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import io.realm.Realm
import java.io.Serializable

class ScheduleItemBean : Serializable{

    var days: HashSet<Int>? = null
    var increment = 0
    var hour = 0

    var brightness: Int = 0
    var speed: Int = 0

    var clientIds: HashSet<String>? = null

    constructor(){}

    constructor(days: HashSet<Int>?, increment: Int, hour: Int, brightness: Int, speed: Int, clientIds: HashSet<String>?){
        this.days = days
        this.increment = increment
        this.hour = hour
        this.brightness = brightness
        this.speed = speed
        this.clientIds = clientIds
    }


    fun getAllDeviceName(): String {
        val sb = StringBuilder()

        if (!clientIds.isNullOrEmpty()) {
            // use closes the Realm instance once the loop ends. An id with no matching
            // FanDeviceObject is skipped silently.
            Realm.getDefaultInstance().use { realm ->
            for (clientId in clientIds!!) {
                val deviceObject = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
                if (deviceObject != null) {
                    // The first name is added without a separator, so the names A then B give "A,
                    // B".
                    if (TextUtils.isEmpty(sb.toString())) {
                        sb.append(deviceObject.deviceName)
                    } else {
                        sb.append(String.format(", %s", deviceObject.deviceName))
                    }
                }
            }
            }
        }

        // Empty when clientIds is null or empty, or when no id matches.
        return sb.toString()
    }
}
