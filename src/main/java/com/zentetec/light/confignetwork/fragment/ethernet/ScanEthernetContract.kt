/*
 * Pairs a view and presenter for fetching info on a device found by NsdHelper; success hands back
 * the JSON response with the same DeviceInfo, failure carries no data.
 */
package com.zentetec.light.confignetwork.fragment.ethernet

import com.google.gson.JsonObject
import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.manager.NsdHelper

interface ScanEthernetContract {
    interface View: BaseView{
        /**
         * On success the view receives the device together with its response.
         */
        fun showDeviceInfoSuccess(jsonObject: JsonObject, deviceInfo: NsdHelper.DeviceInfo)
        fun showDeviceInfoFail()
    }
    interface Presenter: BasePresenter<View>{
        /**
         * The given DeviceInfo is what the view receives again in showDeviceInfoSuccess.
         */
        fun getDeviceInfo(deviceInfo : NsdHelper.DeviceInfo)
    }
}
