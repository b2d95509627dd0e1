/*
 * Logs the combined local shadow JSON and passes the same object on unchanged, so it can sit in a
 * reactive map step.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil
import org.json.JSONObject

internal object CheckFanShadowLocalLogger : (JSONObject) -> JSONObject {

    override fun invoke(json: JSONObject): JSONObject {
        LogUtil.d("BaseDataSource", "getShadowLocal: zip response json=$json")
        return json
    }
}
