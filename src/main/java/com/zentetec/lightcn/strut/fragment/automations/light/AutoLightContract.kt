/*
 * Declares the view and presenter pair for creating, modifying and deleting a light automation:
 * the presenter, built on a StrutDataSource, takes each request, and the view learns the outcome
 * through one success or fail callback per operation.
 */
package com.zentetec.lightcn.strut.fragment.automations.light

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface AutoLightContract {
    interface View : BaseView {
        fun createAutoLightSuccess(response: AutoCreateResponse)
        fun createAutoLightFail()

        fun modifyAutoLightSuccess()
        fun modifyAutoLightFail()

        fun deleteAutoLightSuccess()
        fun deleteAutoLightFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {
        /**
         * Only the create success callback carries a response; modify and delete report success
         * without data.
         */
        abstract fun createAutoLight(
            action: Int,
            name: String,
            type: Int,
            enabled: Boolean,
            lightSensor: Int?,
            daylightGroup: Int?,
            minTargetLevel: Int?,
            maxTargetLevel: Int?,
            isFavorite: Boolean,
            bgName: String
        )

        /**
         * Takes the same fields as createAutoLight plus addr, which picks the automation to
         * change.
         */
        abstract fun modifyAutoLight(
            action: Int,
            addr: Int,
            name: String,
            type: Int,
            enabled: Boolean,
            lightSensor: Int?,
            daylightGroup: Int?,
            minTargetLevel: Int?,
            maxTargetLevel: Int?,
            isFavorite: Boolean,
            bgName: String
        )

        abstract fun deleteAutoLight(action: Int, addr: Int)
    }
}
