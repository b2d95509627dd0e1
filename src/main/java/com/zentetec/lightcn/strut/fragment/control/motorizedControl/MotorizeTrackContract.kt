/*
 * Contract for motorized track control: the Presenter adds axis, stop, zoom, preset, power and
 * read commands to the base control presenter. The View gets result callbacks with empty default
 * bodies, so an implementing view overrides only the ones it needs.
 */
package com.zentetec.lightcn.strut.fragment.control.motorizedControl

import com.zentetec.lightcn.common.CustomTypes
import com.zentetec.lightcn.common.data.bean.FixtureControlResponse
import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract

interface MotorizeTrackContract {
    interface Presenter : ControlBaseContract.ControlPresenter<MotorizeTrackContract.View> {
        fun controlAxisStop(address: Int)

        fun setAxis(address: Int, @CustomTypes.AxisType axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int)

        fun setZoom(address: Int, zoom: Int, level: Int)

        fun performPreset(address: Int, preset: Int)

        fun configPreset(address: Int, preset: Int)

        fun turnOnMotorizePower(address:Int,level:Int,status:Boolean,zoom: Int)

        fun readFixture(address: Int)
    }

    interface View : ControlBaseContract.ControlView {
        /**
         * The fixture presenter calls this only after an axis command returns result "0".
         */
        fun setAxisSuccess(axis: Int, fixtureControlResponse: FixtureControlResponse) {

        }

        fun performPresetSuccess(addr: Int, controlResponse: FixtureControlResponse) {

        }

        fun showConfigPresetSuccess(addr: Int, preset: Int) {

        }

        /**
         * This is called for a null response, a non-"0" result or an error, and it gets only the
         * preset number.
         */
        fun showConfigPresetFail(preset:Int){

        }

    }
}
