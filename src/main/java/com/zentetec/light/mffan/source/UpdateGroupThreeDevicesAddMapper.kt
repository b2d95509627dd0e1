/*
 * Middle step of a group update chain: it takes the add-devices reply, logs it, records
 * devicesForAdd in the local group store, then issues the request to delete devicesForDelete. Its
 * input matches the output of UpdateGroupThreeAddMapper, and its JSONObject output suits
 * UpdateGroupThreeDeleteHandler.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import io.reactivex.ObservableSource
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class UpdateGroupThreeDevicesAddMapper (val groupId:String, val devicesForAdd: HashMap<String, String>
                                        , val repository:MFDataRepository, val devicesForDelete: ArrayList<String>)
    : (MFAddDevicesToGroupResponse)->ObservableSource<out JSONObject>
{
    override fun invoke(it: MFAddDevicesToGroupResponse): ObservableSource<out JSONObject> {
        LogUtil.d("BaseDataSource", "addDeviceToGroup: response=${Gson().toJson(it)}")
        MFGroupDbUtils.savedevicesForAddToGroup(groupId, devicesForAdd)
        return repository.deleteDevicesFromGroupObservable(groupId, devicesForDelete)
    }
}
