/*
 * Processes the group create reply: it parses the reply into a GroupCreateResponse and, on result
 * "0", saves the group locally.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Handles the group create response — parses it and stores the group locally on success.
 */
internal class GroupCreateHandler(
    private val groupName: String,
    private val fixturesList: List<Int>,
    private val isFavorite: Boolean,
    private val bgName: String?,
) : (JsonObject) -> GroupCreateResponse {
    override fun invoke(jsonObject: JsonObject): GroupCreateResponse {
        // Only the debug log receives this reply, not the cloud log file.
        LogUtil.d("BaseDataSource", "createGroup: response json=$jsonObject")
        val responseBean = Gson().fromJson(jsonObject.toString(), GroupCreateResponse::class.java)
        if ("0" == responseBean.getResult()) {
            // Unlike DeviceGroupCreateHandler, this takes the address from the reply and passes no
            // CPU MAC. bgName may be null here.
            DbUtils.saveANewGroupInfo(groupName, responseBean.addr, fixturesList, isFavorite, bgName)
        }
        return responseBean
    }
}
