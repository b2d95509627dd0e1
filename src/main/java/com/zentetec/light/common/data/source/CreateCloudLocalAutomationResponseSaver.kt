/*
 * Last step of creating a cloud-local automation: it logs the create reply to the debug log and
 * cloud log file, then saves the automation locally under the id in targetAutoId. It only reads
 * that shared reference, so an earlier step must already have set targetAutoId.element. A null
 * reply is still logged, with Gson writing it as null, but nothing is saved.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.LocalAutoUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

import kotlin.jvm.internal.Ref

class CreateCloudLocalAutomationResponseSaver(
    private val endpointType: String,
    private val locationId: String,
    private val targetAutoId: Ref.IntRef,
    private val name: String,
    private val fixture: List<AutomationShadow>,
    private val group: List<AutomationShadow>,
    private val isFavorite: Boolean,
    private val bgName: String
) : (JsonObject?) -> Unit {

    override fun invoke(jsonObject: JsonObject?) {
        val message = "createCloudLocalAutomation, endpointType=$endpointType, response=${Gson().toJson(jsonObject)}"
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)

        if (jsonObject != null) {
            LocalAutoUtils.saveLocalAutoByCreate(locationId, targetAutoId.element, name, fixture, group, isFavorite, bgName)
        }
    }
}
