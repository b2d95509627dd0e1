/*
 * Launches a coroutine on the main dispatcher that collects the given JSON flow through
 * SendTimeZoneMappedFlow, passing each emitted object to the success consumer and any upstream
 * exception to the fail consumer.
 */
package com.zentetec.lightcn.common.data.source

import androidx.core.util.Consumer
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class SendTimeZoneLauncher(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in JsonObject>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing is launched, so neither callback ever runs.
        scope?.launch(Dispatchers.Main) {
            SendTimeZoneMappedFlow(flow)
                .catch {
                    fail.accept(it)
                }.collect {
                    success.accept(it)
                }
        }
    }
}
