/*
 * A pass-through mapping step for a group rename. It logs the response as JSON, saves the group
 * id, new name, background name and response to the local group store, and returns the same
 * response unchanged.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse

internal class FanGroupUpdateNameOnlyMapper (
    private val groupId: String, private val newName: String,
    private val bgName: String
) :
    (MFUpdateGroupResponse) -> MFUpdateGroupResponse {
    override fun invoke(response: MFUpdateGroupResponse): MFUpdateGroupResponse {
        LogUtil.d("BaseDataSource", "updateGroupNameBitmapObservable: response=${Gson().toJson(response)}")
        // The save runs on every call. The response is not checked first.
        MFGroupDbUtils.saveGroupInfo(groupId, newName, response, bgName)
        return response
    }
}
