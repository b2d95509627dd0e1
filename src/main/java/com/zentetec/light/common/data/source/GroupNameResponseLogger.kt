/*
 * Stateless singleton that logs a group rename reply and returns the same JsonObject unchanged,
 * without parsing it or touching the database.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyGroupName].
 */
internal object GroupNameResponseLogger : (JsonObject) -> JsonObject {
    override fun invoke(json: JsonObject): JsonObject {
        LogUtil.d("BaseDataSource", "modifyGroup: response json=$json")
        return json
    }
}
