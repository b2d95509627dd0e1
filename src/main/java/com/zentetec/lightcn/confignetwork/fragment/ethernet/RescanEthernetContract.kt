/*
 * Defines the view and presenter pair for checking an entered IP: checkCpuWithIP answers through
 * showIpValid(ip) or showIpInvalid.
 */
package com.zentetec.lightcn.confignetwork.fragment.ethernet

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView

interface RescanEthernetContract {
  interface View: BaseView {
    fun showIpValid(ip: String)
    fun showIpInvalid()
  }
  interface Presenter: BasePresenter<View> {
    fun checkCpuWithIP(ip: String)
  }
}
