package com.zentetec.light.common.data.source

import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import kotlin.jvm.internal.Ref

/**
 * Ignores the add-devices reply and returns the id stored earlier in the shared groupId holder.
 * The result is null if that holder was never set.
 */
class RequestToCreateFanGroupResultMapper(private val groupId: Ref.ObjectRef<String?>) : (MFAddDevicesToGroupResponse) -> String? {
    override fun invoke(response: MFAddDevicesToGroupResponse): String? {
        return groupId.element
    }
}
