package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil

import org.json.JSONObject

/**
 * Merges the static and dynamic local replies: sets `localIP` on the dynamic reply, defaults
 * `isUvcFan` to false when missing from a non-empty static reply, and lets static values
 * override dynamic ones.
 */
private class FanShadowLocalMerger(
    private val ip: String,
    private val gson: Gson
) : Function2<JSONObject, JSONObject, JSONObject> {
    override fun invoke(t1: JSONObject, t2: JSONObject): JSONObject {
        t2.put("localIP", ip)
        // An empty static reply is left empty.
        if ("{}" != t1.toString() && !t1.has("isUvcFan")) {
            t1.put("isUvcFan", false)
        }
        LogUtil.d("BaseDataSource", "getShadowLocal: static response json=$t1")
        LogUtil.d("BaseDataSource", "getShadowLocal: dynamic response json=$t2")

        @Suppress("UNCHECKED_CAST")
        val combinedStatic = gson.fromJson(t1.toString(), HashMap::class.java) as HashMap<String, Any?>

        @Suppress("UNCHECKED_CAST")
        val combinedDynamic = gson.fromJson(t2.toString(), HashMap::class.java) as HashMap<String, Any?>

        // Static keys win because putAll overwrites dynamic entries that share a key, so localIP
        // survives unless t1 has one. Gson reads numbers as Double, so 3 comes back as 3.0.
        combinedDynamic.putAll(combinedStatic)
        return JSONObject(combinedDynamic)
    }
}
