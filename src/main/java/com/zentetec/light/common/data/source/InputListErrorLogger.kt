/*
 * Debug-logs only the message of a failed input list request; the throwable itself is not
 * rethrown.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil

internal object InputListErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        LogUtil.d("BaseDataSource", "listInput: error =${it.message}")
    }
}
