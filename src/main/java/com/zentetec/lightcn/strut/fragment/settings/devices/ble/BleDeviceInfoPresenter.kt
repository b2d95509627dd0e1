/*
 * Turns the edit screen's rename, bind and delete actions into repository calls on the presenter's
 * scope and hands each reply to the view. A reply counts as success only when its result field is
 * the string "0"; any other value and the error callback both go to the same failure method. The
 * repository and view are reached through safe calls, so nothing happens while either is null.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble

import com.zentetec.lightcn.common.AbsCBasePresenter
import com.zentetec.lightcn.common.data.bean.BleDeviceModifyRequest
import com.zentetec.lightcn.common.data.source.CStrutDataRepository
import com.zentetec.lightcn.common.data.source.CStrutDataSource

class BleDeviceInfoPresenter : AbsCBasePresenter<BleDeviceInfoContract.View, CStrutDataSource>(
    CStrutDataRepository()
), BleDeviceInfoContract.Presenter {
    override fun name(modifyRequest: BleDeviceModifyRequest) {
        // name and bind send the same modifyBleDevice call and differ only in which view methods
        // they report to; this is what lets the fragment run rename first and then bind.
        baseRepository?.modifyBleDevice(scope, modifyRequest,{ result ->
            if (result.result == "0") {
                baseView?.showNameSuccess(result)
            } else {
                baseView?.showNameFail()
            }
        },{ thr ->
           baseView?.showNameFail()
        })
    }

    override fun bind(modifyRequest: BleDeviceModifyRequest) {
        baseRepository?.modifyBleDevice(scope, modifyRequest,{ result ->
            if (result.result == "0") {
                baseView?.showBindSuccess(result)
            } else {
                baseView?.showBindFail()
            }
        },{ thr ->
            baseView?.showBindFail()
        })
    }

    override fun delete(macList: List<String>) {
        baseRepository?.deleteBleDevice(scope, macList,{ result ->
            if (result.result == "0") {
                baseView?.showDeleteSuccess(result)
            } else {
                baseView?.showDeleteFail()
            }
        },{ thr ->
            baseView?.showDeleteFail()
        })
    }

}
