/*
 * Logs the message of the error passed in, or null when there is none, at debug level.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import com.zentetec.light.common.utils.LogUtil

internal object AxisIntervalErrorLogger : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        LogUtil.d("startControlAxisInterval throwable=${throwable?.message}")
    }
}
