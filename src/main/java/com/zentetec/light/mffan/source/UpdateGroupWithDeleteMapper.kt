/*
 * Group update step for a rename followed by removing devices: logs the rename reply, saves name,
 * background and reply locally, then returns the delete-devices request, whose JSONObject reply
 * fits UpdateGroupWithDeleteHandler.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import io.reactivex.ObservableSource
import java.util.ArrayList
import org.json.JSONObject

class UpdateGroupWithDeleteMapper (val groupId:String, val newName:String, val bgName:String?
                                   , val repository:MFDataRepository, val devicesForDelete:ArrayList<String> )
    : (MFUpdateGroupResponse)->ObservableSource<out JSONObject>{
    override fun invoke(it: MFUpdateGroupResponse): ObservableSource<out JSONObject> {
        LogUtil.d("BaseDataSource", "updateGroupNameBitmapObservable: response=${Gson().toJson(it)}")
        MFGroupDbUtils.saveGroupInfo(groupId, newName, it, bgName)
        // The rename is already stored locally if this later deletion fails.
        return repository.deleteDevicesFromGroupObservable(groupId, devicesForDelete)
    }
}
