/*
 * Calls DbUtils.saveAutoShadowToFixAndGrp for addr only when the response result equals "0"; a
 * null response or any other result saves nothing.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.utils.DbUtils

class ControlAutomationShadowSaver(private val addr: Int) : (AutoControlResponse?) -> Unit {

    override fun invoke(response: AutoControlResponse?) {
        if ("0" == response?.result) {
            DbUtils.saveAutoShadowToFixAndGrp(addr)
        }
    }
}
