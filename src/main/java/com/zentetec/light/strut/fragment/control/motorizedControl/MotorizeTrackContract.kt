/*
 * Defines the contract between motorized-fixture control screens and their presenters. The
 * Presenter adds axis, stop, preset, power, zoom and fixture-read commands to the shared control
 * presenter. The View adds result callbacks with empty default bodies, so an implementer overrides
 * only the ones it needs.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.strut.fragment.control.ControlBaseContract

interface MotorizeTrackContract {

    interface View : ControlBaseContract.ControlView{
        fun setAxisSuccess(axis: Int, fixtureControlResponse: FixtureControlResponse) {
        }

        fun performPresetSuccess(addr: Int, controlResponse: FixtureControlResponse) {

        }
        /*****************宏存储******************/


        fun showConfigPresetSuccess(addr: Int, preset: Int) {

        }


        /**
         * Unlike the success callback, this one reports only the preset and not the fixture
         * address.
         */
        fun showConfigPresetFail(preset: Int) {

        }

    }

    interface Presenter : ControlBaseContract.ControlPresenter<View> {

        /**
         * 控制电机
         */
        fun setAxis(address: Int, @CustomTypes.AxisType axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int)

        /**
         * 控制电机停止
         */
        fun controlAxisStop(address: Int)

        /**
         * 配置预设位
         */
        fun configPreset(address: Int, preset: Int)

        /**
         * 执行预设位
         */
        fun performPreset(address: Int, preset: Int)

        /**
         * 开机/待机
         */
        fun turnOnMotorizePower(address: Int, level: Int, status: Boolean, zoom: Int)

        /**
         * 读取灯具信息
         */
        fun readFixture(address: Int)

        /**
         * Zoom and level travel together, and GroupMotorizedPresenter forwards both in one group
         * zoom request.
         */
        fun setZoom(address: Int, zoom: Int, level: Int)


    }
}
