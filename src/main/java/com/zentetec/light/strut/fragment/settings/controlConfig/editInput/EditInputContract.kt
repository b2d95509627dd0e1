/*
 * Defines the MVP contract for editing an input: the presenter offers calls to bind the input,
 * clear its tag and set its level and step values, and the view receives the results through
 * callbacks. The bind and clear callbacks have empty default bodies, so a view overrides only
 * those it needs, but every view must implement showConfigResult.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.editInput

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.data.source.StrutDataSource

interface EditInputContract {

    interface View : BaseView {
        fun showBindSuccess(addr: Int){}
        fun showBindFail(addr: Int){}
        fun showConfigResult(success: Boolean)
        fun showClearSuccess(addr: Int){}
        fun showClearFail(addr: Int){}
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun bindInput(input: Int, @CustomTypes.InputBindType addressType: Int, address: Int)
        abstract fun clearInputTag(input: Int)
        abstract fun setInputMinLevel(input: Int, minLevel: Int)
        abstract fun setInputMaxLevel(input: Int, maxLevel: Int)
        abstract fun setInputIncrStep(input: Int, step: Int)
    }

}
