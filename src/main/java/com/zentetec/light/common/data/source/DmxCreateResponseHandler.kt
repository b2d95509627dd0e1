package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DmxCreateResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Handles the DMX create response — puts the returned address into the params and stores the DMX locally on success.
 */
internal class DmxCreateResponseHandler(
    private val params: JsonObject,
) : (JsonObject) -> DmxCreateResponse {
    override fun invoke(jsonObject: JsonObject): DmxCreateResponse {
        LogUtil.d("BaseDataSource", "createDmx: response json=$jsonObject")
        val responseBean = Gson().fromJson(jsonObject.toString(), DmxCreateResponse::class.java)
        // params is changed in place and before the result check, so the caller's object carries
        // the returned addr even when creation failed.
        params.addProperty("addr", responseBean.addr)
        if (responseBean.result == "0") {
            // params is stored with the new addr already added.
            DbUtils.saveDmx(params)
        }
        return responseBean
    }
}
