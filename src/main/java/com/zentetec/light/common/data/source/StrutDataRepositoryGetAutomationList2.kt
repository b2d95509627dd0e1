package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.utils.AutoDbUtils

object StrutDataRepositoryGetAutomationList2 : Function1<AutoAddressesResponse, Unit> {
    override fun invoke(p1: AutoAddressesResponse) {
        // Stored automations are compared and pruned only on result "0".
        if (p1.result == "0") {
            AutoDbUtils.deleteAutomationsByCompare(p1)
        }
    }
}
