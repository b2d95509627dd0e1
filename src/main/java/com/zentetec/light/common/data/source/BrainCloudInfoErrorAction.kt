/*
 * Logs the message of a failed brain cloud info request under the BaseDataSource tag and does
 * nothing else.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil

object BrainCloudInfoErrorAction : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        LogUtil.d("BaseDataSource", "getBrainCloudInfo: response error=${it.message}")
    }
}
