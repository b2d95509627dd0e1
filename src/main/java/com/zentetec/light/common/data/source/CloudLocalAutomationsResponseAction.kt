/*
 * Logs a cloud local automations response, then maps the whole JSON into CloudLocalAutoRes. It
 * saves the result under the locationId given at construction, not one read from the response.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CloudLocalAutoRes
import com.zentetec.light.common.utils.LocalAutoUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudLocalAutomationsResponseAction(val endpointType: String, val locationId: String) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        val msg = "getCloudLocalAutomations, endpointType=${endpointType}, response=${Gson().toJson(it)}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // Converting the object to a string and back with Gson binds the fields of
        // CloudLocalAutoRes by their JSON names.
        val localAutoRes =
            Gson().fromJson(it.toString(), CloudLocalAutoRes::class.java)
        LocalAutoUtils.saveAllLocalAutoByGet(locationId, localAutoRes)
    }
}
