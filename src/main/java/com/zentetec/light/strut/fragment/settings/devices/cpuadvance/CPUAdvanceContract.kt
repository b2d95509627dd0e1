/*
 * Pairs a view that receives per-module firmware upload results with a presenter, built on a
 * StrutDataSource, that starts the upload of one firmware file for a named module and target
 * version.
 */
package com.zentetec.light.strut.fragment.settings.devices.cpuadvance

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource
import java.io.File

interface CPUAdvanceContract {
    interface View: BaseView {
        fun uploadFwFileSuccess(module: String, targetVersion: String)
        fun uploadFwFileFail(module: String)
    }
    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun uploadFwFile(module: String, latestFile: File, targetVersion: String)
    }
}
