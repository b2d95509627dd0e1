package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils

/**
 * Logs the MF fan device list and saves it: as a regular list for [brand] 1, as a WAC list for [brand] 2.
 */
private class FanDevicesListSaver(
    private val gson: Gson,
    private val brand: Int
) : Function1<GetMFFanDevicesResponse, Unit> {
    override fun invoke(response: GetMFFanDevicesResponse) {
        LogUtil.d("BaseDataSource", "mf getFanDevicesList: response json=${gson.toJson(response)}")

        // Brand 1 goes to the regular list and brand 2 to the WAC list; any other brand is only
        // logged and nothing is saved.
        if (brand == 1) {
            MFDbUtils.saveDevicesList(response, brand)
        }

        if (brand == 2) {
            MFDbUtils.saveWACDevicesList(response, brand)
        }
    }
}
