/*
 * Connects the CPU naming view to ConfigNetDataRepository. Each request passes a success and an
 * error Consumer to the repository and registers the returned disposable with
 * addOperatorDisposable. Successful results become the view's success or fail callbacks, while
 * request errors go to showError. A request is skipped when baseRepository is null, and view calls
 * are skipped while no view is attached.
 */
package com.zentetec.light.confignetwork.fragment.cpuname

import com.google.gson.JsonObject
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.confignetwork.source.ConfigNetDataSource
import io.reactivex.functions.Consumer

class CpuNamePresenter : AbsBasePresenter<CpuNameContract.View, ConfigNetDataSource>(
    ConfigNetDataRepository()
), CpuNameContract.Presenter {
    override fun start() {

    }

    override fun getDeviceInfo(ip: String) {
        baseRepository?.let {
            addOperatorDisposable(
                it.getDeviceInfo(
                    ip,
                    Consumer { jsonObject: JsonObject? ->
                        try {
                            if (jsonObject != null) {
                                // A missing or JSON-null staMac or deviceName throws here. The
                                // catch reports it through showDeviceFail.
                                val staMac: String? = jsonObject["staMac"].asString
                                val deviceName: String? = jsonObject["deviceName"].asString
                                baseView?.showDeviceInfo(staMac!!, deviceName, ip)
                            } else {
                                // A null body is treated like a parse failure and reported through
                                // showDeviceFail.
                                baseView?.showDeviceFail()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            baseView?.showDeviceFail()
                        }
                    },
                    Consumer {
                        // Errors from the request itself go to the base view's showError, not to
                        // showDeviceFail.
                        baseView?.showError()
                    }
                )
            )
        }
    }

    override fun nameCpu(ip: String, name: String) {
        baseRepository?.let {
            addOperatorDisposable(
                it.nameCpu(ip, name,
                    Consumer {
                        // A non-null device goes to showNameSuccess, with the request's ip passed
                        // along for the next page. A null result falls through the elvis to
                        // showNameFail.
                        it?.let {
                            baseView?.showNameSuccess(it, ip)
                        }?: baseView?.showNameFail()
                    },
                    Consumer {
                        baseView?.showError()
                    }
                )
            )
        }
    }
}
