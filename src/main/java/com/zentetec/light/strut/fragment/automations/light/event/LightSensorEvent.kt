/*
 * Mutable data holder for one nullable sensor id, with data-class equality and copy.
 */
package com.zentetec.light.strut.fragment.automations.light.event

data class LightSensorEvent(
        var sensorId:Int?)
