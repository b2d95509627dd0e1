package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * Converts a nameCpu JSONObject to a Gson JsonObject.
 */
object NameCpuJsonConverter : (JSONObject) -> JsonObject {
    /**
     * Serialises to text and reparses into a separate Gson object.
     */
    override fun invoke(it: JSONObject): JsonObject =
        JsonParser.parseString(it.toString()).asJsonObject
}
