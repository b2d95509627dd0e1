/*
 * Declares the contract between the DMX settings screen and its presenter. The view receives
 * outcome callbacks for configuring the module, firmware upload and the module-info fetch, and the
 * presenter exposes the three matching requests.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource
import java.io.File

interface DMXContract {
    interface View : BaseView {
        fun showConfigSuccess()
        fun showConfigFail()
        fun firmwareUpdateSuccess(addr:Int)
        fun firmwareUpdateFail()
        fun getDmxModuleInfoOver()
    }

    /**
     * Requests go through the presenter, and their outcomes come back through the View callbacks.
     */
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun configDMXModule(dmxAddr: Int, enable: Boolean)
        abstract fun uploadFwFileWithAddress(module:String, addr: Int, latestFWFile: File)
        abstract fun getDmxModuleInfo()
    }
}
