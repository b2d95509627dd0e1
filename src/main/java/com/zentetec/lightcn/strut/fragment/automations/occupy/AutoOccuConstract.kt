/*
 * Defines the contract between the occupancy automation editor screen and its presenter. The
 * presenter takes every setting of one automation and sends a create, modify or delete request
 * through a StrutDataSource. It reports the outcome through the View's paired success and failure
 * callbacks.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.realmObject.AutomationShadow

interface AutoOccuConstract {
    interface View : BaseView {

        /**
         * The response may be null in this signature; the presenter shown only passes a non-null
         * response whose result is "0".
         */
        fun createAutoOccuSuccess(response: AutoCreateResponse?)

        fun createAutoOccuFail()

        fun modifyAutoOccuSuccess()

        fun modifyAutoOccuFail()

        fun deleteAutoOccuSuccess()

        fun deleteAutoOccuFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) :
            AbsBasePresenter<View, StrutDataSource>(dataSource) {
        /**
         * Creation takes no addr because the automation does not exist yet. The nullable lists let
         * a caller leave the sensor list or any device set empty.
         */
        abstract fun createAutoOccu(action: Int, name: String, type: Int, enabled: Boolean, occSensors: List<Int>?, fixtWhenOcc: List<AutomationShadow>?, grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?, grpWhenUnocc: List<AutomationShadow>?, fixtWhenDisabled: List<AutomationShadow>?, grpWhenDisabled: List<AutomationShadow>?, isFavorite: Boolean, bgName: String?)

        abstract fun modifyAutoOccu(action: Int, addr: Int, name: String, type: Int, enabled: Boolean, occSensors: List<Int>?, fixtWhenOcc: List<AutomationShadow>?, grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?, grpWhenUnocc: List<AutomationShadow>?, fixtWhenDisabled: List<AutomationShadow>?, grpWhenDisabled: List<AutomationShadow>?, isFavorite: Boolean, bgName: String?)

        abstract fun deleteAutoOccu(action: Int, addr: Int)

    }
}
