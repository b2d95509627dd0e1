/*
 * Accepts any throwable and does nothing with it, so every error is discarded.
 */
package com.zentetec.light.common.manager

object ShadowPollErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // Ignore
    }
}
