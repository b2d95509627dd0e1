package com.zentetec.light.common.manager

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.LogUtil

/**
 * Reads back the action lists that the automation pages pass to each other as JSON.
 */
object AutoShadowJsonUtils {

    /**
     * A JSON array of AutomationShadow; null, empty or unreadable text gives an empty list.
     */
    @JvmStatic
    fun getListJson(json: String?): List<AutomationShadow> {
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            Gson().fromJson<List<AutomationShadow>>(json, object : TypeToken<List<AutomationShadow>>() {}.type)
                ?: emptyList()
        } catch (e: JsonParseException) {
            LogUtil.e("AutoShadowJsonUtils", "getListJson: $e")
            emptyList()
        }
    }
}
