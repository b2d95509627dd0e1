/*
 * Declares a generic control contract: presenters switch a device on or off or set its level by
 * address, and views receive level and on/off updates back.
 */
package com.zentetec.lightcn.strut.fragment.control

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView

interface ControlBaseContract {

    interface ControlView : BaseView {
        //更新Brightness
        fun showLevel(level : Int)
        //更新Switch
        fun showOnOff(isOn : Boolean)
    }

    interface ControlPresenter<V : ControlView> : BasePresenter<V> {
        fun turnOnOff(address : Int, level : Int, status : Boolean)
        fun setLevel(address : Int, level : Int)
    }
}
