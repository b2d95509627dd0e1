/*
 * Logs the response from removing a share user as JSON and maps every response to true, whatever
 * it holds.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.MFRevokeDevicesResponse
import com.zentetec.light.common.utils.LogUtil

internal object RemoveShareUserLogger : Function1<MFRevokeDevicesResponse, Boolean> {
    override fun invoke(response: MFRevokeDevicesResponse): Boolean {
        LogUtil.d("BaseDataSource", "requestToRemoveShareUser response =" + Gson().toJson(response))
        return true
    }
}
