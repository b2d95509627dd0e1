/*
 * Group version of the motorized presenter: switching, level and start go to a
 * GroupControlPresenter instance, and axis, stop, zoom and preset commands use the group
 * repository calls. Every repository call is wrapped in baseRepository?.let, so nothing is sent
 * when the repository is null. The disposable it returns is registered with addOperatorDisposable.
 * None of these calls reports a result to the view, and configPreset and readFixture have empty
 * bodies.
 */
package com.zentetec.lightcn.strut.fragment.control.motorizedControl

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlPresenter
import io.reactivex.functions.Consumer

class GroupMotorizedPresenter : AbsBasePresenter<MotorizeTrackContract.View, StrutDataSource>(StrutDataRepository()), MotorizeTrackContract.Presenter {
    /**
     * This is a separate presenter instance that handles the basic switching and level calls for
     * the group, and this class never gives it a view.
     */
    val presenter = GroupControlPresenter()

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
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupAxisStop(4, address, Consumer {

            }, Consumer {

            }))
        }
    }

    /**
     * Unlike the fixture version, a successful group axis command does not call setAxisSuccess on
     * the view.
     */
    override fun setAxis(address: Int, axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupAxis(4, address, axis, degree, upDownCircleTime, leftRightCircleTime
                    , Consumer {

            }, Consumer {

            }))
        }

    }

    override fun setZoom(address: Int, zoom: Int, level: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupZoom(4, address, zoom, level, Consumer {

            }, Consumer {

            }))
        }

    }

    /**
     * The preset runs on the whole group through controlGroupPreset, and the view is not told of
     * the outcome.
     */
    override fun performPreset(address: Int, preset: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupPreset(4, address, preset, Consumer {

            }, Consumer {

            }))
        }

    }

    /**
     * This sends the same group zoom command as setZoom, using the given zoom and level.
     */
    override fun turnOnMotorizePower(address: Int, level: Int, status: Boolean,zoom:Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupZoom(4, address, zoom, level, Consumer {

            }, Consumer {

            }))
        }
    }

    override fun configPreset(address: Int, preset: Int) {
        //不需要
    }

    override fun readFixture(address: Int) {
        //不需要
    }


}
