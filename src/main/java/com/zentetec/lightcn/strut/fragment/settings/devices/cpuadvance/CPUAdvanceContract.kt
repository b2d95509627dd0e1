/*
 * Defines the view and presenter pair for the CPU advanced settings screen. The presenter's
 * uploadFwFile takes a module name, a firmware file and a target version, and reports back through
 * the view's success or fail callback with that module name.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.cpuadvance

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource
import java.io.File

interface CPUAdvanceContract {
    interface View: BaseView {
        fun uploadFwFileSuccess(module: String, targetVersion: String)
        fun uploadFwFileFail(module: String)
    }

    abstract class Presenter(strutDataSource: StrutDataSource): AbsBasePresenter<CPUAdvanceContract.View, StrutDataSource>(strutDataSource) {
        abstract fun uploadFwFile(module: String, latestFile: File, targetVersion: String)
    }
}
