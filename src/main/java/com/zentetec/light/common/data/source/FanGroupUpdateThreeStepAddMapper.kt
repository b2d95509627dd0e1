/*
 * The first link of a three-step group update. It takes the rename response, logs it to both the
 * debug log and the log file, and saves the group's name and background locally. It then returns
 * the repository's add-devices observable for the same group, which moves the chain on to the add
 * step. The delete mapper picks up from there.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import io.reactivex.ObservableSource
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse

internal class FanGroupUpdateThreeStepAddMapper (
    private val groupId: String,
    private val newName: String,
    private val bgName: String,
    private val repository: StrutDataRepository,
    private val devicesForAdd: HashMap<String, String>
) :
    (MFUpdateGroupResponse) -> ObservableSource<out MFAddDevicesToGroupResponse> {
    override fun invoke(response: MFUpdateGroupResponse): ObservableSource<out MFAddDevicesToGroupResponse> {
        LogUtil.d(
            "BaseDataSource",
            "updateGroupNameBitmapObservable: response=${Gson().toJson(response)}"
        )
        LogToCloudUtils.saveLogToFile(
            "updateGroupNameBitmapObservable: response=${Gson().toJson(response)}")

        // The group info is saved before the add request is built. The stored name therefore stays
        // updated even if adding devices fails later.
        MFGroupDbUtils.saveGroupInfo(groupId, newName, response, bgName)
        // The location id is read from the current location when this step runs, not when the
        // mapper is constructed.
        return repository.addDeviceToGroupObservable(
            LocationManager.getCurrentLocationId(),
            groupId, devicesForAdd
        )
    }
}
