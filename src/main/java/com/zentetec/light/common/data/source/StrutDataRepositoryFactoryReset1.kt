package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

/**
 * Only logs the reply. A null reply is ignored.
 */
object StrutDataRepositoryFactoryReset1 : Function1<JsonObject?, Unit> {
    override fun invoke(p1: JsonObject?) {
        if (p1 != null) {
            LogUtil.d("BaseDataSource", "factoryReset: response json=$p1")
        }
    }
}
