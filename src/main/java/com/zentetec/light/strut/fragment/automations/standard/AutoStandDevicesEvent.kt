/*
 * Carries the fixture and group shadows chosen on the device screen back over RxBus.
 */
package com.zentetec.light.strut.fragment.automations.standard

import com.zentetec.light.common.realmObject.AutomationShadow

data class AutoStandDevicesEvent(
    val fixture: List<AutomationShadow>?,
    val group: List<AutomationShadow>?
)
