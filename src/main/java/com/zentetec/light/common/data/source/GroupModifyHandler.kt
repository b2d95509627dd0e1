package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupModifyResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyGroup].
 */
internal class GroupModifyHandler(
    private val groupName: String?,
    private val groupAddress: Int,
    private val fixturesList: List<Int>?,
    private val isFavorite: Boolean?,
    private val bgName: String?
) : (JsonObject) -> GroupModifyResponse {
    /**
     * The group is updated locally only after the device answers with result "0" to a change
     * that names the group and its fixtures. Otherwise the stored group is left as before.
     */
    override fun invoke(json: JsonObject): GroupModifyResponse {
        LogUtil.d("BaseDataSource", "modifyGroup: response json=$json")
        val response = Gson().fromJson(json.toString(), GroupModifyResponse::class.java)
        if ("0" == response.result && groupName != null && fixturesList != null) {
            DbUtils.updateGroupInfo(
                groupName = groupName,
                groupAddr = groupAddress,
                fixturesList = fixturesList,
                isFavorite = isFavorite,
                bgName = bgName
            )
        }
        return response
    }
}
