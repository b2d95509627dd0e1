/*
 * Connects the CPU name screen to ConfigNetDataRepository. Each request gives the repository a
 * result callback and an error callback and turns the outcome into one view call. A null result
 * becomes a failure callback, and a repository error becomes showError. The returned handle, when
 * there is one, is registered with addOperatorDisposable.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpuname

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataRepository
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataSource

class CpuNamePresenter : AbsBasePresenter<CpuNameContract.View, ConfigNetDataSource>(ConfigNetDataRepository()), CpuNameContract.Presenter {

    override fun start() {

    }

    override fun getDeviceInfo(ip: String) {
        baseRepository?.getDeviceInfo(ip, {
            // A field that fails to read throws here and is printed. The view then receives
            // showDeviceFail.
            try {
                if (it != null) {
                    // Both fields are read before the view is called, so a bad deviceName drops
                    // the whole result, MAC included.
                    val staMac = it.get("staMac").asString
                    val deviceName = it.get("deviceName").asString
                    baseView?.showDeviceInfo(staMac, deviceName, ip)
                } else {
                    baseView?.showDeviceFail()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                baseView?.showDeviceFail()
            }
        }, {
            baseView?.showError()
        })?.let { addOperatorDisposable(it) }
    }

    override fun nameCpu(ip: String, name: String) {
        baseRepository?.nameCpu(ip, name, {
            if (it != null) {
                // The original ip is passed on with the bean so the view can open the next page
                // for the same device.
                baseView?.showNameSuccess(it, ip)
            } else {
                baseView?.showNameFail()
            }
        }, {
            baseView?.showError()
        })?.let { addOperatorDisposable(it) }
    }
}
