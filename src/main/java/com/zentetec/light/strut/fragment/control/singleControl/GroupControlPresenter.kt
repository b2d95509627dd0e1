/*
 * Works like the single-fixture control presenter, but for groups: the address names a group, and
 * the commands go through controlGroupLevel and controlGroupStatus. Each subscription is
 * registered with addOperatorDisposable so the base presenter can manage it.
 */
package com.zentetec.light.strut.fragment.control.singleControl

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.strut.fragment.control.ControlBaseContract

class GroupControlPresenter :
    AbsBasePresenter<ControlBaseContract.ControlView, StrutDataSource>(StrutDataRepository()),
    ControlBaseContract.ControlPresenter<ControlBaseContract.ControlView> {
    override fun start() {
    }

    override fun setLevel(address: Int, level: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupLevel(4, address, level,{
                it?.let { response ->
                    if ("0" == response.result) {
                        // The view gets the requested level only when the reply's result is "0".
                        // Errors land in the empty lambda and are dropped, so a failed command
                        // leaves the view as it was.
                        baseView?.showLevel(level)
                    }
                }
            },{

            }))
        }
    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlGroupStatus(4, address, level, status,{
                it?.let { response ->
                    if ("0" == response.result){
                        // Shows the status that was sent, not a state read back from the group.
                        baseView?.showOnOff(status)
                    }
                }
            },{

            }))
        }
    }

}
