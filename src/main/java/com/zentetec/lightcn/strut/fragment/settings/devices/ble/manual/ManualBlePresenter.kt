/*
 * Connects the manual BLE view to the data repository. Each call starts a request on the
 * presenter's scope and maps the reply to a single view callback. A result of "0" counts as
 * success, while any other result or the error callback reports failure. A null repository skips
 * the request, and a null view skips the callback.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble.manual

import com.zentetec.lightcn.common.AbsCBasePresenter
import com.zentetec.lightcn.common.data.source.CStrutDataRepository
import com.zentetec.lightcn.common.data.source.CStrutDataSource

class ManualBlePresenter: AbsCBasePresenter<ManualBleContract.View, CStrutDataSource>(CStrutDataRepository()),
    ManualBleContract.Presenter {

    override fun list() {
        getBaseRepository()?.listBleDevice(scope, {
            if (it.result == "0") {
                getBaseView()?.showListSuccess(it)
            } else {
                getBaseView()?.showListFail()
            }
        }, {
            getBaseView()?.showListFail()
        })
    }

    override fun setPairingStatus(enable: Boolean) {
        getBaseRepository()?.setBleDevicePairing(scope, enable, {
            if (it.result == "0") {
                getBaseView()?.showSetPairingSuccess(enable)
            } else {
                getBaseView()?.showSetPairingFail()
            }
        }, {
            getBaseView()?.showSetPairingFail()
        })
    }
}
