package com.zentetec.light.common.network.api

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.OTAResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The controller's local HTTP API, as served by ApiFactory.strutController (default timeouts) and
 * ApiFactory.controllerLongTimeOut (uploads, downloads, slow actions). Each path takes the same
 * JSON body as the MQTT request with the same uri; the *WithUrl forms take a full URL instead of
 * the base address.
 */
@JvmSuppressWildcards
interface StrutController {

    @POST("/fixture")
    fun sendActionToFixture(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/group")
    fun sendActionToGroup(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/automation")
    fun sendActionToAutomation(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/input")
    fun sendActionToInput(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/dmx")
    fun sendActionToDmx(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/sensor")
    fun sendActionToSensor(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/device")
    fun configDevice(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST
    fun configDeviceWithUrl(@Url url: String, @Body requestBody: RequestBody): Observable<JsonObject>

    /** The url is http://ip/network or http://ip/manufacturing. */
    @POST
    fun configNetWithUrl(@Url url: String, @Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/smartSocket")
    fun sendActionToSmartSocket(@Body requestBody: RequestBody): Observable<JsonObject>

    /** Firmware versions, OTA trigger, status and checks of all modules, keyed by "action". */
    @POST("/batchOTA")
    fun batchAllOTA(@Body requestBody: RequestBody): Observable<JsonObject>

    @POST("/alexa")
    fun updateAlexaStatus(@Body requestBody: RequestBody): Observable<JsonObject>

    /** Stages one module image for the batch OTA. */
    @POST("/updateImage")
    fun prepareAllFw(
        @Header("Module") module: String,
        @Header("Subtype") subtype: String,
        @Header("Version") version: String,
        @Header("Blocking") blocking: String,
        @Body file: RequestBody
    ): Observable<OTAResponse>

    /** Same as prepareAllFw, for the DCM modules with the new MCU. */
    @POST("/updateImageNewMCU")
    fun prepareAllFwForNewMCU(
        @Header("Module") module: String,
        @Header("Subtype") subtype: String,
        @Header("Version") version: String,
        @Header("Blocking") blocking: String,
        @Body file: RequestBody
    ): Observable<OTAResponse>

    @POST("/ota")
    fun uploadFile(@Header("Module") module: String, @Body file: RequestBody): Observable<OTAResponse>

    @POST
    fun uploadFileWithUrl(
        @Url url: String,
        @Header("Module") module: String,
        @Body file: RequestBody
    ): Observable<OTAResponse>

    @POST("/ota")
    fun uploadFileWithAddress(
        @Header("Module") module: String,
        @Header("Address") address: Int,
        @Body file: RequestBody
    ): Observable<OTAResponse>

    @POST
    fun uploadFileWithUrlAndAddress(
        @Url url: String,
        @Header("Module") module: String,
        @Header("Address") address: Int,
        @Body file: RequestBody
    ): Observable<OTAResponse>

    @GET
    fun downloadFw(@Url url: String): Observable<ResponseBody>

    @GET
    fun getHttpInfoWithUrl(@Url url: String): Observable<JsonObject>

    /** POSTs to the sign-in token URL. */
    @POST
    fun thirdLoginToken(@Url url: String, @Body requestBody: RequestBody): Observable<JsonObject>
}
