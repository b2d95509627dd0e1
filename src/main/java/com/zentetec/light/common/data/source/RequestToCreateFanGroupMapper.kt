/*
 * Handles the create-group reply by recording the new id in the shared groupId holder, saving the
 * group locally, and returning the observable that adds the devices.
 * RequestToCreateFanGroupDevicesHandler and RequestToCreateFanGroupResultMapper read the same
 * holder later, so this mapper must run before them.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import com.zentetec.light.mffan.bean.MFCreateGroupResponse
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

class RequestToCreateFanGroupMapper(private val groupId: Ref.ObjectRef<String?>, private val repository: StrutDataRepository, private val locationId: String, private val groupName: String, private val bgName: String,
                                    private val devices: HashMap<String, String>) : (MFCreateGroupResponse) -> ObservableSource<out MFAddDevicesToGroupResponse?>? {
    override fun invoke(mfCreateGroupResponse: MFCreateGroupResponse): ObservableSource<out MFAddDevicesToGroupResponse?>? {
        val response = "requestToCreateFanGroup: response json=" + Gson().toJson(mfCreateGroupResponse)
        LogUtil.d("BaseDataSource", response)
        LogToCloudUtils.saveLogToFile(response)
        // The id is written to the holder before it is checked, so later steps see exactly this
        // value.
        groupId.element = mfCreateGroupResponse.groupId
        // A null or empty id throws with the repository's mErrorInfo, which ends the chain before
        // any local save.
        if (groupId.element.isNullOrEmpty()) {
            throw Throwable(repository.mErrorInfo)
        } else {
            // The group is stored locally before devices are added, so it stays saved even if the
            // add-devices call fails later.
            MFGroupDbUtils.saveGroup(locationId, groupId.element!!, groupName, bgName)
            return repository.addDeviceToGroupObservable(locationId, groupId.element!!, devices)
        }
    }
}
