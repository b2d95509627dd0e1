/*
 * Wraps a JSON flow so that collecting it sends every upstream value through a
 * SendTimeZoneMappedCollector built from the downstream collector and this flow.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SendTimeZoneMappedFlow(
    private val flow: Flow<JsonObject>
) : Flow<JsonObject> {

    override suspend fun collect(collector: FlowCollector<JsonObject>) {
        flow.collect(SendTimeZoneMappedCollector(collector, this))
    }
}
