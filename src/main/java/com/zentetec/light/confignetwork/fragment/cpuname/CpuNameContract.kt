/*
 * Pairs presenter and view for naming a CPU device by IP: the presenter loads device info and
 * submits a name, and the view gets success or failure callbacks for each.
 */
package com.zentetec.light.confignetwork.fragment.cpuname

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.DeviceObjectBean

interface CpuNameContract {

    interface Presenter : BasePresenter<View> {

        fun getDeviceInfo(ip: String)

        fun nameCpu(ip: String, name: String)
    }

    interface View : BaseView {

        fun showDeviceInfo(staMac: String, deviceName: String?, ip: String)

        fun showDeviceFail()

        fun showNameSuccess(deviceObjectBean: DeviceObjectBean, ip: String)

        fun showNameFail()
    }
}
