/*
 * Serialises the share-devices response to JSON for the debug log, then returns true for every
 * response it receives.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.ShareDevicesResponse
import com.zentetec.light.common.utils.LogUtil

internal object ShareDevicesResponseLoggerCopy : Function1<ShareDevicesResponse, Boolean> {
    override fun invoke(response: ShareDevicesResponse): Boolean {
        LogUtil.d("BaseDataSource", "getsharedeviceObservale Map response=" + Gson().toJson(response))
        return true
    }
}
