/*
 * Callback that logs, then stores the device list from a device-activation response in the local
 * database, tagged with the brand passed at construction.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils

internal class ActivateDeviceDevicesSaver(
    private val brand: Int
) : Function1<GetMFFanDevicesResponse, Unit> {
    override fun invoke(response: GetMFFanDevicesResponse) {
        LogUtil.d("requestToActivateDeviceWithCode saving new device list")
        MFDbUtils.saveDevicesList(response, brand)
    }
}
