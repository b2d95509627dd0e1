/*
 * Logs the message of an error raised while downloading fan utility firmware, without rethrowing
 * it or recovering.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil

internal object FanUtilitiesFwsDownloadErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        LogUtil.d(
            "BaseDataSource",
            "getFanUtilitiesFws: response error=${error.message}"
        )
    }
}
