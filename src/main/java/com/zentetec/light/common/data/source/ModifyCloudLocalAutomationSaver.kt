/*
 * Handles a cloud reply for a local automation. It logs the reply with its endpoint type to the
 * debug log and the log file, then saves the automation locally from the values given at
 * construction. The reply is used only for logging and as a presence check, and none of its fields
 * reach the saved record.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.LocalAutoUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyCloudLocalAutomation].
 */
internal class ModifyCloudLocalAutomationSaver(
    private val endpointType: String,
    private val locationId: String,
    private val autoId: Int,
    private val name: String,
    private val fixture: List<AutomationShadow>,
    private val group: List<AutomationShadow>,
    private val isFavorite: Boolean,
    private val bgName: String
) : (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        var message =
            "modifyCloudLocalAutomation, endpointType=$endpointType, response=${
                Gson().toJson(response)
            }"
        LogUtil.d(
            "BaseDataSource", message
        )
        LogToCloudUtils.saveLogToFile(message)
        // A null reply is still logged, because Gson serializes null as "null", but the save is
        // skipped.
        response?.run {
            LocalAutoUtils.saveLocalAutoByCreate(
                locationId = locationId,
                automationId = autoId,
                name = name,
                fixture = fixture,
                group = group,
                isFavorite = isFavorite,
                bgName = bgName
            )
        }
    }
}
