/*
 * Holds every setting of a newly requested automation and, when the create reply arrives, writes
 * them to the local database under the address that reply carries. Nothing is saved unless result
 * is "0", so a failed creation leaves no local record. All nullable lists and numbers are handed
 * to DbUtils.updateAutomation as given, null included.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.DbUtils

class CreateAutomationSaver(
    private val name: String,
    private val type: Int,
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
) : (AutoCreateResponse) -> Unit {

    override fun invoke(response: AutoCreateResponse) {
        if ("0" == response.result) {
            // The address comes from response.addr, as none of the constructor values holds one.
            DbUtils.updateAutomation(
                response.addr,
                name,
                type,
                enabled,
                fixtureStateList,
                groupStateList,
                occSensors,
                fixtWhenOcc,
                grpWhenOcc,
                fixtWhenUnocc,
                grpWhenUnocc,
                fixtWhenDisabled,
                grpWhenDisabled,
                lightSensor,
                daylightGroup,
                minTargetLevel,
                maxTargetLevel,
                isFavorite,
                bgName
            )
        }
    }
}
