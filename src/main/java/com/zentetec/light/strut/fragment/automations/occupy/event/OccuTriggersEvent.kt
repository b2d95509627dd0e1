/*
 * Holds the sensor addresses chosen as triggers; OccuTriggersFragment posts it through RxBus when
 * the user saves.
 */
package com.zentetec.light.strut.fragment.automations.occupy.event

data class OccuTriggersEvent(val sensorList: ArrayList<Int>)
