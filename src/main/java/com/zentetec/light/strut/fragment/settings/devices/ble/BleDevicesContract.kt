/*
 * Declares the two-step device listing exchange: the presenter's list and read calls each end in
 * exactly one success or fail method on the view.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble

import com.zentetec.light.common.BaseView
import com.zentetec.light.common.CBasePresenter
import com.zentetec.light.common.data.bean.BleDeviceListResponse
import com.zentetec.light.common.data.bean.BleDeviceReadResponse

interface BleDevicesContract {
    interface View : BaseView {
        fun showListSuccess(result: BleDeviceListResponse)
        fun showListFail()

        fun showReadSuccess(result: BleDeviceReadResponse)
        fun showReadFail()
    }

    interface Presenter : CBasePresenter<View> {
        fun list()

        fun read(list: List<String>)
    }

}
