/*
 * Turns a device group reply into a GroupCreateResponse by copying only its "result" string,
 * pairing it with the group address fixed at construction rather than parsing the whole reply.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyDeviceGroup].
 */
internal class DeviceGroupModifyHandler(
    private val groupAddress: Int
) : (JsonObject) -> GroupCreateResponse {
    /**
     * Reports the reply's result for groupAddress.
     */
    override fun invoke(json: JsonObject): GroupCreateResponse {
        LogUtil.d("BaseDataSource", "deleteGroup: response json=$json")
        // A reply without a "result" key gives a null result; the first and last fields are fixed
        // constants, not read from the reply.
        val response = GroupCreateResponse(0, json.get("result")?.asString, groupAddress, "")
        return response
    }
}
