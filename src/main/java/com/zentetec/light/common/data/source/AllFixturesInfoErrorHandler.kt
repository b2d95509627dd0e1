/*
 * Takes a failed all-fixtures request for one controller, logs it and passes cpuMac to
 * FixtureDbUtils.setCPUFixturesOffline.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.LogUtil

class AllFixturesInfoErrorHandler(
    private val cpuMac: String,
) : Function1<Throwable, Unit> {
    /**
     * Every Throwable takes this same path, because its type and message are never read.
     */
    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "getAllFixturesInfo: response error")
        FixtureDbUtils.setCPUFixturesOffline(cpuMac)
    }
}
