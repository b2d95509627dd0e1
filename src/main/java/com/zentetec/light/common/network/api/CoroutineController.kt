/*
 * Declares a Retrofit interface of three POST calls that each send a raw request body and return a
 * Deferred JSON response, which callers await from a coroutine.
 */
package com.zentetec.light.common.network.api

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface CoroutineController {

    @POST("/device")
    fun requestDeviceAsync(@Body requestBody: RequestBody): Deferred<Response<JsonObject>>

    @POST("/remote")
    fun requestRemoteAsync(@Body requestBody: RequestBody): Deferred<Response<JsonObject>>

    @POST("/schedules")
    fun requestSchedulesAsync(@Body requestBody: RequestBody): Deferred<Response<JsonObject>>
}
