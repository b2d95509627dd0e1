package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils

/**
 * Clears the local group after the delete-group call; any non-null
 * response triggers the local delete.
 */
internal class DeleteGroupLogger(
    private val groupId: String
) : Function1<String?, Unit> {
    override fun invoke(message: String?) {
        // Gson writes the message quoted and escaped; a null message logs as null.
        LogUtil.d("requestToDeleteGroup addDeviceToGroup response json=" + Gson().toJson(message))
        if (message != null) {
            // Deletes by the id given at construction, not one read from the response.
            MFGroupDbUtils.deleteGroup(groupId)
        }
    }
}
