package com.zentetec.light.common.data.bean

import com.google.gson.JsonObject

/**
 * Preset pallets of a location; presets is keyed by preset type ("5" CCT, "6" RGB).
 */
data class PresetsInfoResponse(
    val locationId: String?,
    val presets: JsonObject
)
