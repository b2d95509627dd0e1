/*
 * Works as a flatMap step for a fan-group update that also removes devices. It logs the
 * group-update response and stores the new name, that response and the background name locally. It
 * then returns the repository's delete request for the same group and device list, so the delete
 * starts only after the update succeeds.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.ArrayList
import org.json.JSONObject

internal class FanGroupUpdateWithDeleteMapper(
    private val groupId: String,
    private val newName: String,
    private val bgName: String,
    private val repository: StrutDataRepository,
    private val devicesForDelete: ArrayList<String>
) : Function<MFUpdateGroupResponse, ObservableSource<JSONObject>> {

    override fun apply(it: MFUpdateGroupResponse): ObservableSource<JSONObject> {
        val log = "updateGroupNameBitmapObservable: response=" + Gson().toJson(it)
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
        MFGroupDbUtils.saveGroupInfo(groupId, newName, it, bgName)
        // Unlike the add path, this request takes no location id.
        return repository.deleteDevicesFromGroupObservable(groupId, devicesForDelete)
    }
}
