/*
 * Declares a Retrofit service with POST endpoints for /device, /remote and /schedules, each
 * sending a raw request body and returning a deferred HTTP response parsed as a JsonObject.
 */
package com.zentetec.lightcn.common.network.api

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface CoroutineController {
    @POST("/device")
    fun  requestDeviceAsync(@Body body: RequestBody): Deferred<Response<JsonObject>>

    @POST("/remote")
    fun  requestRemoteAsync(@Body body: RequestBody): Deferred<Response<JsonObject>>

    @POST("/schedules")
    fun  requestSchedulesAsync(@Body body: RequestBody): Deferred<Response<JsonObject>>
}
