/*
 * Carries the checked sensor addresses that OccuTriggersFragment posts through RxBus on save.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.event

data class OccuTriggersEvent(
    val sensorList: ArrayList<Int>
)
