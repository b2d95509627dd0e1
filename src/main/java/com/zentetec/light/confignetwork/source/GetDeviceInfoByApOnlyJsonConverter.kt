package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * Converts a getDeviceInfoByAPOnly JSONObject to a Gson JsonObject.
 */
object GetDeviceInfoByApOnlyJsonConverter : (JSONObject) -> JsonObject {
    /**
     * Serialises to text and reparses, giving a separate Gson object tree.
     */
    override fun invoke(it: JSONObject): JsonObject =
        JsonParser.parseString(it.toString()).asJsonObject
}
