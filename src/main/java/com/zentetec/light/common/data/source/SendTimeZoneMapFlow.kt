/*
 * Hand-written map stage: collecting this flow collects the upstream and routes each item through
 * a SendTimeZoneMapCollector wrapping the caller's collector.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SendTimeZoneMapFlow(
    private val upstream: Flow<JsonObject>
) : Flow<JsonObject> {
    override suspend fun collect(collector: FlowCollector<JsonObject>) {
        upstream.collect(SendTimeZoneMapCollector(collector, this))
    }
}
