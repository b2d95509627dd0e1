/*
 * Defines the view and presenter pair for control pages: the presenter sends on/off and level
 * commands for an address, and the view shows the resulting switch state and level.
 */
package com.zentetec.light.strut.fragment.control

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView

/**
 *控制页面基础vp接口
 */

interface ControlBaseContract {

    interface ControlView : BaseView {
        fun showOnOff(isOn: Boolean)
        fun showLevel(level: Int)
    }

    interface ControlPresenter<V : ControlView> : BasePresenter<V> {
        fun turnOnOff(address: Int, level: Int, status: Boolean)
        fun setLevel(address: Int, level: Int)
    }
}
