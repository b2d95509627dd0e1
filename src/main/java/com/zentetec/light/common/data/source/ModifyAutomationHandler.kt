/*
 * Parses the reply to an automation change and, when the device accepts it, mirrors the requested
 * settings into the local automation record. The constructor holds the whole request: occupancy
 * sensors, fixture and group states for the occupied, unoccupied and daylight-disabled cases, the
 * daylight sensor with its group and target range, and favourite and background settings. On a
 * reply, invoke logs the JSON, parses it into an AutoModifyResponse and writes to the database
 * only for result "0". The parsed response is returned either way.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Each nullable field is handed to DbUtils.updateAutomation as it stands; how a null is treated is
 * up to that method.
 */
internal class ModifyAutomationHandler(
    private val addr: Int,
    private val name: String?,
    private val type: Int?,
    private val enabled: Boolean,
    private val fixtureStateList: List<AutomationShadow>?,
    private val groupStateList: List<AutomationShadow>?,
    private val occSensors: List<Int>?,
    private val fixtWhenOcc: List<AutomationShadow>?,
    private val grpWhenOcc: List<AutomationShadow>?,
    private val fixtWhenUnocc: List<AutomationShadow>?,
    private val grpWhenUnocc: List<AutomationShadow>?,
    private val fixtWhenDisabled: List<AutomationShadow>?,
    private val grpWhenDisabled: List<AutomationShadow>?,
    private val lightSensor: Int?,
    private val daylightGroup: Int?,
    private val minTargetLevel: Int?,
    private val maxTargetLevel: Int?,
    private val isFavorite: Boolean,
    private val bgName: String?
) : (JsonObject) -> AutoModifyResponse {
    override fun invoke(json: JsonObject): AutoModifyResponse {
        LogUtil.d("BaseDataSource", "modifyAutomation: response json=$json")
        val response = Gson().fromJson(json.toString(), AutoModifyResponse::class.java)
        if (response != null && "0" == response.result) {
            // The names do not match one to one: type feeds occupancyActionEnabled, enabled feeds
            // occupancyActionUsed, and fixtureStateList and groupStateList fill the
            // OFF-when-sensor-inactive slots.
            DbUtils.updateAutomation(
                ID = addr,
                AutomationName = name,
                occupancyActionEnabled = type,
                occupancyActionUsed = enabled,
                OFFAutomationWhenOCCSensorInactive = fixtureStateList,
                OFFAutomationGroupWhenOCCSensorInactive = groupStateList,
                OCCSensorIDs = occSensors,
                FixturesActionWhenOCCSensorActive = fixtWhenOcc,
                GroupsActionWhenOCCSensorActive = grpWhenOcc,
                FixturesActionWhenOCCSensorInActive = fixtWhenUnocc,
                GroupsActionWhenOCCSensorInActive = grpWhenUnocc,
                FixturesActionWhenDaylightDisabled = fixtWhenDisabled,
                GroupsActionWhenDaylightDisabled = grpWhenDisabled,
                DaylightSensorID = lightSensor,
                DaylightGroupID = daylightGroup,
                DaylightSensorMin = minTargetLevel,
                DaylightSensorMax = maxTargetLevel,
                isFavorite = isFavorite,
                bgName = bgName
            )
        }
        return response
    }
}
