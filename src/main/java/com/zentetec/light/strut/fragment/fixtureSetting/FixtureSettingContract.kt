/*
 * Defines the contract between the fixture settings screen and its presenter. The abstract
 * Presenter receives the data source it will query. The View lists the callbacks the presenter
 * calls when rename, factory reset and firmware upload requests finish, so the screen never talks
 * to the repository directly.
 */
package com.zentetec.light.strut.fragment.fixtureSetting

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource
import java.io.File

interface FixtureSettingContract {
    abstract class Presenter(strutDataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(strutDataSource) {

        abstract fun editName(action: Int, addr: Int, name: String)
        abstract fun uploadFwFileWithAddress(module: String, addr: Int,latestFWFile: File)
        abstract fun factoryReset(address: Int)
        abstract fun setLevel(address: Int, level: Int)
        abstract fun findMe(address: Int, findme: Boolean)
    }


    interface View : BaseView {
        fun editNameSuccess(addr: Int, name: String)
        fun editNameFail()
        fun showFactoryResetResult(isSuccess: Boolean)
        fun firmwareUpdateFail()
        fun firmwareUpdateSuccess(addr: Int)
    }
}
