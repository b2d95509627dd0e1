/*
 * Logs the add-devices reply from fan group creation. When the reply is not null, it saves the
 * group and its devices locally, using the id that RequestToCreateFanGroupMapper placed in the
 * shared groupId holder.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import kotlin.jvm.internal.Ref

class RequestToCreateFanGroupDevicesHandler(private val groupId: Ref.ObjectRef<String?>, private val devices: HashMap<String, String>) : (MFAddDevicesToGroupResponse?) -> Unit {
    override fun invoke(response: MFAddDevicesToGroupResponse?) {
        val resp: String = "requestToCreateFanGroup addDeviceToGroup response json=" + Gson().toJson(response)
        LogUtil.d("BaseDataSource", resp)
        LogToCloudUtils.saveLogToFile(resp)
        if (response != null) {
            // The !! relies on RequestToCreateFanGroupMapper having already run and stored a
            // non-empty id; otherwise this throws.
            MFGroupDbUtils.saveGroupWithDevices(groupId.element!!, devices)
        }
    }
}
