/*
 * Fetches device addresses, then the device records for a given address list, and reports each
 * step to the attached view. Both calls go through the repository built in the constructor. A
 * result of "0" goes to the success method; any other result or an error callback goes to the fail
 * method.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble

import com.zentetec.light.common.AbsCBasePresenter
import com.zentetec.light.common.data.source.CStrutDataRepository
import com.zentetec.light.common.data.source.CStrutDataSource

class BleDevicesPresenter : AbsCBasePresenter<BleDevicesContract.View, CStrutDataSource>(
    CStrutDataRepository()), BleDevicesContract.Presenter {

    override fun list() {
        baseRepository?.listBleDevice(
            scope,
            success = {
                if (it.result == "0") {
                    baseView?.showListSuccess(it)
                } else {
                    baseView?.showListFail()
                }
            }, error = {
                baseView?.showListFail()
            }
        )
    }

    /**
     * The address list is forwarded as given, and an empty list is not checked here.
     */
    override fun read(list: List<String>) {
        baseRepository?.readBleDevice(
            scope, list,
            success = {
                if (it.result == "0") {
                    baseView?.showReadSuccess(it)
                } else {
                    baseView?.showReadFail()
                }
            }, error = {
                baseView?.showReadFail()
            }
        )
    }
}
