/*
 * Declares the two sides of the DMX items screen. The presenter, built on a StrutDataSource,
 * fetches the address list and reads single addresses. The view receives each outcome, and every
 * read outcome echoes its address back.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.dmxItems

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.DmxAddressesResponse
import com.zentetec.lightcn.common.data.bean.DmxReadResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface DMXItemsContract {
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun getDmxList()
        abstract fun readDmx(address: Int)

    }

    interface View : BaseView {
        fun showDMXListSuccess(addressListResponse: DmxAddressesResponse)
        fun showDMXListFail()

        fun showDMXReadSuccess(address: Int, dmxReadResponse: DmxReadResponse)
        fun showDMXReadFail(address: Int)
    }
}
