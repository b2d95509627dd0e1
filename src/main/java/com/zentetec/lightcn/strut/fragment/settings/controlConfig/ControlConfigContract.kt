/*
 * Declares the calls between the control configuration screen and its presenter: the presenter
 * checks built-in inputs and DMX module info, and the view receives success or failure for each.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.DmxModuleInfoResponse

interface ControlConfigContract {

    interface View : BaseView {
        fun showDMXModuleInfo(dmxModuleInfoResponse: DmxModuleInfoResponse)
        fun showDMXModuleInfoFail()
        fun showBuiltIn()
        fun showBuiltInFail()
    }

    interface Presenter : BasePresenter<View> {
        fun getDmxModuleInfo()
        fun checkBuiltIn()
    }
}
