package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses the reply into AllOTAStatusResponse without checking its result.
 */
object StrutDataRepositoryGetAllOTAStatusObservable1 : Function1<JsonObject, AllOTAStatusResponse> {
    override fun invoke(p1: JsonObject): AllOTAStatusResponse {
        LogUtil.d("BaseDataSource", "getAllOTAStatus: response json=$p1")
        return Gson().fromJson<AllOTAStatusResponse>(
            p1.toString(),
            AllOTAStatusResponse::class.java
        )
    }
}
