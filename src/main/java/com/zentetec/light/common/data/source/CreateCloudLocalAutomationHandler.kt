/*
 * First step of creating a cloud-local automation: it takes the response logged as
 * getCloudLocalAutomations, derives the automation id to use from it and returns the observable
 * that creates the automation under that id. The id is written into the shared targetAutoId
 * reference rather than returned, so a later step holding the same Ref, such as
 * CreateCloudLocalAutomationResponseSaver, can read it.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.LocalAutoUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

import io.reactivex.ObservableSource

import kotlin.jvm.internal.Ref

class CreateCloudLocalAutomationHandler(
    private val endpointType: String,
    private val targetAutoId: Ref.IntRef,
    private val repository: StrutDataRepository,
    private val locationId: String,
    private val name: String,
    private val fixture: List<AutomationShadow>,
    private val group: List<AutomationShadow>,
    private val bgName: String
) : (JsonObject) -> ObservableSource<out JsonObject> {

    override fun invoke(response: JsonObject): ObservableSource<out JsonObject> {
        val message = "getCloudLocalAutomations, endpointType=$endpointType, response=${Gson().toJson(response)}"
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)

        targetAutoId.element = LocalAutoUtils.getAutoIdByCloudRes(response)
        // Ids of 240 or more are refused, so 239 proceeds but 240 fails; throwing here ends the
        // chain before createCloudLocalAutoObservale is ever called.
        if (targetAutoId.element >= 240) {
            throw Throwable("Automation has reached the maximum limit")
        }

        return repository.createCloudLocalAutoObservale(targetAutoId.element, locationId, name, fixture, group, bgName)
    }
}
