/*
 * Asks the repository for the list of device addresses, then for the details of the given
 * addresses, and passes each reply to the list screen. Only a result field equal to the string "0"
 * counts as success; other values and the error callback both go to the failure method.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble

import com.zentetec.lightcn.common.AbsCBasePresenter
import com.zentetec.lightcn.common.data.source.CStrutDataRepository
import com.zentetec.lightcn.common.data.source.CStrutDataSource

class BleDevicesPresenter : AbsCBasePresenter<BleDevicesContract.View, CStrutDataSource>(
    CStrutDataRepository()
), BleDevicesContract.Presenter {
    override fun list() {
        baseRepository?.listBleDevice(scope, {result ->
            if (result.result == "0") {
                baseView?.showListSuccess(result)
            } else {
                baseView?.showListFail()
            }
        }, {thr ->
            baseView?.showListFail()
        })
    }

    /**
     * The addresses passed in are sent unchanged; the fragment supplies the ones returned by list.
     */
    override fun read(list: List<String>) {
        baseRepository?.readBleDevice(scope, list, { result ->
            if (result.result == "0") {
                baseView?.showReadSuccess(result)
            } else {
                baseView?.showReadFail()
            }
        }, {thr ->
            baseView?.showReadFail()
        })
    }
}
