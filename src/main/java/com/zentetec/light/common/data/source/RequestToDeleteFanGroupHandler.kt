package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils

/**
 * Logs a delete-group reply and removes the group with the given groupId from local storage when a
 * reply arrives.
 */
class RequestToDeleteFanGroupHandler(private val groupId: String) : (String?) -> Unit {
    override fun invoke(response: String?) {
        val resp: String = "requestToDeleteGroup addDeviceToGroup response json=" + Gson().toJson(response)
        LogUtil.d("BaseDataSource", resp)
        LogToCloudUtils.saveLogToFile (resp)
        // A null reply leaves the local group in place, while any non-null string deletes it
        // regardless of its content.
        if (response != null) {
            MFGroupDbUtils.deleteGroup(groupId)
        }
    }
}
