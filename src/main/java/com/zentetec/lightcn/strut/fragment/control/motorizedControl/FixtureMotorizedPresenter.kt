/*
 * Presenter for a motorized fixture: switching, level and start calls go straight to a
 * FixtureControlPresenter, while axis, stop, zoom, preset and read commands go through the base
 * repository. Each repository call returns a disposable that is registered with
 * addOperatorDisposable. Only setAxis, performPreset and configPreset report back to the view, and
 * only setAxis and performPreset need a result string of "0" before they do so. When
 * baseRepository is null no command is sent, and when baseView is null no callback happens.
 */
package com.zentetec.lightcn.strut.fragment.control.motorizedControl

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlPresenter
import io.reactivex.functions.Consumer

class FixtureMotorizedPresenter : AbsBasePresenter<MotorizeTrackContract.View,StrutDataSource>(StrutDataRepository()), MotorizeTrackContract.Presenter {

    /**
     * This is its own presenter instance, and this class never attaches a view to it, so any view
     * updates it makes depend on its own setup.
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
        // With a null repository the stop command is simply not sent.
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureAxisStop(4, address
                    , Consumer {

            }, Consumer {

            }))
        }
    }

    override fun setAxis(address: Int, axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureAxis(4, address, axis, degree, upDownCircleTime, leftRightCircleTime
                    , Consumer {
                it?.let {
                    // A result of "0" is the only success case; any other result, or a null
                    // response, leaves the view unchanged.
                    if ("0" == it.result) {
                        baseView?.setAxisSuccess(axis, it)

                    }
                }

            }, Consumer {

            }))
        }
    }

    override fun setZoom(address: Int, zoom: Int, level: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureZoom(4, address, zoom, level, Consumer {

            }, Consumer {

            }))
        }
    }

    override fun performPreset(address: Int, preset: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixturePreset(4, address, preset, Consumer {
                it?.let {
                    // The fixture address is passed back with the response so the view can tell
                    // which fixture ran the preset.
                    if ("0" == it.result) baseView?.performPresetSuccess(address, it)

                }

            }, Consumer {

            }))
        }
    }

    override fun configPreset(address: Int, preset: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.configureFixturePreset(6, address, preset, Consumer {
                // A null response counts as a failure, and the let below is then skipped, so the
                // view gets exactly one fail call.
                if (it == null) {
                    baseView?.showConfigPresetFail(preset)
                }
                it?.let {
                    if ("0" == it.result) {
                        baseView?.showConfigPresetSuccess(address, preset)
                    } else {
                        // Non-"0" results are logged before the failure is shown, so the returned
                        // code can be seen in the log.
                        LogUtil.d("configPreset error ${it.result}")
                        baseView?.showConfigPresetFail(preset)
                    }
                }

            }, Consumer {
                // Errors from the repository call also report failure, so every outcome reaches
                // the view whenever baseView is set.
                baseView?.showConfigPresetFail(preset)
            }))
        }
    }

    /**
     * This sends the same repository zoom command as setZoom, built from the given zoom and level.
     */
    override fun turnOnMotorizePower(address: Int, level: Int, status: Boolean,zoom:Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureZoom(4, address, zoom, level, Consumer {

            }, Consumer {

            }))
        }
    }

    /**
     * A single address is wrapped in a one-element list because the repository reads fixtures as a
     * list.
     */
    override fun readFixture(address: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.readFixtures(3, arrayListOf(address), Consumer {

            }, Consumer {

            }))
        }
    }

}
