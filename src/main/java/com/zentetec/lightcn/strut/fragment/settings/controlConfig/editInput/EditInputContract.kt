/*
 * Declares what the input-editing screen and its presenter exchange: the presenter binds an input
 * to an address, clears it and sets its step, minimum and maximum levels, and the view receives
 * the results. The bind and clear callbacks have empty default bodies, so a view overrides only
 * those it uses, while showConfigResult has no default.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.CustomTypes
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface EditInputContract {

    interface View : BaseView {
        fun showBindSuccess(addr: Int) {
        }

        fun showBindFail(addr: Int) {
        }

        fun showClearSuccess(addr: Int) {
        }

        fun showClearFail(addr: Int) {
        }

        fun showConfigResult(success: Boolean)
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        /**
         * The CustomTypes.InputBindType annotation limits addressType to the values that type
         * allows.
         */
        abstract fun bindInput(input: Int, @CustomTypes.InputBindType addressType: Int, address: Int)

        abstract fun clearInputTag(input: Int)

        abstract fun setInputIncrStep(input: Int, step: Int)

        abstract fun setInputMinLevel(input: Int, minLevel: Int)

        abstract fun setInputMaxLevel(input: Int, maxLevel: Int)
    }
}
