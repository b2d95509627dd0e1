/*
 * Defines the view and presenter for the groups home screen, on top of the shared control
 * contract. The view exposes one success/failure callback pair for each of three reads. The
 * fragment chains these reads in a fixed order: group addresses, then group details, then
 * fixtures.
 */
package com.zentetec.lightcn.strut.fragment.home.groups

import com.zentetec.lightcn.common.data.bean.FixtureListReadResponse
import com.zentetec.lightcn.common.data.bean.GroupAddressesResponse
import com.zentetec.lightcn.common.data.bean.GroupListReadResponse
import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract

interface HomeGroupsContract {
    interface View : ControlBaseContract.ControlView {
        fun showRefreshing(enable: Boolean /** true: show refresh tip; false: hide refresh tip */)
        fun showGroupAddressList(responseAddress : GroupAddressesResponse)
        fun showGroupAddressListFail()
        fun showGroupsDetail(response: GroupListReadResponse)
        fun showGroupsDetailFail()
        fun showFixturesAddressOfGroup(fixtureReadResponse: FixtureListReadResponse)
        /**
         * The failure callback receives the fixture addresses whose read failed.
         */
        fun showFixturesAddressOfGroupFail(address : List<Int>)
    }

    /**
     * Callers are expected to call readGroups and readFixtures with one chunk at a time,
     * requesting the next chunk only after the previous callback arrives.
     */
    interface Presenter : ControlBaseContract.ControlPresenter<View> {
        fun getGroupsAddressList()
        fun readGroups(groupAddress : List<Int>)
        fun readFixtures(fixtureAddress : List<Int>)
    }
}
