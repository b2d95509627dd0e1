/*
 * Pairs a view that shows device info or a failure with a presenter that queries device info from
 * an IP address.
 */
package com.zentetec.light.confignetwork.fragment.wifi.connectAP

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView

interface ConnectAPContract {
    interface View : BaseView {
        fun showDeviceInfo(staMac: String,deviceName: String,ip: String)
        fun showDeviceFail()
    }

    interface Presenter : BasePresenter<View> {
        fun getDeviceInfoByAPOnly(ip:String)
    }
}
