/*
 * Converts the unified favorite create reply into a CreateFavoriteResponse.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CreateFavoriteResponse

/**
 * Parses the unified favorite create response into [CreateFavoriteResponse].
 */
internal object UnifiedFavoriteResponseParser : (JsonObject) -> CreateFavoriteResponse {
    /**
     * The JsonObject goes to Gson directly rather than through its string form, as the other
     * parsers do. Nothing is logged here.
     */
    override fun invoke(response: JsonObject): CreateFavoriteResponse =
        Gson().fromJson(response, CreateFavoriteResponse::class.java)
}
