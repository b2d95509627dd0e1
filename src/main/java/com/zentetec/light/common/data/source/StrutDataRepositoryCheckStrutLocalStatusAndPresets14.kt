package com.zentetec.light.common.data.source

/**
 * Error is discarded; no log, counter or state change follows.
 */
internal class StrutDataRepositoryCheckStrutLocalStatusAndPresets14 : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
    }
}
