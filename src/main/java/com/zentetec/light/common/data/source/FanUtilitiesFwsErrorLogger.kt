package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the `getFanUtilitiesFws` error message via [LogUtil].
 */
private object FanUtilitiesFwsErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // Logs only the message; a null message prints as "null".
        LogUtil.d("BaseDataSource", "getFanUtilitiesFws: response error=${e.message}")
    }
}
