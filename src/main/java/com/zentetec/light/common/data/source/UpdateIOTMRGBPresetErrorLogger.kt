/*
 * Error consumer for the IOTM RGB preset update that only writes the message to the debug log.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

internal object UpdateIOTMRGBPresetErrorLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        LogUtil.d("BaseDataSource", "updateIOTMRGBPreset: response error=" + it.message)
    }
}
