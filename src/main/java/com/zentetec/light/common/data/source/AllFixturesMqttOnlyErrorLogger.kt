/*
 * Error callback for the MQTT-only all-fixtures request; it logs the failure and changes no stored
 * state.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil

object AllFixturesMqttOnlyErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "getAllFixturesMQTTOnly: response error")
    }
}
