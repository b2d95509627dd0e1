/*
 * Throws while the dynamic shadow still reports RF pairing mode active.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil
import org.json.JSONObject

internal object RfPairShadowChecker : Function1<JSONObject, Unit> {
    override fun invoke(response: JSONObject) {
        LogUtil.d("BaseDataSource", "queryDynamicShadowForRFPair: response: $response")
        // A missing flag defaults to true, so it also fails the pairing.
        val pairStatus = response.optBoolean("rfPairModeActive", true)
        if (pairStatus) {
            throw Throwable("pair fail ")
        }
    }
}
