/*
 * Pairs the device edit screen with its presenter: the presenter sends rename, bind and delete
 * requests, and each outcome comes back through a matching success or failure method on the view.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble

import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.CBasePresenter
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.BleDeviceModifyRequest

interface BleDeviceInfoContract {
    interface View : BaseView {
        fun showNameSuccess(result: BaseResponse)
        fun showNameFail()
        fun showBindSuccess(result: BaseResponse)
        fun showBindFail()
        fun showDeleteSuccess(result: BaseResponse)
        fun showDeleteFail()
    }

    interface Presenter : CBasePresenter<View>{
        fun name(modifyRequest: BleDeviceModifyRequest)
        fun bind(modifyRequest: BleDeviceModifyRequest)
        /**
         * Takes a list of addresses, so one request can remove several devices; the edit screen
         * passes a single address.
         */
        fun delete(macList: List<String>)
    }
}
