/*
 * Sends device rename, bind and delete requests through the repository built in the constructor
 * and reports each reply to the attached view. A reply counts as success only when its result
 * field equals "0". Any other result, and the repository's error callback, both lead to the
 * matching fail method. Nothing happens while no repository is set, and replies are dropped while
 * no view is attached, since both are reached through safe calls.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble

import com.zentetec.light.common.AbsCBasePresenter
import com.zentetec.light.common.data.bean.BleDeviceModifyRequest
import com.zentetec.light.common.data.source.CStrutDataRepository
import com.zentetec.light.common.data.source.CStrutDataSource

class BleDeviceInfoPresenter :
    AbsCBasePresenter<BleDeviceInfoContract.View, CStrutDataSource>(
        CStrutDataRepository()
    ),
    BleDeviceInfoContract.Presenter {

    override fun name(modifyRequest: BleDeviceModifyRequest) {
        baseRepository?.modifyBleDevice(
            scope, modifyRequest,
            success = {
                if (it.result == "0") {
                    baseView?.showNameSuccess(it)
                } else {
                    baseView?.showNameFail()
                }
            }, error = {
                baseView?.showNameFail()
            }
        )
    }

    /**
     * Uses the same modifyBleDevice call as name; only the view callbacks it reports to differ.
     */
    override fun bind(modifyRequest: BleDeviceModifyRequest) {
        baseRepository?.modifyBleDevice(
            scope, modifyRequest,
            success = {
                if (it.result == "0") {
                    baseView?.showBindSuccess(it)
                } else {
                    baseView?.showBindFail()
                }
            }, error = {
                baseView?.showBindFail()
            }
        )
    }

    /**
     * The whole MAC list goes out in one repository call, so success or failure is reported once
     * for the batch, not per address.
     */
    override fun delete(macList: List<String>) {
        baseRepository?.deleteBleDevice(
            scope, macList,
            success = {
                if (it.result == "0") {
                    baseView?.showDeleteSuccess(it)
                } else {
                    baseView?.showDeleteFail()
                }
            }, error = {
                baseView?.showDeleteFail()
            }
        )
    }

}
