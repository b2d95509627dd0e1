/*
 * Side-effect handler for a groups reply: it returns nothing, leaves the reply unchanged and
 * stores it with the same call AllDataGroupsSaver uses.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import org.json.JSONObject

internal object GroupsResponseSaver : (JSONObject) -> Unit {

    /**
     * Logs the groups response and stores it.
     */
    override fun invoke(groupResponse: JSONObject) {
        LogUtil.d("BaseDataSource", "getGroups: response json=$groupResponse")
        MFDbUtils.saveGroupsList(groupResponse)
    }
}
