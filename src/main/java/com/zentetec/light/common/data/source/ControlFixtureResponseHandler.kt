/*
 * Handles a fixture control reply: Gson parses it and, only when result is "0", cloud-reported
 * position values and a colour mode are merged into stateObj before DbUtils.updateFixtureShadow
 * stores it for address. stateObj is changed in place, so whoever built it also sees the added
 * pan, tilt, flag and ctmode properties. The parsed response is returned whatever its result.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

class ControlFixtureResponseHandler(
    private val stateObj: JsonObject,
    private val address: Int
) : (JsonObject) -> FixtureControlResponse {

    override fun invoke(jsonObject: JsonObject): FixtureControlResponse {
        LogUtil.d("BaseDataSource", "controlFixture: response json=$jsonObject")
        val response = Gson().fromJson<FixtureControlResponse>(jsonObject.toString(), FixtureControlResponse::class.java)
        if ("0" == response.result) {
            // A preset request gets pan and tilt set to 0, and the axis branch below skips preset
            // requests, so those zeros are never overwritten by the cloud's pan and tilt.
            if (stateObj.has("preset")) {
                stateObj.addProperty("pan", 0)
                stateObj.addProperty("tilt", 0)
            }

            // axis == 0, pan, tilt, flag, is not changed from cloud
            if (response.state.axis != 0) {
                if (!stateObj.has("preset")) {
                    stateObj.addProperty("pan", response.state.pan)
                    stateObj.addProperty("tilt", response.state.tilt)
                    stateObj.addProperty("UDEndPointFlag", response.state.uDEndPointFlag)
                    stateObj.addProperty("LREndPointFlag", response.state.lREndPointFlag)
                }
            }

            if (stateObj.has("mixColorTemp")) {
                // Rewrites mixColorTemp as an int, so a string "3500" is stored as the number
                // 3500; a value that cannot be read as an int throws here.
                stateObj.addProperty("mixColorTemp", stateObj.get("mixColorTemp").asInt)
            }

            // A request with red is saved as colour mode (ctmode false) and one with mixColorTemp
            // as colour-temperature mode; any other request keeps the stored mode.
            if (stateObj.has("red")) {
                stateObj.addProperty("ctmode", false)
            } else if (stateObj.has("mixColorTemp")) {
                stateObj.addProperty("ctmode", true)
            }

            DbUtils.updateFixtureShadow(address, stateObj)
        }
        return response
    }
}
