/*
 * Pairs the automations screen with its presenter: each presenter request (the address list, a
 * read of one address, control of one address) is answered on the view by one call from its
 * success/fail pair, as HomeAutoPresenter does.
 */
package com.zentetec.light.strut.fragment.home.automations

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.source.StrutDataSource

interface HomeAutoContract {
    interface View: BaseView {
        fun showAutoAddressList(autoAddressesResponse: AutoAddressesResponse)
        fun showAutoAddressListFail()
        fun showAutoReadDetail(autoReadResponse: AutoReadResponse)
        fun showAutoDetailFail()
        fun showControlResult(result: AutoControlResponse)
        fun showControlFail()
    }

    /**
     * Subclasses get the data source through AbsBasePresenter and reach the view through it after
     * attach.
     */
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource){

        abstract fun getAutoAddressList()
        abstract fun readAutomation(autoAddress: Int)
        abstract fun controlAutomation(autoAddr: Int)

    }

}
