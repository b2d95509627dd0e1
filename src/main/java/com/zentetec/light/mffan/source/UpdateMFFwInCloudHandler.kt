/*
 * Singleton callback that only logs the latest-firmware reply as JSON; Gson logs a null reply as
 * the text null.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.MFGetLatestFWResponse
import com.zentetec.light.common.utils.LogUtil

object UpdateMFFwInCloudHandler : (MFGetLatestFWResponse?)->Unit{
    override fun invoke(response: MFGetLatestFWResponse?) {
        LogUtil.d("BaseDataSource", "updateFwInCloud: response json=${Gson().toJson(response)}")
    }
}
