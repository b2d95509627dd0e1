/*
 * Queries the device at the given IP through the config-network repository and turns the JSON
 * reply into a call on the attached view. The subscription the repository returns is kept with
 * addOperatorDisposable. A reply with both staMac and deviceName reaches showDeviceInfo. A null
 * reply, a missing field or any exception while reading reaches showDeviceFail, while a request
 * error reaches showError instead.
 */
package com.zentetec.light.confignetwork.fragment.wifi.connectAP

import com.google.gson.JsonObject
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.confignetwork.source.ConfigNetDataSource

import io.reactivex.functions.Consumer

class ConnectAPPresenter :
    AbsBasePresenter<ConnectAPContract.View, ConfigNetDataSource>(ConfigNetDataRepository()),
    ConnectAPContract.Presenter {
    override fun start() {

    }
    override fun getDeviceInfoByAPOnly(ip: String) {
        baseRepository?.getDeviceInfoByAPOnly(ip, success = Consumer<JsonObject> {
            onDeviceInfo(it, ip)
        }, fail = Consumer<Throwable> {
            onDeviceInfoError(it)
        })?.let { addOperatorDisposable(it) }
    }

    private fun onDeviceInfoError(e: Throwable?) {
        baseView?.showError()
    }

    private fun onDeviceInfo(result: JsonObject?, ip: String) {
        try {
            if (result != null){
                if (result.has("staMac") && result.has("deviceName")){
                    // A field that holds JSON null makes asString throw, and the catch below turns
                    // that into showDeviceFail.
                    val staMac = result.get("staMac")?.asString ?: ""
                    val deviceName = result.get("deviceName")?.asString ?: ""
                    baseView?.showDeviceInfo(staMac,deviceName,ip)
                }else{
                    baseView?.showDeviceFail()
                }
            }else{
                baseView?.showDeviceFail()
            }
        }catch (e:Exception){
            baseView?.showDeviceFail()
            e.printStackTrace()
        }
    }

}
