/*
 * Ends a rename-then-delete group update: logs the delete reply and removes devicesForDelete from
 * the group in the local store, without checking what the reply says.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import java.util.ArrayList
import org.json.JSONObject

class UpdateGroupWithDeleteHandler(val groupId:String, val devicesForDelete:ArrayList<String> ): (JSONObject)->Unit {
    override fun invoke(it: JSONObject) {
        LogUtil.d("BaseDataSource", "deleteDevicesFromGroupObservable: response=${Gson().toJson(it)}")
        MFGroupDbUtils.deletedevicesFromGroup(groupId, devicesForDelete)
    }
}
