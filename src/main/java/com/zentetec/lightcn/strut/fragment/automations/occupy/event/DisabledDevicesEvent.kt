/*
 * Carries nullable fixture and group AutomationShadow lists as one event value.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.event

import com.zentetec.lightcn.common.realmObject.AutomationShadow

data class DisabledDevicesEvent(
    val fixture: List<AutomationShadow>?,
    val group: List<AutomationShadow>?
)
