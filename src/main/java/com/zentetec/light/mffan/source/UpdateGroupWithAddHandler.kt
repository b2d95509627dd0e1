/*
 * Handles the add-devices reply when no step follows: logs the reply as JSON and saves
 * devicesForAdd to the group in the local store, without reading anything from the reply.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import java.util.HashMap

class UpdateGroupWithAddHandler(val groupId:String, val devicesForAdd: HashMap<String, String>): (MFAddDevicesToGroupResponse)->Unit {
    override fun invoke(it: MFAddDevicesToGroupResponse) {
        LogUtil.d("BaseDataSource", "addDeviceToGroup: response=${Gson().toJson(it)}")
        MFGroupDbUtils.savedevicesForAddToGroup(groupId, devicesForAdd)
    }
}
