/*
 * Defines the contract between an occupancy automation screen and its presenter. The presenter
 * takes create, modify and delete requests, and the View has a success and fail callback pair for
 * each of the three operations. The Presenter is built on a StrutDataSource, which it hands to
 * AbsBasePresenter together with the View type.
 */
package com.zentetec.light.strut.fragment.automations.occupy

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.realmObject.AutomationShadow

interface AutoOccuConstract {
    interface View : BaseView {
        /**
         * Of the three success callbacks, only this one receives the response object; the modify
         * and delete successes carry no data.
         */
        fun createAutoOccuSuccess(response: AutoCreateResponse)

        fun createAutoOccuFail()

        fun modifyAutoOccuSuccess()

        fun modifyAutoOccuFail()

        fun deleteAutoOccuSuccess()

        fun deleteAutoOccuFail()
    }

    /**
     * The data source passed in is forwarded unchanged to AbsBasePresenter.
     */
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        /**
         * Fixture and group shadow lists come in pairs for each of three states: occupied,
         * unoccupied and disabled. All six lists are nullable, and there is no address parameter.
         */
        abstract fun createAutoOccu(action: Int, name: String, type: Int,
                                    enabled: Boolean, occSensors: List<Int>?,
                                    fixtWhenOcc: List<AutomationShadow>?,
                                    grpWhenOcc: List<AutomationShadow>?,
                                    fixtWhenUnocc: List<AutomationShadow>?,
                                    grpWhenUnocc: List<AutomationShadow>?,
                                    fixtWhenDisabled: List<AutomationShadow>?,
                                    grpWhenDisabled: List<AutomationShadow>?,
                                    isFavorite: Boolean,
                                    bgName: String?)

        /**
         * Same parameters as createAutoOccu, plus addr, which identifies the automation to change.
         */
        abstract fun modifyAutoOccu(action: Int, addr: Int, name: String, type: Int,
                                    enabled: Boolean, occSensors: List<Int>?,
                                    fixtWhenOcc: List<AutomationShadow>?,
                                    grpWhenOcc: List<AutomationShadow>?,
                                    fixtWhenUnocc: List<AutomationShadow>?,
                                    grpWhenUnocc: List<AutomationShadow>?,
                                    fixtWhenDisabled: List<AutomationShadow>?,
                                    grpWhenDisabled: List<AutomationShadow>?,
                                    isFavorite: Boolean,
                                    bgName: String?)

        /**
         * Deleting needs only the action code and the automation address.
         */
        abstract fun deleteAutoOccu(action: Int, addr: Int)
    }
}
