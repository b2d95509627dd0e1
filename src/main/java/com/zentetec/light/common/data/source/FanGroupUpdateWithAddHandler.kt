/*
 * Success consumer for an add-devices-to-group response: it writes the response as JSON to the
 * debug log and the cloud log file, then records the added devices for the group in local storage.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import io.reactivex.functions.Consumer
import java.util.HashMap

internal class FanGroupUpdateWithAddHandler(
    private val groupId: String,
    private val devicesForAdd: HashMap<String, String>
) : Consumer<MFAddDevicesToGroupResponse> {

    override fun accept(it: MFAddDevicesToGroupResponse) {
        val log = "addDeviceToGroup: response=" + Gson().toJson(it)
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
        // The local save happens only after the response has been logged.
        MFGroupDbUtils.savedevicesForAddToGroup(groupId, devicesForAdd)
    }
}
