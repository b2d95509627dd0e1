/*
 * Pairs a presenter and a view for creating, changing and deleting one DMX item: the presenter
 * takes each request, and the view has a success and a fail callback for each of the three
 * actions.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.DmxCreateRequestBean
import com.zentetec.lightcn.common.data.bean.DmxModifyRequestBean
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface ModifyDMXContract {

    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun createDmx(createDmxRequest: DmxCreateRequestBean)
        abstract fun modifyDmx(dmxModifyRequestBean: DmxModifyRequestBean)
        /**
         * Deleting takes only the item's address, not a request bean.
         */
        abstract fun deleteDmx(address: Int)
    }

    interface View : BaseView {
        fun showCreateDMXSuccess()
        fun showCreateDMXFail()

        fun showModifyDMXSuccess()
        fun showModifyDMXFail()

        fun deleteSuccess()
        fun deleteFail()
    }

}
