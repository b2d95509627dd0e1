/*
 * Parses a group control reply with Gson and, only when its result is "0", stores the requested
 * stateObj as the group's control state through DbUtils; the parsed response is returned either
 * way so callers can inspect failures.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupControlResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

class ControlGroupResponseHandler(
    private val groupAddress: Int,
    private val stateObj: JsonObject
) : (JsonObject) -> GroupControlResponse {

    override fun invoke(jsonObject: JsonObject): GroupControlResponse {
        LogUtil.d("BaseDataSource", "controlGroup: response json=$jsonObject")
        val response = Gson().fromJson<GroupControlResponse>(jsonObject.toString(), GroupControlResponse::class.java)
        if ("0" == response.result) {
            DbUtils.updateGroupControlState(groupAddress, stateObj)
        }
        return response
    }
}
