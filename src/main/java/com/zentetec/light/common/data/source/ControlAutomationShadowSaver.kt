package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.utils.DbUtils

class ControlAutomationShadowSaver(private val addr: Int) : (AutoControlResponse?) -> Unit {

    /**
     * The response is never read, even when null; saving depends only on addr.
     */
    override fun invoke(response: AutoControlResponse?) {
        DbUtils.saveAutoShadowToFixAndGrp(addr)
    }
}
