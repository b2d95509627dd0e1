package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref

/**
 * Returns the group id taken earlier from the cloud response when `result` is true, otherwise null.
 */
internal class CloudLocalGroupIdExtractor(
    private val groupIdByCloudRes: Ref.IntRef,
) : (JsonObject) -> Int? {
    override fun invoke(responseJson: JsonObject): Int? {
        // A null return marks failure: no id is given when `result` is missing or false.
        return if (responseJson.has("result") && responseJson.get("result").asBoolean) {
            groupIdByCloudRes.element
        } else {
            null
        }
    }
}
