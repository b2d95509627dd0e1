/*
 * Declares the presenter and view pair for the manual BLE pairing screen. The presenter fetches
 * the device list and switches pairing on or off, and the view gets a success or failure callback
 * for each request.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble.manual

import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.CBasePresenter
import com.zentetec.lightcn.common.data.bean.BleDeviceListResponse

interface ManualBleContract {
    interface Presenter: CBasePresenter<View> {
        fun list()
        fun setPairingStatus(enable: Boolean)
    }
    interface View: BaseView {
        fun showListSuccess(result: BleDeviceListResponse)
        fun showListFail()
        fun showSetPairingSuccess(enable: Boolean)
        fun showSetPairingFail()
    }
}
