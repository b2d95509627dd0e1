/*
 * Declares the asynchronous calls used to set up a device's network. Every call except
 * checkGetDeviceCertByCloud takes an ip, and checkGetDeviceCertByCloud takes client, certificate
 * and device-type ids instead. Each method takes a success callback for its typed result and a
 * failure callback for a Throwable. Each returns an RxJava Disposable that the caller can dispose
 * to stop receiving the result. Results arrive either as a raw Gson JsonObject or as a response
 * bean, and the interface keeps no state beyond what BaseDataSource declares.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.DeviceObjectBean
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.data.source.BaseDataSource
import com.zentetec.light.confignetwork.source.bean.CertInfo
import com.zentetec.light.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.light.confignetwork.source.bean.RewriteCertResponse
import com.zentetec.light.confignetwork.source.bean.ScanResultResponse
import com.zentetec.light.confignetwork.source.bean.ScanStartResponse
import com.zentetec.light.confignetwork.source.bean.ScanStatusResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File

/**
 * The Consumer<in T> parameters are contravariant, so a Consumer of any supertype of the result,
 * such as Consumer<Any>, is accepted as well.
 */
interface ConfigNetDataSource : BaseDataSource {

    fun checkIpAddress(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * Yields a NetStatusResponse, the same type that getIOTMCertId delivers.
     */
    fun checkNetStatus(
        ip: String,
        success: Consumer<in NetStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun checkGetDeviceCertByCloud(
        clientId: String,
        certID: String,
        deviceType: String,
        success: Consumer<in CheckGetCertResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun unProvision(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun setApStatus(
        ip: String,
        status: Boolean,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * The reply stays a raw JsonObject rather than a bean, so the caller must read its fields
     * itself.
     */
    fun startProvision(
        ip: String,
        action: Int,
        ssid: String,
        pwd: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * startToScanStatus, startToScanForNetworks and startToScanResult take the same ip and action
     * parameters but each yields its own response type.
     */
    fun startToScanStatus(
        ip: String,
        action: Int,
        success: Consumer<in ScanStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun startToScanForNetworks(
        ip: String,
        action: Int,
        success: Consumer<in ScanStartResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun startToScanResult(
        ip: String,
        action: Int,
        success: Consumer<in ScanResultResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun active(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun register(
        ip: String,
        owner: String,
        deviceName: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * nameCpu is the only call whose success type is DeviceObjectBean.
     */
    fun nameCpu(
        ip: String,
        deviceName: String,
        success: Consumer<in DeviceObjectBean>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * getDeviceInfo, getDeviceInfoAfterIOTMOTA and getDeviceInfoByAPOnly share one signature and
     * all return an unparsed JsonObject.
     */
    fun getDeviceInfo(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun getDeviceInfoAfterIOTMOTA(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun getIOTMCertId(
        ip: String,
        success: Consumer<in NetStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun rewriteIOTMCert(
        ip: String,
        clientId: String,
        certInfo: CertInfo,
        success: Consumer<in RewriteCertResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun getDeviceInfoByAPOnly(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable

    fun decommission(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * This is the only method whose failure callback is named error instead of fail; it takes the
     * firmware as a File together with a module header string.
     */
    fun uploadFwFile(
        ip: String,
        moduleHeader: String,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun resetNetwork(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

}
