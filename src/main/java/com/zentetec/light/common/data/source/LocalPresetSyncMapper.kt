/*
 * Checks a device status JSON during local sync. For a colorscaping device, it rewrites the
 * device's location id to the current one when that id is missing, "not set" or empty, or differs
 * while the signed-in user owns the device. It then compares presets and pushes the location's RGB
 * preset list if they differ, sending both updates through StrutDataRepository with empty
 * callbacks. Whatever happens in those checks, any JSON with staMac is tagged with ip and
 * localControl=true, saved through DbUtils and returned as the same object.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.DbUtils

/**
 * 对比插座上的presets和应该存在的是否一致，不一致就更新插座上的
 */
internal class LocalPresetSyncMapper(
    private val repository: StrutDataRepository,
    private val ip: String?,
    private val cpuMac: String?,
) : Function1<JsonObject, JsonObject> {
    override fun invoke(json: JsonObject): JsonObject {
        // JSON without staMac passes through unchanged and nothing is saved.
        if (json.has("staMac")) {
            try {
                //如果是透光插座，校验插座上的presets,有数据不一致就发消息过去更新
                if (json.has("systemType") && json.get("systemType").asString != null && json.get("systemType").asString.equals("colorscaping", ignoreCase = true)) {
                    val condition1 = !json.has("locationId") || (json.has("locationId") && json.get("locationId").asString.equals("not set", ignoreCase = true))
                                                //插座没有分配location||没有locationId
                    val condition2 = json.has("locationId") && json.get("locationId").asString.isNullOrEmpty()
                                                //插座所在分组id丢失
                    val condition3 = json.has("locationId") && json.has("owner") && json.get("owner").asString == WacUserManager.getInstance().getEmail() && !LocationManager.getCurrentLocationId().isNullOrEmpty() && json.get(
                        "locationId"
                    ).asString != LocationManager.getCurrentLocationId()
                                                //分组id变化
                    if (condition1 || condition2 || condition3) {
                        val currentLocationId = LocationManager.getCurrentLocationId()
                        // No rewrite is sent when there is no current location id, even if the
                        // device has none either.
                        if (!currentLocationId.isNullOrEmpty()) {
                            repository.rewriteDeviceLocationId(ip, cpuMac, currentLocationId, { }) {

                            }
                        }
                    }

                    // A failed comparison counts as matching, so no preset push happens on error.
                    val isTheSame = try {
                        repository.checkIsTheSamePresetList(json, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        true
                    }

                    if (!isTheSame) {
                        try {
                            // With no location object the string becomes "null"; any exception
                            // from here on is caught, so the device is still saved.
                            var str = LocationManager.getLocationObject()?.rgbPreset.toString()
                            val listRGBPresets = Gson().fromJson(str, LocationManager.LocationPresets::class.java).locationRGBPresetList
                            val presets = LocationManager.getPresetsJsonArrayByRGBPresetList(listRGBPresets)
                            repository.sendRGBPresetListToBrain(ip, presets, { }) {
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!ip.isNullOrEmpty()) {
                json.addProperty("ip", ip)
            }
            json.addProperty("localControl", true)
            DbUtils.saveDeviceInfo(json)
        }

        return json
    }
}
