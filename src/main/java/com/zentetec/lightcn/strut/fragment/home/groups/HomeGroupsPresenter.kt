/*
 * Connects the home groups screen to the data repository. Each read operation calls the repository
 * with a success and an error callback, registers the returned disposable through
 * addOperatorDisposable, and routes the answer to the attached view. A response whose result is
 * "0" goes to the matching show method. Any other result, or the error callback, goes to the
 * matching fail method. Switching and level changes are not handled here but forwarded to a
 * separate group control presenter.
 */
package com.zentetec.lightcn.strut.fragment.home.groups

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlPresenter

class HomeGroupsPresenter : AbsBasePresenter<HomeGroupsContract.View, StrutDataSource>(StrutDataRepository()), HomeGroupsContract.Presenter {

    /**
     * Receives the turnOnOff and setLevel calls below, with their arguments passed through
     * unchanged.
     */
    private val basePresenter = GroupControlPresenter()

    override fun start() {
    }

    override fun getGroupsAddressList() {
        baseRepository?.let {
            addOperatorDisposable(
                it.getGroupList(5,
                    {
                        // A null response stops here: the view gets neither the list nor the
                        // failure call, so the screen keeps whatever it showed before.
                        it?.let {
                            if ("0" == it.result) {
                                baseView?.showGroupAddressList(it)
                            } else {
                                baseView?.showGroupAddressListFail()
                            }
                        }
                    },
                    {
                        baseView?.showGroupAddressListFail()
                    })
            )
        }
    }

    /**
     * Uses the same routing as getGroupsAddressList, including the silent drop of a null response,
     * with group details as the payload.
     */
    override fun readGroups(groupAddress: List<Int>) {
        baseRepository?.let {
            addOperatorDisposable(
                it.readGroup(3, groupAddress,
                    {
                        it?.let {
                            if ("0" == it.result) {
                                baseView?.showGroupsDetail(it)
                            } else {
                                baseView?.showGroupsDetailFail()
                            }
                        }
                    },
                    {
                        baseView?.showGroupsDetailFail()
                    })
            )
        }
    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        basePresenter.turnOnOff(address, level, status)
    }

    override fun setLevel(address: Int, level: Int) {
        basePresenter.setLevel(address, level)
    }

    /**
     * Both failure paths return the requested fixtureAddress list, so the view can tell which
     * request failed.
     */
    override fun readFixtures(fixtureAddress: List<Int>) {
        baseRepository?.let {
            addOperatorDisposable(
                it.readFixtures(3, fixtureAddress,
                    {
                        it?.let {
                            if ("0" == it.result) {
                                baseView?.showFixturesAddressOfGroup(it)
                            } else {
                                baseView?.showFixturesAddressOfGroupFail(fixtureAddress)
                            }
                        }
                    },
                    {
                        baseView?.showFixturesAddressOfGroupFail(fixtureAddress)
                    })
            )
        }
    }
}
