/*
 * Fetches group address lists, group details and fixture details through the repository and passes
 * each result to the view, while on/off and level commands are forwarded to a separate
 * group-control presenter. Every repository request is registered with addOperatorDisposable. Each
 * success callback treats a result of "0" as success and calls the matching show method; any other
 * result, or the error callback, calls the matching fail method. A null response leaves the view
 * untouched.
 */
package com.zentetec.light.strut.fragment.home.groups

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlPresenter

class HomeGroupsPresenter : AbsBasePresenter<HomeGroupsContract.View, StrutDataSource>(StrutDataRepository()), HomeGroupsContract.Presenter {

    /**
     * This presenter is created here and owned by this class. turnOnOff and setLevel pass their
     * arguments to it unchanged and read no state of their own.
     */
    private val basePresenter = GroupControlPresenter()

    override fun start() {
    }

    override fun getGroupsAddressList() {
        // If getBaseRepository() returns null, no request is made and the view gets neither a
        // success nor a failure callback. The same holds in readGroups and readFixtures.
        getBaseRepository()?.let {
            addOperatorDisposable(
                it.getGroupList(
                    5, { data: GroupAddressesResponse? ->
                        data?.let {
                            // A result equal to the string "0" means success. Any other value, for
                            // example "1", goes to showGroupAddressListFail. Null data triggers
                            // neither branch.
                            if ("0" == data.result) {
                                getBaseView()?.showGroupAddressList(data)
                            } else {
                                getBaseView()?.showGroupAddressListFail()
                            }
                        }
                    },
                    { getBaseView()?.showGroupAddressListFail() })
            )
        }
    }

    override fun readGroups(groupAddress: List<Int>) {
        getBaseRepository()?.let {
            addOperatorDisposable(
                it.readGroup(
                    3, groupAddress,
                    { data: GroupListReadResponse? ->
                        data?.let {
                            if ("0" == data.result) {
                                getBaseView()?.showGroupsDetail(data)
                            } else {
                                getBaseView()?.showGroupsDetailFail()
                            }
                        }
                    },
                    { getBaseView()?.showGroupsDetailFail() })
            )
        }
    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        basePresenter.turnOnOff(address, level, status)
    }

    override fun setLevel(address: Int, level: Int) {
        basePresenter.setLevel(address, level)
    }

    override fun readFixtures(fixtureAddress: List<Int>) {
        getBaseRepository()?.let {
            addOperatorDisposable(
                it.readFixtures(3, fixtureAddress,
                    { data: FixtureListReadResponse? ->
                        data?.let {
                            if ("0" == data.result) {
                                getBaseView()?.showFixturesAddressOfGroup(data)
                            } else {
                                // The failure path hands back the same fixtureAddress list the
                                // request was made with, so the view receives the requested
                                // addresses even when no response body is available.
                                getBaseView()?.showFixturesAddressOfGroupFail(fixtureAddress)
                            }
                        }
                    },
                    { getBaseView()?.showFixturesAddressOfGroupFail(fixtureAddress) })
            )
        }
    }
}
