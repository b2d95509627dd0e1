/*
 * Pairs the device list screen with its presenter, which first lists device addresses and then
 * reads their details, reporting each step through success or failure methods.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble

import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.CBasePresenter
import com.zentetec.lightcn.common.data.bean.BleDeviceListResponse
import com.zentetec.lightcn.common.data.bean.BleDeviceReadResponse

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
