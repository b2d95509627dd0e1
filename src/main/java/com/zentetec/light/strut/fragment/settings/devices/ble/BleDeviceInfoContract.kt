/*
 * Defines the contract between presenter and view for editing a BLE device. The presenter sends
 * bind, rename and delete requests, and for each one the view receives a matching success or fail
 * callback.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble

import com.zentetec.light.common.BaseView
import com.zentetec.light.common.CBasePresenter
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.BleDeviceModifyRequest

interface BleDeviceInfoContract {

    /**
     * bind pairs with showBind*, name with showName*, and delete, which takes several MACs at
     * once, with showDelete*.
     */
    interface Presenter : CBasePresenter<View> {
        /**
         * bind
         */
        fun bind(request: BleDeviceModifyRequest)

        /**
         * name
         */
        fun name(request: BleDeviceModifyRequest)

        /**
         * delete
         */
        fun delete(macs: List<String>)
    }

    /**
     * Success callbacks receive the returned BaseResponse, while fail callbacks carry no detail.
     */
    interface View : BaseView {
        /**
         * bind fail
         */
        fun showBindFail()

        /**
         * bind success
         */
        fun showBindSuccess(baseResponse: BaseResponse)

        /**
         * delete fail
         */
        fun showDeleteFail()

        /**
         * delete success
         */
        fun showDeleteSuccess(deleteResponse: BaseResponse)

        /**
         * name fail
         */
        fun showNameFail()

        /**
         * name success
         */
        fun showNameSuccess(baseResponse: BaseResponse)
    }
}
