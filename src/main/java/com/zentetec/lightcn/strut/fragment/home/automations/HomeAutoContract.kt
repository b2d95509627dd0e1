/*
 * Lets the home automations screen and its presenter talk to each other. The presenter fetches the
 * list of automation addresses, reads one automation by address, or runs one. It reports each
 * outcome through a matching success or failure callback on the View.
 */
package com.zentetec.lightcn.strut.fragment.home.automations

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.AutoControlResponse
import com.zentetec.lightcn.common.data.bean.AutoReadResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface HomeAutoContract {
    interface View : BaseView {
        fun showAutoAddressList(autoAddressesResponse: AutoAddressesResponse)
        fun showAutoAddressListFail()
        fun showAutoReadDetail(autoReadResponse: AutoReadResponse)
        fun showAutoDetailFail()
        fun showControlResult(result: AutoControlResponse)
        fun showControlFail()
    }

    /**
     * The presenter is bound to a StrutDataSource through AbsBasePresenter, which gives
     * implementations their repository and view.
     */
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun getAutoAddressList()
        abstract fun readAutomation(autoAddress: Int)
        abstract fun controlAutomation(autoAddr: Int)

    }
}
