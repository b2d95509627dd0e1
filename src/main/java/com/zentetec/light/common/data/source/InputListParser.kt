/*
 * Turns an input list response into an InputListResponse and mirrors its entries into the local
 * database, replacing the inputs that were stored before.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.InputListResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

internal object InputListParser : Function1<JsonObject, InputListResponse> {
    override fun invoke(jsonObject: JsonObject): InputListResponse {
        LogUtil.d("BaseDataSource", "listInput: response json=$jsonObject")
        val result = Gson().fromJson(
            jsonObject.toString(),
            InputListResponse::class.java
        )
        // All stored inputs are cleared first, so afterwards the database holds exactly this
        // response's entries, and a null input list leaves it empty.
        DbUtils.deleteAllInput()
        // Each entry is destructured by component order into inputNumber, friendlyName and
        // default.
        result.input?.forEach { (inputNumber, friendlyName, default) ->
            DbUtils.saveInput(
                inputNumber,
                friendlyName,
                default
            )
        }
        return result
    }
}
