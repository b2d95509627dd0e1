/*
 * Updates the fixture store for one controller from an all-fixtures response parsed with Gson,
 * calling FixtureDbUtils with cpuMac.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AllFixturesResponses
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.LogUtil

class AllFixturesInfoResponseHandler(
    private val cpuMac: String,
) : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
        LogUtil.d("BaseDataSource", "getAllFixturesInfo: response json=$json")
        // A null body, or one without a fixture key, makes no store call.
        if (json != null && json.has("fixture")) {
            val response = Gson().fromJson(json.toString(), AllFixturesResponses::class.java)
            // Any result other than "0" sends cpuMac to setCPUFixturesOffline instead.
            if ("0" == response.result) {
                val fixtures = response.fixture
                // An empty or null list skips the compare-delete, but saveAllOnlineFixtures still
                // runs.
                if (!fixtures.isNullOrEmpty()) {
                    val fixtureAddresses = fixtures.map { it.addr }
                    // Only each fixture's addr goes into the compare, together with action and
                    // result.
                    val savedOnlineFixturesResponse = FixtureAddressesResponse(
                        response.action,
                        response.result,
                        fixtureAddresses
                    )
                    FixtureDbUtils.deleteAllFixturesByCompare(cpuMac, savedOnlineFixturesResponse)
                }
                FixtureDbUtils.saveAllOnlineFixtures(cpuMac, response)
            } else {
                FixtureDbUtils.setCPUFixturesOffline(cpuMac)
            }
        }
    }
}
