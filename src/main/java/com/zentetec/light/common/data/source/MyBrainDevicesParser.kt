/*
 * Saves the getMyBrainDevices response through DbUtils and returns the same JsonObject instance,
 * so the caller gets back what it passed in.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DbUtils

internal object MyBrainDevicesParser : Function1<JsonObject, JsonObject> {
    override fun invoke(jsonObject: JsonObject): JsonObject {
        Log.d("BaseDataSource", "getMyBrainDevices: DbUtils ")
        DbUtils.saveMyBrainDevices(jsonObject)
        return jsonObject
    }
}
