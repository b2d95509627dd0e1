/*
 * Pairs the control configuration screen with its presenter, which checks built-in inputs and DMX
 * module info and answers each with exactly one success or failure callback.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse

interface ControlConfigContract {
    interface View : BaseView {

        fun showBuiltIn()

        /**
         * The fragment's implementation still goes on to request DMX module info after this.
         */
        fun showBuiltInFail()

        fun showDMXModuleInfo(dmxModuleInfoResponse: DmxModuleInfoResponse)

        fun showDMXModuleInfoFail()
    }

    interface Presenter : BasePresenter<View> {
        fun checkBuiltIn()

        fun getDmxModuleInfo()
    }
}
