package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses `getGroupList` JSON into [GroupAddressesResponse] and, when result is `"0"`, deletes
 * stored groups by comparing them with the response.
 */
internal object GroupListParser : Function1<JsonObject, GroupAddressesResponse> {
    override fun invoke(jsonObject: JsonObject): GroupAddressesResponse {
        LogUtil.d("BaseDataSource", "getGroupList: response json=$jsonObject")
        val response: GroupAddressesResponse =
            Gson().fromJson(jsonObject.toString(), GroupAddressesResponse::class.java)
        // Only a "0" result prunes stored groups. The response is returned either way, so the
        // caller can inspect failure codes.
        if ("0" == response.result) {
            DbUtils.deleteAllGroupsByCompare(response)
        }
        return response
    }
}
