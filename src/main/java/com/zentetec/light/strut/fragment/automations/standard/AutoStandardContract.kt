/*
 * Declares the view callbacks and presenter operations for creating, modifying and deleting a
 * standard automation. The presenter reports each request through a success or fail method of
 * View, or through showError when the request itself errors.
 */
package com.zentetec.light.strut.fragment.automations.standard

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.realmObject.AutomationShadow

interface AutoStandardContract {

    interface View : BaseView {
        fun createStandAutoSuccess(response: AutoCreateResponse)

        fun createStandAutoFail()

        fun modifyStandAutoSuccess()

        fun modifyStandAutoFail()

        fun deleteStandAutoSuccess()

        fun deleteStandAutoFail()

    }

    abstract class Presenter(dataSource: StrutDataSource)
        : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        /**
         * The fragment calls this with action 0, modifyStandAuto with action 1 and
         * deleteAutomation with action 2. Null shadow lists are passed on as they are.
         */
        abstract fun createStandAuto(
            action: Int,
            name: String,
            type: Int,
            fixtureStateList: List<AutomationShadow>?,
            groupStateList: List<AutomationShadow>?,
            isFavorite: Boolean,
            bgName: String?
        )

        abstract fun modifyStandAuto(
            action: Int,
            addr: Int,
            name: String,
            type: Int,
            fixtureStateList: List<AutomationShadow>?,
            groupStateList: List<AutomationShadow>?,
            isFavorite: Boolean,
            bgName: String?
        )

        abstract fun deleteAutomation(action: Int, addr: Int)
    }

}
