/*
 * Collects a flow of JSON objects on the main dispatcher of the given scope and parses each one
 * with Gson into a ScheduleListResponse. Each schedule in it is written through
 * ScheduleDbUtils.modifySchedule, then the response goes to success. Parse or database exceptions
 * go to fail.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.utils.ScheduleDbUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class ScheduleListLauncher(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in ScheduleListResponse>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope the flow is never collected and no callback fires.
        if (scope != null) {
            scope.launch(Dispatchers.Main) {
                val mappedFlow: Flow<ScheduleListResponse> = flow
                    .map { json ->
                        Gson().fromJson(json.toString(), ScheduleListResponse::class.java)
                    }
                // If data is null the database step is skipped but success still receives the
                // response. If a schedule fails midway, the earlier ones stay modified.
                mappedFlow
                    .onEach { response ->
                        response.data?.forEach { schedule ->
                            ScheduleDbUtils.modifySchedule(schedule = schedule)
                        }
                    }
                    .catch { e ->
                        fail.accept(e)
                    }.collect { success.accept(it) }
            }
        }
    }
}
