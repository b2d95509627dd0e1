package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil

/**
 * Only logs the failure. Stored state is not changed.
 */
object StrutDataRepositoryGetAllFixturesMQTTOnly2 : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        LogUtil.d("BaseDataSource", "getAllFixturesMQTTOnly: response error")
    }
}
