/*
 * Saves a successful automation read for the device at addr by passing the reply's fields, all
 * except action, to DbUtils.saveAutomation.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.utils.DbUtils

class ReadAutomationSaver(private val addr: Int) : (AutoReadResponse?) -> Unit {
    override fun invoke(response: AutoReadResponse?) {
        // A null reply, or any result other than the string "0", is ignored and nothing is
        // written.
        if (response != null && "0" == response.result){
            DbUtils.saveAutomation(addr, response.name, response.type, response.enabled,
                    response.fixture, response.group, response.occSensors, response.fixtWhenOcc,
                    response.grpWhenOcc, response.fixtWhenUnocc, response.grpWhenUnocc, response.fixtWhenDisabled,
                    response.grpWhenDisabled, response.lightSensor, response.daylightGroup, response.minTargetLevel,
                    response.maxTargetLevel)
        }
    }
}
