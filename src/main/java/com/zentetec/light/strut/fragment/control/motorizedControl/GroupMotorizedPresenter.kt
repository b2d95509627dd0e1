/*
 * Drives a group of motorized fixtures for the MotorizeTrackContract view. On/off, level and start
 * go straight to a held GroupControlPresenter. Axis movement, axis stop, zoom, preset recall and
 * motorized power each send a group request through baseRepository instead. Each request's
 * disposable is handed to addOperatorDisposable, and both of its callbacks are empty, so no result
 * ever reaches the View. When baseRepository is null, these requests are skipped.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlPresenter

class GroupMotorizedPresenter : AbsBasePresenter<MotorizeTrackContract.View, StrutDataSource>(StrutDataRepository()),
    MotorizeTrackContract.Presenter {

    /**
     * Handles the plain group switching and dimming commands, so those commands follow
     * GroupControlPresenter's own handling.
     */
    val presenter = GroupControlPresenter()
    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        presenter.turnOnOff(address, level, status)
    }

    override fun setLevel(address: Int, level: Int) {
        presenter.setLevel(address, level)
    }

    override fun controlAxisStop(address: Int) {
        baseRepository?.let { addOperatorDisposable(it.controlGroupAxisStop(4, address, { }, { })) }
    }

    /**
     * Passes all five motion arguments through unchanged; any range checks on axis, degree or
     * circle times happen downstream.
     */
    override fun setAxis(address: Int, axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int) {
        baseRepository?.let {
            addOperatorDisposable(
                it.controlGroupAxis(4, address, axis, degree, upDownCircleTime, leftRightCircleTime, { }, { })
            )
        }
    }

    override fun setZoom(address: Int, zoom: Int, level: Int) {
        baseRepository?.let { addOperatorDisposable(it.controlGroupZoom(4, address, zoom, level, { }, { })) }
    }

    override fun configPreset(address: Int, preset: Int) {
    }

    override fun performPreset(address: Int, preset: Int) {
        baseRepository?.let { addOperatorDisposable(it.controlGroupPreset(4, address, preset, { }, { })) }
    }

    override fun readFixture(address: Int) {
    }

    override fun start() {
        presenter.start()
    }

    /**
     * Sends the same group zoom request as setZoom, using the given zoom and level.
     */
    override fun turnOnMotorizePower(address: Int, level: Int, status: Boolean, zoom: Int) {
        baseRepository?.let { addOperatorDisposable(it.controlGroupZoom(4, address, zoom, level, { }, { })) }
    }
}
