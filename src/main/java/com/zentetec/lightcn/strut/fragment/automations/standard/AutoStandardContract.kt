/*
 * Defines the view and presenter pair for creating, editing and deleting a standard automation.
 * The fragment calls a presenter method, and the presenter answers through that operation's
 * success or fail callback, or through the base view's error path.
 */
package com.zentetec.lightcn.strut.fragment.automations.standard

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.realmObject.AutomationShadow

interface AutoStandardContract {
    /**
     * Each operation has one success and one fail callback. The presenter picks between them from
     * the reply's result field.
     */
    interface View : BaseView {

        fun createStandAutoSuccess(response: AutoCreateResponse)
        fun createStandAutoFail()

        fun modifyStandAutoSuccess()
        fun modifyStandAutoFail()

        fun deleteStandAutoSuccess()
        fun deleteStandAutoFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        /**
         * Creation has no address yet, so the new address comes back in AutoCreateResponse. Null
         * shadow lists are passed through unchanged.
         */
        abstract fun createStandAuto(action: Int, name: String, type: Int,
                                     fixtureStateList: List<AutomationShadow>?,
                                     groupStateList: List<AutomationShadow>?,
                                     isFavorite: Boolean,
                                     bgName: String?)

        /**
         * Takes the same arguments as creation plus addr, which identifies the stored automation
         * being replaced.
         */
        abstract fun modifyStandAuto(action: Int, addr: Int, name: String, type: Int,
                                     fixtureStateList: List<AutomationShadow>?,
                                     groupStateList: List<AutomationShadow>?,
                                     isFavorite: Boolean,
                                     bgName: String?)

        /**
         * Takes only the action code and the address. No automation details are sent.
         */
        abstract fun deleteAutomation(action: Int, addr: Int)
    }
}
