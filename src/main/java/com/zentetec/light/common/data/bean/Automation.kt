package com.zentetec.light.common.data.bean

import com.google.gson.JsonObject

/**
 * One automation of a location as the cloud keeps it; background and automationData stay raw
 * JSON and are null when absent.
 */
data class Automation(
    val automationId: Int,
    val name: String?,
    val background: JsonObject?,
    val automationData: JsonObject?
)
