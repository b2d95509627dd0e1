/*
 * Sets how the CPU naming screen and its presenter talk: the presenter loads or sets the name for
 * an IP, and answers through the view callbacks.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpuname

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.DeviceObjectBean

interface CpuNameContract {

    interface View : BaseView {

        /**
         * deviceName may be null or empty; the view then fills in a default.
         */
        fun showDeviceInfo(staMac: String, deviceName: String?, ip: String)

        fun showDeviceFail()

        fun showNameSuccess(deviceObjectBean: DeviceObjectBean, ip: String)

        fun showNameFail()
    }

    interface Presenter : BasePresenter<View> {

        fun getDeviceInfo(ip: String)

        fun nameCpu(ip: String, name: String)
    }
}
