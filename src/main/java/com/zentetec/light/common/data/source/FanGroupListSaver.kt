package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils

import org.json.JSONObject

/**
 * Logs the MF fan group list, then replaces all stored groups with it.
 */
private object FanGroupListSaver : Function1<JSONObject, Unit> {
    override fun invoke(groups: JSONObject) {
        val resume = "mf getFanGroupList: response json=  $groups"
        LogUtil.d("BaseDataSource", resume)
        LogToCloudUtils.saveLogToFile(resume)

        // Delete runs before save, so groups missing from this reply are not kept alongside the
        // new ones.
        MFDbUtils.deleteAllGroups()
        MFDbUtils.saveGroupsList(groups)
    }
}
