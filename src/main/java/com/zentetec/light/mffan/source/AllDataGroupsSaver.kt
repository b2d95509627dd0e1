/*
 * Turns the groups reply of the all-data load into a Boolean after logging and storing it; if
 * saving throws, no value is returned.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import org.json.JSONObject

internal object AllDataGroupsSaver : (JSONObject) -> Boolean {

    /**
     * Always returns true once the groups are stored.
     */
    override fun invoke(groupResponse: JSONObject): Boolean {
        LogUtil.d("BaseDataSource", "getAllData: groups response json=$groupResponse")

        MFDbUtils.saveGroupsList(groupResponse)
        return true
    }
}
