/*
 * Defines the view and presenter pair for fetching a discovered device's details: getDeviceInfo
 * takes an NsdHelper.DeviceInfo and answers through showDeviceInfoSuccess, with the JSON and that
 * device, or through showDeviceInfoFail.
 */
package com.zentetec.lightcn.confignetwork.fragment.ethernet

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.manager.NsdHelper

interface ScanEthernetContract {
  interface View : BaseView {
    fun showDeviceInfoSuccess(jsonObject: JsonObject, deviceInfo: NsdHelper.DeviceInfo)

    fun showDeviceInfoFail()
  }
  interface Presenter : BasePresenter<View> {
    fun getDeviceInfo(deviceInfo: NsdHelper.DeviceInfo)
  }
}
