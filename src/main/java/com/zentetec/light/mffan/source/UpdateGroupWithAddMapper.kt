/*
 * Group update step for a rename followed by adding devices: logs the rename reply, stores name,
 * background and reply in the local group store, then returns the add-devices request, whose reply
 * fits UpdateGroupWithAddHandler.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import io.reactivex.ObservableSource
import java.util.HashMap

class UpdateGroupWithAddMapper (val groupId:String, val newName:String, val bgName: String?, val repository: MFDataRepository
                        , val devicesForAdd: HashMap<String, String>) : (MFUpdateGroupResponse)->ObservableSource<out MFAddDevicesToGroupResponse>{
    override fun invoke(it: MFUpdateGroupResponse): ObservableSource<out MFAddDevicesToGroupResponse> {
        LogUtil.d("BaseDataSource", "updateGroupNameBitmapObservable: response=${Gson().toJson(it)}")
        MFGroupDbUtils.saveGroupInfo(groupId, newName, it, bgName)
        // The returned source takes the place of the rename reply, so the next step sees only the
        // add result.
        return repository.addDeviceToGroupObservable(groupId, devicesForAdd)
    }
}
