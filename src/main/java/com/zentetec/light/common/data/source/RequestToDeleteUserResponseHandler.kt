/*
 * Only records a user deletion reply, tagged with endpointType, in the debug log and the log file.
 * Gson serializes the reply even when it is null, and nothing else acts on it.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.DeleteUserResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

class RequestToDeleteUserResponseHandler(private val endpointType: String) : (DeleteUserResponse?) -> Unit {
    override fun invoke(response: DeleteUserResponse?) {
        val resp = "requestToDeleteUser, endpointType=$endpointType, response=" + Gson().toJson(response)
        LogUtil.d("BaseDataSource",resp )
        LogToCloudUtils.saveLogToFile(resp)
    }
}
