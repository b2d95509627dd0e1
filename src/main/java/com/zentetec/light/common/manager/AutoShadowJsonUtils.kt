package com.zentetec.light.common.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentetec.light.common.realmObject.AutomationShadow

/**
 * Reads back the shadow lists that the automation screens pass to each other as JSON.
 */
object AutoShadowJsonUtils {

    /**
     * A JSON array of shadows; a null, empty or unreadable text gives an empty list.
     */
    fun getListJson(json: String?): List<AutomationShadow> {
        if (json.isNullOrEmpty()) {
            return ArrayList()
        }
        return try {
            Gson().fromJson<List<AutomationShadow>>(json, object : TypeToken<List<AutomationShadow>>() {}.type)
                ?: ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }
}
