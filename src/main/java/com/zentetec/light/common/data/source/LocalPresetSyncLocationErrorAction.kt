/*
 * An error action that takes a Throwable and does nothing with it.
 */
package com.zentetec.light.common.data.source

internal class LocalPresetSyncLocationErrorAction : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
    }
}
