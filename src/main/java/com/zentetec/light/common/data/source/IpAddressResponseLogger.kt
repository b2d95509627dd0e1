/*
 * Logs the IP-address check response JSON at debug level, calling LogUtil.d without a tag.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

internal object IpAddressResponseLogger : (JsonObject) -> Unit {
    override fun invoke(jsonObject: JsonObject) {
        LogUtil.d("checkIpAddress: response json=$jsonObject")
    }
}
