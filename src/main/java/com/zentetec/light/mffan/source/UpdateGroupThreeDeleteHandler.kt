/*
 * Ends the group update chain after UpdateGroupThreeDevicesAddMapper: logs the delete-devices
 * reply and removes the listed devices from the local group, without reading the reply.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import java.util.ArrayList
import org.json.JSONObject

class UpdateGroupThreeDeleteHandler (val groupId:String, val devicesForDelete: ArrayList<String>)
    : (JSONObject)->Unit
{
    override fun invoke(it: JSONObject) {
        LogUtil.d("BaseDataSource", "deleteDevicesFromGroupObservable: response=${Gson().toJson(it)}")
        MFGroupDbUtils.deletedevicesFromGroup(groupId, devicesForDelete)
    }
}
