/*
 * Logs the shadow response read after a factory reset and maps it to true, whatever its content.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil
import org.json.JSONObject

internal object FactoryResetShadowMapper : Function1<JSONObject, Boolean> {
    override fun invoke(response: JSONObject): Boolean {
        LogUtil.d("BaseDataSource", "getShadowLocalAfterFactoryReset: response json=$response")
        return true
    }
}
