/*
 * Carries out the manual BLE screen's requests through CStrutDataRepository in the presenter's
 * scope and turns each reply into a view callback. A result of "0" counts as success; any other
 * result, or the error callback, counts as failure. getBaseView() is null-checked when each reply
 * arrives, so a reply with no view attached calls nothing.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble.manual

import androidx.core.util.Consumer

import com.zentetec.light.common.AbsCBasePresenter
import com.zentetec.light.common.data.source.CStrutDataRepository
import com.zentetec.light.common.data.source.CStrutDataSource

class ManualBlePresenter :
    AbsCBasePresenter<ManualBleContract.View, CStrutDataSource>(CStrutDataRepository()),
    ManualBleContract.Presenter {

    override fun list() {
        getBaseRepository()?.listBleDevice(
            getScope(),
            Consumer {
                if (it.result == "0") {
                    getBaseView()?.showListSuccess(it)
                } else {
                    getBaseView()?.showListFail()
                }
            },
            Consumer {
                getBaseView()?.showListFail()
            }
        )
    }

    override fun setPairingStatus(enable: Boolean) {
        getBaseRepository()?.setBleDevicePairing(
            getScope(),
            enable,
            Consumer {
                if (it.result == "0") {
                    // enable is passed back so the view knows whether pairing was opened or
                    // closed.
                    getBaseView()?.showSetPairingSuccess(enable)
                } else {
                    getBaseView()?.showSetPairingFail()
                }
            },
            Consumer {
                getBaseView()?.showSetPairingFail()
            }
        )
    }
}
