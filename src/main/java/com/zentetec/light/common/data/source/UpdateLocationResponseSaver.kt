/*
 * Saves a location after a successful location update. Only a non-null JSON object whose "result"
 * field is true is parsed into UpdateLocationResponse, and its address info, if present, is passed
 * to LocationUtils.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.UpdateLocationResponse
import com.zentetec.light.common.utils.LocationUtils
import io.reactivex.functions.Consumer

internal object UpdateLocationResponseSaver : Consumer<JsonObject> {

    override fun accept(json: JsonObject?) {
        // Short-circuiting ensures the boolean read runs only when "result" exists.
        if (json != null && json.has("result") && json["result"].asBoolean) {
            val addrInfo = Gson().fromJson<UpdateLocationResponse>(json, UpdateLocationResponse::class.java).addrInfo

            if (addrInfo != null) {
                // Name, type and coordinates must be present here; longitude and latitude are
                // passed on as text.
                LocationUtils.savingNewLocation(addrInfo.locationId, addrInfo.locationName!!, addrInfo.locationType!!, null, addrInfo.location!!.lng.toString(), addrInfo.location!!.lat.toString(), addrInfo.timeZone)
            }
        }
    }
}
