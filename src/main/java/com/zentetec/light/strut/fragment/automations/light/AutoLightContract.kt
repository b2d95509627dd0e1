/*
 * Declares the contract between a light automation screen and its presenter: the presenter
 * creates, modifies or deletes one automation through a StrutDataSource, and reports each outcome
 * to the view through the matching success or fail callback.
 */
package com.zentetec.light.strut.fragment.automations.light

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.source.StrutDataSource

interface AutoLightContract {

    interface View : BaseView {

        fun createAutoLightSuccess(response: AutoCreateResponse)

        fun createAutoLightFail()

        fun modifyAutoLightSuccess()

        fun modifyAutoLightFail()

        fun deleteAutoLightSuccess()

        fun deleteAutoLightFail()

    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun createAutoLight(action: Int, name: String, type: Int, enabled: Boolean, lightSensor: Int?, daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String?)

        /**
         * Takes the same fields as create plus addr, the address of the automation being changed;
         * delete needs only action and addr.
         */
        abstract fun modifyAutoLight(action: Int, addr: Int, name: String, type: Int, enabled: Boolean, lightSensor: Int?, daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String?)

        abstract fun deleteAutoLight(action: Int, addr: Int)

    }

}
