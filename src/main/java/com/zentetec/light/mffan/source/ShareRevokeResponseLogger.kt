/*
 * Logs the revoke-devices-to-user response as JSON under the BaseDataSource tag and maps every
 * response to true.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.MFRevokeDevicesResponse
import com.zentetec.light.common.utils.LogUtil

internal object ShareRevokeResponseLogger : Function1<MFRevokeDevicesResponse, Boolean> {
    override fun invoke(response: MFRevokeDevicesResponse): Boolean {
        LogUtil.d("BaseDataSource", "getRevokeDevicesToUserObservable Map response=" + Gson().toJson(response))
        return true
    }
}
