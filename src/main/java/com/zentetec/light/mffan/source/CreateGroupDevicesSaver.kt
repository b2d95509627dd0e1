/*
 * Last step of group creation: logs the add-devices response and stores the group only when that
 * response is non-null, using the id from a shared reference.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import kotlin.jvm.internal.Ref
import java.util.HashMap

/**
 * After adding devices to a newly-created group, saves the group with its
 * devices locally.
 */
internal class CreateGroupDevicesSaver(
    private val groupId: Ref.ObjectRef<String?>,
    private val devices: HashMap<String, String>
) : Function1<MFAddDevicesToGroupResponse?, Unit> {
    override fun invoke(response: MFAddDevicesToGroupResponse?) {
        LogUtil.d("requestToCreateGroup addDeviceToGroup response json=" + Gson().toJson(response))
        if (response != null) {
            // An earlier step must fill the ref; a null element throws NullPointerException here.
            MFGroupDbUtils.saveGroupWithDevices(groupId.element!!, devices)
        }
    }
}
