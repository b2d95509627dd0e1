/*
 * Bundles a nullable list of fixture shadows and a nullable list of group shadows into one value
 * compared by content.
 */
package com.zentetec.light.strut.fragment.automations.occupy.event

import com.zentetec.light.common.realmObject.AutomationShadow

data class DisabledDevicesEvent(
    val fixture: List<AutomationShadow>?,
    val group: List<AutomationShadow>?
)
