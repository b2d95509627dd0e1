/*
 * Defines the two sides of the DMX module settings screen: the presenter sends module config, info
 * and firmware-upload requests through a StrutDataSource, and reports each outcome back through
 * the View callbacks.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource
import java.io.File

/**
 * DMX contract
 */
interface DMXContract {

    interface View : BaseView {
        fun showConfigSuccess()

        fun showConfigFail()

        /**
         * Receives the module address that the upload targeted.
         */
        fun firmwareUpdateSuccess(addr: Int)

        fun firmwareUpdateFail()

        fun getDmxModuleInfoOver()
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View?, StrutDataSource?>(dataSource) {
        abstract fun configDMXModule(dmxAddr: Int ,enable: Boolean)
        abstract fun getDmxModuleInfo()
        abstract fun uploadFwFileWithAddress(module: String, addr: Int, latestFWFile: File)
    }
}
