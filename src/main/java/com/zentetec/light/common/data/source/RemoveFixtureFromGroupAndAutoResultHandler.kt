package com.zentetec.light.common.data.source

import com.google.gson.JsonObject

object RemoveFixtureFromGroupAndAutoResultHandler : (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        // A missing response or a missing "result" key is ignored.
        if (response != null && response.has("result")) {
            // The result flag is read but not acted upon
            response["result"].asBoolean
        }
    }
}
