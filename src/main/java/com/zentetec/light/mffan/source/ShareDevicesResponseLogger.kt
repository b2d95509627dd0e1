/*
 * Logs the share-devices response as JSON under the BaseDataSource tag and maps it to true
 * regardless of content.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.ShareDevicesResponse
import com.zentetec.light.common.utils.LogUtil

internal object ShareDevicesResponseLogger : Function1<ShareDevicesResponse, Boolean> {
    override fun invoke(response: ShareDevicesResponse): Boolean {
        LogUtil.d("BaseDataSource", "getsharedeviceObservale Map response=" + Gson().toJson(response))
        return true
    }
}
