/*
 * Flow collector that forwards each JSON reply from the time zone send directly to the success
 * consumer.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.FlowCollector

internal class SendTimeZoneInlinedCollector(
    private val success: Consumer<in JsonObject>
) : FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        success.accept(value)
    }
}
