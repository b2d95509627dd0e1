/*
 * Error callback that only logs the failure message; it neither rethrows nor changes any state.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.utils.LogUtil

object UpdateShadowForOldApiErrorHandler : (Throwable)->Unit{
    override fun invoke(e: Throwable) {
        LogUtil.d("BaseDataSource", "updateShadowForOldApi: error=${e.message}")
    }
}
