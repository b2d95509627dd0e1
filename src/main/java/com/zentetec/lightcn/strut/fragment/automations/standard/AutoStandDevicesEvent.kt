/*
 * Carries the fixture and group shadows chosen in StandardDevicesFragment back to
 * AutoStandardFragment through RxBus.
 */
package com.zentetec.lightcn.strut.fragment.automations.standard

import com.zentetec.lightcn.common.realmObject.AutomationShadow

data class AutoStandDevicesEvent(
        val fixture: List<AutomationShadow>?,
        val group: List<AutomationShadow>?
)
