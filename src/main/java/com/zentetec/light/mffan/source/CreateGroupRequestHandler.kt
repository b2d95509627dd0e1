package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import com.zentetec.light.mffan.bean.MFCreateGroupResponse
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref
import java.util.HashMap

/**
 * Persists the group row then forwards the groupId to [MFDataRepository.addDeviceToGroupObservable].
 * Throws if the server didn't return a groupId.
 */
internal class CreateGroupRequestHandler(
    private val groupName: String,
    private val bgName: String?,
    private val groupId: Ref.ObjectRef<String?>,
    private val repository: MFDataRepository,
    private val devices: HashMap<String, String>
) : Function1<MFCreateGroupResponse, ObservableSource<out MFAddDevicesToGroupResponse>> {
    override fun invoke(response: MFCreateGroupResponse): ObservableSource<out MFAddDevicesToGroupResponse> {
        LogUtil.d("requestToCreateGroup: response json=" + Gson().toJson(response))
        val locationId = LocationManager.currentLocationId
        // The row is saved only after the groupId check, so a missing id stores no row.
        // The shared ref lets the later device-saving step read this same id.
        groupId.element = response.groupId
        val id = groupId.element
        if (id.isNullOrEmpty()) {
            // Throwing skips the add-devices call and sends mErrorInfo down the error path.
            throw Throwable(repository.mErrorInfo)
        }
        MFGroupDbUtils.saveGroup(locationId, id, groupName, bgName)
        return repository.addDeviceToGroupObservable(id, devices)
    }
}
