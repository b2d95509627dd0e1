/*
 * Contract for the fixture settings screen: the view exposes paired success and failure callbacks
 * for firmware update and rename, plus one boolean callback for factory reset. The abstract
 * presenter, built on a StrutDataSource, declares one command per action the screen can trigger.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource
import java.io.File

interface FixtureSettingContract {
    interface View : BaseView {
        fun firmwareUpdateSuccess(addr: Int)
        fun firmwareUpdateFail()

        fun showFactoryResetResult(isSuccess: Boolean)

        fun editNameSuccess(addr: Int, name: String)
        fun editNameFail()
    }

    /**
     * Subclasses choose the data source through this constructor; FixtureSettingPresenter passes a
     * new StrutDataRepository.
     */
    abstract class Presenter(dataRepository: StrutDataSource) : AbsBasePresenter<FixtureSettingContract.View, StrutDataSource>(dataRepository) {
        abstract fun uploadFwFileWithAddress(module: String, addr: Int, latestFWFile: File)
        abstract fun setLevel(address: Int, level: Int)
        abstract fun findMe(address: Int, findme: Boolean)
        abstract fun editName(action: Int, addr: Int, name: String)
        abstract fun factoryReset(address: Int)
    }
}
