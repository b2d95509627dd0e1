/*
 * Turns each JSON response from a flow into a small JSON object holding a time zone and a UTC
 * offset, and hands it to the success consumer on the main dispatcher. Invoking the handler starts
 * collection in the given scope, so a null scope means the flow is never collected. Errors thrown
 * upstream or while mapping go to the fail consumer. A key missing either field still reaches
 * success, as an object with only an "error" property.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** Collects the brain's time zone response on the main thread and reports it to the consumers. */
internal class SendTimeZoneToBrainHandler(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in JsonObject>,
) : (Flow<JsonObject>) -> Unit {

    override fun invoke(flow: Flow<JsonObject>) {
        scope?.launch(Dispatchers.Main) {
            flow
                .map { json ->
                    // JSON structure: {Key: "MYRTC|T=TimeZoneId|O=UTC OffSet|", Value: ""}
                    val key = json.get("Key")?.asString ?: ""
                    LogUtil.d("BaseDataSource", "sendTimeZoneToBrain: MQTT response key=$key")

                    // Parse TimeZone and Offset from Key string
                    val timeZoneMatch = Regex("""T=([^|]+)""").find(key)
                    val offsetMatch = Regex("""O=([^|]+)""").find(key)

                    when {
                        // Both fields must match; if only one is found, the error object is
                        // emitted instead of a partial result.
                        timeZoneMatch != null && offsetMatch != null -> {
                            val resTimeZone = timeZoneMatch.groupValues[1]
                            val resOffset = offsetMatch.groupValues[1]
                            LogUtil.d("BaseDataSource", "sendTimeZoneToBrain: parsed timeZone=$resTimeZone, offset=$resOffset")
                            JsonObject().apply {
                                addProperty("TimeZone", resTimeZone)
                                addProperty("UTCOffset", resOffset)
                            }
                        }
                        else -> {
                            LogUtil.e("BaseDataSource", "sendTimeZoneToBrain: failed to parse key=$key")
                            JsonObject().apply { addProperty("error", "No MYRTC data found") }
                        }
                    }
                }
                .catch { err -> fail.accept(err) }
                .collect { json -> success.accept(json) }
        }
    }
}
