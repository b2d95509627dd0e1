/*
 * Rename-only group update step: logs the server reply as JSON, saves the new name, background
 * name and reply to the local group store, and passes the reply on unchanged.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse

class UpdateGroupOnlyNameMapper (val groupId:String, val newName:String, val bgName: String?): (MFUpdateGroupResponse)->MFUpdateGroupResponse{
    override fun invoke(it: MFUpdateGroupResponse): MFUpdateGroupResponse {
        LogUtil.d("BaseDataSource", "updateGroupNameBitmapObservable: response=${Gson().toJson(it)}")
        MFGroupDbUtils.saveGroupInfo(groupId, newName, it, bgName)
        return it
    }
}
