/*
 * Merges a device's static and dynamic local shadow JSON into one object, and static values win on
 * shared keys.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import org.json.JSONObject
import java.util.HashMap

internal class ShadowLocalMerger(
    private val ip: String,
    private val gson: Gson
) : Function2<JSONObject, JSONObject, JSONObject> {
    override fun invoke(staticJson: JSONObject, dynamicJson: JSONObject): JSONObject {
        // Stamps the device IP into the dynamic part so the merged result carries it.
        dynamicJson.put("localIP", ip)
        // A non-empty static part without isUvcFan gets false, so it always supplies that flag.
        if ("{}" != staticJson.toString() && !staticJson.has("isUvcFan")) {
            staticJson.put("isUvcFan", false)
        }
        LogUtil.d("BaseDataSource", "getShadowLocal: static response json=$staticJson")
        LogUtil.d("BaseDataSource", "getShadowLocal: dynamic response json=$dynamicJson")
        @Suppress("UNCHECKED_CAST")
        val staticMap = gson.fromJson(staticJson.toString(), HashMap::class.java) as HashMap<Nothing, Nothing>
        val dynamicMap = gson.fromJson(dynamicJson.toString(), HashMap::class.java)
        // putAll makes static values overwrite dynamic ones with the same key.
        dynamicMap.putAll(staticMap)
        return JSONObject(dynamicMap)
    }
}
