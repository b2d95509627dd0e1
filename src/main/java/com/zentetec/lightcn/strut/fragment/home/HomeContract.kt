/*
 * Sets out the home screen's MVP contract: the Presenter requests data and the View receives each
 * outcome. Every request has a success callback and a failure callback, and most failure callbacks
 * carry the request's own arguments (addresses or ip) back to the View. Fixtures, groups and
 * automations follow a two-step path: an address list first, then reads keyed by those addresses.
 * The Presenter is bound to a StrutDataSource through AbsBasePresenter.
 */
package com.zentetec.lightcn.strut.fragment.home

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.AutoReadResponse
import com.zentetec.lightcn.common.data.bean.FixtureAddressesResponse
import com.zentetec.lightcn.common.data.bean.FixtureListReadResponse
import com.zentetec.lightcn.common.data.bean.GroupAddressesResponse
import com.zentetec.lightcn.common.data.bean.GroupListReadResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.realmObject.DeviceObject

interface HomeContract {
    interface View : BaseView {
        fun showFixtureAddresses(fixtureListResponse: FixtureAddressesResponse)
        fun showFixtureAddressesFail()
        /**
         * The requested addresses come back together with the response, so the View can match
         * details to the addresses it asked for.
         */
        fun showFixturesDetail(addresses: List<Int>, fixtureListReadResponse: FixtureListReadResponse)
        fun showFixturesDetailFail(addresses: List<Int>)

        fun showGroupAddresses(responseAddress: GroupAddressesResponse)
        fun showGroupAddressesFail()
        fun showFixtureAddressesOfGroups(response: GroupListReadResponse)
        /**
         * Returns the group addresses whose member read failed, so the View can tell which groups
         * failed.
         */
        fun showFixtureAddressesOfGroupsFail(groupsAddress: List<Int>)

        fun showAutoAddresses(autoAddressesResponse: AutoAddressesResponse)
        fun showAutoAddressesFail()
        fun showAutosDetail(address: Int, autoReadResponse: AutoReadResponse)
        /**
         * Reports the single automation address whose detail read failed.
         */
        fun showAutosDetailFail(address: Int)

        fun showApCpuInfo(obj: DeviceObject)
        /**
         * Hands back the ip that was probed, because the failure has no DeviceObject to report.
         */
        fun showApCpuFail(ip: String)
        /**
         * A brain check ends in one of three callbacks: valid, invalid or timeout. Each one
         * returns both the checked object and the forceLocal flag from the request.
         */
        fun showBrainValid(obj: DeviceObject, forceLocal: Boolean)
        fun showBrainInvalid(obj: DeviceObject, forceLocal: Boolean)
        fun showBrainTimeout(obj: DeviceObject, forceLocal: Boolean)
    }

    abstract class Presenter(
        dataSource: StrutDataSource
    ) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        /**
         * The default lives on the abstract declaration, so callers may leave out forceLocal even
         * when calling HomePresenter.
         */
        abstract fun getBrainInfo(obj: DeviceObject, forceLocal: Boolean = false)
        abstract fun getApCpuInfo(ip: String)

        abstract fun getFixtureAddressList()
        abstract fun readFixtures(addresses: List<Int>)

        abstract fun getGroupAddressList()
        abstract fun getFixtureAddressesOfGroups(groupsAddress: List<Int>)

        abstract fun getAutoAddressList()
        abstract fun readAutosDetail(address: Int)
    }
}
