/*
 * Handles a brain info response for the panel by logging the JSON and storing it as device info
 * through DbUtils.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

object BrainInfoForPanelResponseAction : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        LogUtil.d("BaseDataSource", "getBrainCloudInfo: response json=$it")

        // A response without a staMac field is logged but not stored.
        if (it != null && it.has("staMac")) {
            DbUtils.saveDeviceInfo(it)
        }
    }
}
