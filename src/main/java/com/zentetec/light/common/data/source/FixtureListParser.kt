package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses `getDeviceList` JSON into [FixtureAddressesResponse]; on result `"0"` compares it with the
 * saved fixtures and saves the SCM data, otherwise marks all fixtures offline.
 */
internal object FixtureListParser : Function1<JsonObject, FixtureAddressesResponse> {
    override fun invoke(jsonObject: JsonObject): FixtureAddressesResponse {
        LogUtil.d("BaseDataSource", "getDeviceList: response json=$jsonObject")
        val addressesResponse = Gson().fromJson(jsonObject.toString(), FixtureAddressesResponse::class.java)

        // Any code other than "0" marks all fixtures offline. On "0", the comparison with saved
        // fixtures runs before the SCM data is saved.
        if ("0" == addressesResponse.result) {
            DbUtils.compareFixturesWithSaved(addressesResponse)
            DbUtils.saveSCMData(addressesResponse)
        } else {
            FixtureDbUtils.saveAllFixturesOffLine()
        }
        return addressesResponse
    }
}
