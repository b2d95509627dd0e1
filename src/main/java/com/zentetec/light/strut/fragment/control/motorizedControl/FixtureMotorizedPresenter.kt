/*
 * Presenter for the motorized fixture view. On/off, level and start calls go straight to a held
 * FixtureControlPresenter. Axis, stop, zoom, preset and read commands go to the base repository,
 * and each returned disposable is passed to addOperatorDisposable. Only setAxis, performPreset and
 * configPreset report back to the view. Every repository command is skipped when baseRepository is
 * null.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import android.annotation.SuppressLint
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlPresenter

class FixtureMotorizedPresenter : AbsBasePresenter<MotorizeTrackContract.View, StrutDataSource>(StrutDataRepository()), MotorizeTrackContract.Presenter {

    /**
     * This is a separate presenter instance owned by this one; turnOnOff, setLevel and start
     * simply forward to it.
     */
    val presenter = FixtureControlPresenter()

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        presenter.turnOnOff(address, level, status)
    }

    override fun setLevel(address: Int, level: Int) {
        presenter.setLevel(address, level)
    }

    override fun start() {
        presenter.start()
    }

    override fun controlAxisStop(address: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.controlFixtureAxisStop(4, address , {
            } , {

            }))
        }
    }

    @SuppressLint("CheckResult")
    override fun setAxis(address: Int, axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.controlFixtureAxis(4, address , axis ,  degree ,  upDownCircleTime ,  leftRightCircleTime , {
                // Only a result of "0" reaches the view; other results and errors pass silently.
                if (it?.result == "0") {
                    baseView?.setAxisSuccess(axis, it)
                }
            } , {

            }))
        }
    }

    override fun setZoom(address: Int, zoom: Int , level: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.controlFixtureZoom(4, address , zoom , level , {
            } , {

            }))
        }
    }

    override fun performPreset(address: Int, preset: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.controlFixturePreset(4, address , preset  , {
                if (it?.result == "0"){
                    baseView?.performPresetSuccess(address, it)
                }
            } , {
            }))
        }
    }

    override fun configPreset(address: Int, preset: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.configureFixturePreset(6, address , preset  , {
                // A null response fails, a result of "0" succeeds, and any other result is logged
                // and then fails. The later else-if checks it != null, so a null response is not
                // reported twice.
                if (it == null){
                    baseView?.showConfigPresetFail(preset)
                }
                if (it?.result == "0") {
                    baseView?.showConfigPresetSuccess(address, preset)
                } else if (it != null) {
                    LogUtil.d("configPreset error ${it?.result}")
                    baseView?.showConfigPresetFail(preset)
                }
            } , {
                baseView?.showConfigPresetFail(preset)
            }))
        }
    }

    /**
     * Ignores status and sends the same zoom command that setZoom sends, with the given zoom and
     * level.
     */
    override fun turnOnMotorizePower(address: Int, level: Int, status: Boolean , zoom: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.controlFixtureZoom(4, address , zoom , level , {
            } , {

            }))
        }
    }

    /**
     * Reads only this one address, wrapped in a single-item list; both callbacks are empty.
     */
    override fun readFixture(address: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.readFixtures(3, arrayListOf(address), {

            } , {

            }))
        }
    }
}
