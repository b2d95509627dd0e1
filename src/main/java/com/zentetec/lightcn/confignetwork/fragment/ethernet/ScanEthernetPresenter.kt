/*
 * Looks up one discovered device's info by IP through the repository and reports the result to the
 * attached view.
 */
package com.zentetec.lightcn.confignetwork.fragment.ethernet

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.manager.NsdHelper.DeviceInfo
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataRepository
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataSource

class ScanEthernetPresenter : AbsBasePresenter<ScanEthernetContract.View, ConfigNetDataSource>(ConfigNetDataRepository()), ScanEthernetContract.Presenter {
    override fun start() {}

    override fun getDeviceInfo(deviceInfo: DeviceInfo) {
        // A non-null reply goes to showDeviceInfoSuccess, while a null reply or the error callback
        // goes to showDeviceInfoFail. Exceptions from the view are printed, not rethrown. A
        // non-null returned handle is passed to addOperatorDisposable.
        baseRepository?.getDeviceInfo(deviceInfo.ip, { jsonObject ->
            try {
                if (jsonObject != null) {
                    baseView?.showDeviceInfoSuccess(jsonObject, deviceInfo)
                } else {
                    baseView?.showDeviceInfoFail()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, {
            baseView?.showDeviceInfoFail()
        })?.let { addOperatorDisposable(it) }
    }
}
