/*
 * Stores an enable or disable for the automation at addr, but only once the reply's result is "0".
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.utils.DbUtils

class EnableAutomationSaver(
    private val addr: Int,
    private val enabled: Boolean,
) : Function1<AutoModifyResponse, Unit> {
    override fun invoke(response: AutoModifyResponse) {
        // Any other result, including null, leaves the store untouched.
        if ("0" == response.result) {
            DbUtils.enbleAutomation(addr, enabled)
        }
    }
}
