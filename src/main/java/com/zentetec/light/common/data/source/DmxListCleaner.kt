package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.utils.DbUtils

/**
 * Clears DMX rows when the DMX list request reported result code `"0"`.
 */
internal object DmxListCleaner : Function1<DmxAddressesResponse, Unit> {
    override fun invoke(response: DmxAddressesResponse) {
        // Only result "0" clears; any other code leaves the stored DMX rows untouched.
        if ("0" == response.result) {
            DbUtils.deleteAllDmx()
        }
    }
}
