/*
 * Declares the contract between view and presenter for creating, editing and deleting one DMX
 * item. The presenter takes a create request, a modify request or an address to delete. It reports
 * each outcome back through the matching success or fail callback on the view.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.source.StrutDataSource

interface ModifyDMXContract {

    interface View : BaseView {

        fun showCreateDMXSuccess()

        fun showCreateDMXFail()

        fun showModifyDMXSuccess()

        fun showModifyDMXFail()

        fun deleteSuccess()

        fun deleteFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun createDmx(createDmxRequest: DmxCreateRequestBean)

        abstract fun modifyDmx(dmxModifyRequestBean: DmxModifyRequestBean)

        abstract fun deleteDmx(address: Int)
    }
}
