/*
 * Defines both sides of the home groups screen. The presenter fetches group addresses, group
 * details and fixture details. The view receives each result or failure through a matching
 * callback and drives the refresh indicator.
 */
package com.zentetec.light.strut.fragment.home.groups

import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.strut.fragment.control.ControlBaseContract

interface HomeGroupsContract {
    interface View : ControlBaseContract.ControlView {
        fun showGroupAddressList(responseAddress: GroupAddressesResponse)
        fun showGroupAddressListFail()
        fun showGroupsDetail(response: GroupListReadResponse)
        fun showGroupsDetailFail()
        fun showFixturesAddressOfGroup(fixtureReadResponse: FixtureListReadResponse)
        fun showFixturesAddressOfGroupFail(address: List<Int>)
        fun showRefreshing(enable: Boolean)
    }

    interface Presenter : ControlBaseContract.ControlPresenter<View> {
        fun getGroupsAddressList()
        /**
         * The fragment passes one chunk of addresses per call. It requests the next chunk only
         * from showGroupsDetail or showGroupsDetailFail, so group reads run one at a time.
         */
        fun readGroups(groupAddress: List<Int>)
        fun readFixtures(fixtureAddress: List<Int>)

    }
}
