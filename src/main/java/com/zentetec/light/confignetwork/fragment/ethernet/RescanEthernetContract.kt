/*
 * Pairs a view and presenter for checking a CPU by a typed IP: the presenter receives the dotted
 * address, the view hears valid or invalid.
 */
package com.zentetec.light.confignetwork.fragment.ethernet

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView

interface RescanEthernetContract {
    interface View: BaseView{
        fun showIpValid(ip: String)
        fun showIpInvalid()
    }

    interface Presenter: BasePresenter<View>{
        fun checkCpuWithIP(ip: String)
    }
}
