/*
 * Defines the contract between the home screen and its presenter. The presenter sends requests to
 * the device through a StrutDataSource. The view gets a success or failure callback for each
 * request. Most callbacks carry back the address, chunk or IP they answer, so the view can drop
 * that item from its queue and request the next one.
 */
package com.zentetec.light.strut.fragment.home

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.realmObject.DeviceObject

interface HomeContract {

    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {
        /**
         * forceLocal defaults to false. showBrainValid, showBrainInvalid and showBrainTimeout each
         * take a matching forceLocal flag.
         */
        abstract fun getBrainInfo(obj: DeviceObject, forceLocal: Boolean = false)
        abstract fun getApCpuInfo(ip:String)
        abstract fun getAutoAddressList()
        abstract fun getGroupAddressList()
        abstract fun getFixtureAddressList()
        abstract fun readAutosDetail(address: Int)
        /**
         * Takes one chunk of addresses. Both the success and failure callbacks receive a
         * List<Int>, so the caller can remove that chunk from its queue.
         */
        abstract fun readFixtures(addresses: List<Int>)
        abstract fun getFixtureAddressesOfGroups(groupsAddress:List<Int>)
    }

    interface View : BaseView {
        fun showBrainInvalid(obj: DeviceObject, forceLocal: Boolean)
        fun showBrainValid(obj: DeviceObject, forceLocal: Boolean)
        fun showBrainTimeout(obj: DeviceObject, forceLocal: Boolean)
        fun showApCpuInfo(obj:DeviceObject)
        /**
         * Unlike getApCpuInfo's argument, the ip here is nullable.
         */
        fun showApCpuFail(ip:String?)
        fun showAutoAddresses(autoAddressesResponse: AutoAddressesResponse)
        fun showAutoAddressesFail()
        fun showGroupAddresses(responseAddress: GroupAddressesResponse)
        fun showGroupAddressesFail()
        fun showFixtureAddresses(fixtureListResponse: FixtureAddressesResponse)
        fun showFixtureAddressesFail()
        fun showFixturesDetail(addresses: List<Int>,fixtureListReadResponse: FixtureListReadResponse)
        fun showFixturesDetailFail(addresses: List<Int>)
        fun showAutosDetail(address: Int,autoReadResponse: AutoReadResponse)
        fun showAutosDetailFail(address: Int)
        fun showFixtureAddressesOfGroups(response: GroupListReadResponse)
        fun showFixtureAddressesOfGroupsFail(groupsAddress:List<Int>)
    }
}
