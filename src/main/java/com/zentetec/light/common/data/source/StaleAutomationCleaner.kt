/*
 * Calls AutoDbUtils.deleteAutomationsByCompare with an automation-list response only when result
 * is "0"; other results leave stored automations unchanged.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.utils.AutoDbUtils

object StaleAutomationCleaner : Function1<AutoAddressesResponse, Unit> {
    override fun invoke(response: AutoAddressesResponse) {
        if (response.result == "0") {
            AutoDbUtils.deleteAutomationsByCompare(response)
        }
    }
}
