package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * Converts a getDeviceInfo JSONObject to a Gson JsonObject.
 */
object GetDeviceInfoJsonConverter : (JSONObject) -> JsonObject {
    /**
     * Serialises to text and reparses, so the result is a separate copy.
     */
    override fun invoke(it: JSONObject): JsonObject =
        JsonParser.parseString(it.toString()).asJsonObject
}
