package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.FixtureDbUtils

/**
 * Marks all fixtures offline when the device list request fails.
 */
internal object FixtureListErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // A failed request has the same effect as a non-"0" result.
        FixtureDbUtils.saveAllFixturesOffLine()
    }
}
