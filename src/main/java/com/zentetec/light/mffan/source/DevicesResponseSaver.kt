/*
 * Handles a devices reply as a side effect: the reply is serialized with the given Gson only for
 * the log, and unlike AllDataDevicesSaver no stored devices are deleted here before the list is
 * saved.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils

internal class DevicesResponseSaver(
    private val gson: Gson,
    private val brand: Int
) : (GetMFFanDevicesResponse) -> Unit {

    /**
     * Logs the response, then stores the device list under the given brand.
     */
    override fun invoke(response: GetMFFanDevicesResponse) {
        LogUtil.d(
            "BaseDataSource",
            "getDevices: response json=${gson.toJson(response)}"
        )

        MFDbUtils.saveDevicesList(response, brand)
    }
}
