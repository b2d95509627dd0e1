/*
 * Works as a flatMap step for a fan-group update that also adds devices. It logs the group-update
 * response and stores the group's new name, that response and the background name locally. It then
 * returns the repository's add-devices request for the same group in the current location, so the
 * add runs only after the update succeeds.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.HashMap

internal class FanGroupUpdateWithAddMapper(
    private val groupId: String,
    private val newName: String,
    private val bgName: String,
    private val repository: StrutDataRepository,
    private val devicesForAdd: HashMap<String, String>
) : Function<MFUpdateGroupResponse, ObservableSource<MFAddDevicesToGroupResponse>> {

    override fun apply(it: MFUpdateGroupResponse): ObservableSource<MFAddDevicesToGroupResponse> {
        val log = "updateGroupNameBitmapObservable: response=" + Gson().toJson(it)
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
        MFGroupDbUtils.saveGroupInfo(groupId, newName, it, bgName)
        // The current location id is read when apply runs, not when the mapper is built.
        return repository.addDeviceToGroupObservable(LocationManager.getCurrentLocationId(), groupId, devicesForAdd)
    }
}
