/*
 * Only logs a token refresh reply when one is present. A null reply does nothing, and no token is
 * stored here.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

object RefreshThirdLoginTokenHandler : (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        if (response != null) {
            LogUtil.d("BaseDataSource", "refreshThirdLoginToken: response json=$response")
        }
    }
}
