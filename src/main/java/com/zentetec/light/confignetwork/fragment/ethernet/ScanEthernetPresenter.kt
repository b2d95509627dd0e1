/*
 * Looks up details for each found device by its IP through the repository and reports the result
 * to the attached view. A non-null result goes to showDeviceInfoSuccess with the device; a null
 * result or a failed request goes to showDeviceInfoFail. Each request's disposable is passed to
 * addOperatorDisposable.
 */
package com.zentetec.light.confignetwork.fragment.ethernet

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.manager.NsdHelper.DeviceInfo
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.confignetwork.source.ConfigNetDataSource

import io.reactivex.functions.Consumer

class ScanEthernetPresenter :
    AbsBasePresenter<ScanEthernetContract.View, ConfigNetDataSource>(ConfigNetDataRepository()),
    ScanEthernetContract.Presenter {

    override fun start() {
    }

    override fun getDeviceInfo(deviceInfo: DeviceInfo) {
        // Without a repository no lookup runs, and the view gets no callback at all.
        val repository = baseRepository ?: return
        addOperatorDisposable(
            repository.getDeviceInfo(deviceInfo.ip,
                Consumer {
                    // An exception thrown by the view's callbacks is printed here and not passed
                    // to the failure consumer.
                    try {
                        if (it != null) {
                            baseView?.showDeviceInfoSuccess(it, deviceInfo)
                        } else {
                            baseView?.showDeviceInfoFail()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, Consumer {
                    baseView?.showDeviceInfoFail()
                })
        )
    }
}
