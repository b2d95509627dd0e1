/*
 * Splits the manual BLE screen into a view and a presenter: the presenter lists devices and
 * switches pairing on or off, and answers each request through a success or fail callback on the
 * view.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble.manual

import com.zentetec.light.common.BaseView
import com.zentetec.light.common.CBasePresenter
import com.zentetec.light.common.data.bean.BleDeviceListResponse

interface ManualBleContract {
    interface View : BaseView {
        fun showListSuccess(result: BleDeviceListResponse)
        fun showListFail()

        fun showSetPairingSuccess(enable: Boolean)
        fun showSetPairingFail()
    }

    interface Presenter : CBasePresenter<View> {
        fun list()
        fun setPairingStatus(enable: Boolean)
    }
}
