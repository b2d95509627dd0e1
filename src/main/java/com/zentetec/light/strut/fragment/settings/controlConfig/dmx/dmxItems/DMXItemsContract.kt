/*
 * Pairs a presenter that requests the DMX address list and single-address reads with a view that
 * receives each outcome through a matching success or fail callback.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.dmxItems

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.data.bean.DmxReadResponse
import com.zentetec.light.common.data.source.StrutDataSource

interface DMXItemsContract {
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun getDmxList()
        abstract fun readDmx(address: Int)
    }

    interface View : BaseView {
        fun showDMXListSuccess(addressListResponse: DmxAddressesResponse)
        fun showDMXListFail()
        /**
         * Both read callbacks carry the requested address, so the caller can tell which read
         * finished.
         */
        fun showDMXReadSuccess(address: Int, dmxReadResponse: DmxReadResponse)
        fun showDMXReadFail(address: Int)
    }
}
