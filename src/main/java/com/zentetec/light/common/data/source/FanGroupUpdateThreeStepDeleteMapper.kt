/*
 * The middle link of the group update chain. It receives the add-devices response, logs it, and
 * records the added devices in the local group store. It then returns the repository's
 * delete-devices observable so the delete handler can run next.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import io.reactivex.ObservableSource
import org.json.JSONObject

internal class FanGroupUpdateThreeStepDeleteMapper (
    private val groupId: String, private val devicesForAdd: HashMap<String, String>,
    private val repository: StrutDataRepository,
    private val devicesForDelete: ArrayList<String>
) : (MFAddDevicesToGroupResponse) -> ObservableSource<out JSONObject> {
    override fun invoke(response: MFAddDevicesToGroupResponse): ObservableSource<out JSONObject> {
        LogUtil.d("BaseDataSource", "addDeviceToGroup: response=${Gson().toJson(response)}")
        LogToCloudUtils.saveLogToFile(
            "addDeviceToGroup: response=${Gson().toJson(response)}"
        )

        // The devices are marked as added locally before the delete request is issued. The add
        // response is not checked.
        MFGroupDbUtils.savedevicesForAddToGroup(groupId,
            devicesForAdd)
        // Unlike the add step, this call takes no location id.
        return repository.deleteDevicesFromGroupObservable(groupId, devicesForDelete)
    }
}
