/*
 * Converts a JSON object into an UpdateFavoriteResponse through Gson field mapping, using a new
 * Gson instance on each call.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.UpdateFavoriteResponse

internal object UpdateFavoriteOrderResponseParser : (JsonObject) -> UpdateFavoriteResponse {
    override fun invoke(jsonObject: JsonObject): UpdateFavoriteResponse {
        val gson = Gson()
        val response =
            gson.fromJson(jsonObject, UpdateFavoriteResponse::class.java)
        return response
    }
}
