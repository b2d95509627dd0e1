/*
 * Merges a fan's static and dynamic local responses into one JSON object. It first tags the
 * dynamic part with the fan's IP and gives the static part a default UVC flag.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import org.json.JSONObject

internal class CheckFanShadowLocalMerger(
    private val ip: String,
    private val gson: Gson
) : (JSONObject, JSONObject) -> JSONObject {

    override fun invoke(staticResponse: JSONObject, dynamicResponse: JSONObject): JSONObject {
        // The IP goes on the dynamic side, so a static field named localIP would replace it.
        dynamicResponse.put("localIP", ip)

        // An empty static response stays "{}". A non-empty one that lacks isUvcFan gets false.
        if ("{}" != staticResponse.toString() && !staticResponse.has("isUvcFan")) {
            staticResponse.put("isUvcFan", false)
        }

        LogUtil.d("BaseDataSource", "getShadowLocal: static response json=$staticResponse")
        LogUtil.d("BaseDataSource", "getShadowLocal: dynamic response json=$dynamicResponse")

        // Both objects go through Gson into untyped maps, so whole numbers come back as doubles,
        // for example 5 becomes 5.0.
        val staticMap = gson.fromJson(
            staticResponse.toString(),
            java.util.HashMap::class.java
        ) as HashMap<*, *>

        // static fields override the dynamic ones with the same key
        val combinedMap = gson.fromJson(
            dynamicResponse.toString(),
            java.util.HashMap::class.java
        ) as HashMap<Any?, Any?>

        combinedMap.putAll(staticMap)

        return JSONObject(combinedMap)
    }
}
