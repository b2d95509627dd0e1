/*
 * Event object that carries a nullable light sensor id.
 */
package com.zentetec.lightcn.strut.fragment.automations.light.event

data class LightSensorEvent(
    var sensorId: Int?
)
