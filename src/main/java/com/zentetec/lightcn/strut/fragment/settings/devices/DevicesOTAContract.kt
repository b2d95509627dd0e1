/*
 * Pairs the device OTA screen with its presenter. Presenter methods start requests such as version
 * reads, firmware preparation, OTA triggers, status checks, CPU info, rename and factory reset.
 * Results come back through View methods, mostly as Success/Fail pairs. The presenter reaches its
 * data through the StrutDataSource passed to AbsBasePresenter.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AllOTAStatusResponse
import com.zentetec.lightcn.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.lightcn.common.data.bean.CheckOTANeededResponse
import com.zentetec.lightcn.common.data.bean.GetAllFwVerResponse
import com.zentetec.lightcn.common.data.bean.LatestFWVerBean
import com.zentetec.lightcn.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.lightcn.common.data.bean.OtaUpdateBean
import com.zentetec.lightcn.common.data.bean.TriggerALLOTAResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource
import java.io.File

interface DevicesOTAContract {

    /**
     * Most calls have a success method and a fail method; showCPUInfoOver and
     * showFactoryResetResult instead carry the outcome as a Boolean.
     */
    interface View : BaseView {
        fun getAllFwVersionSuccess(getAllFwVerResponse: GetAllFwVerResponse)
        fun getAllFwVersionFail()
        fun prepareAllFwSuccess()
        fun prepareAllFwFail()
        fun triggerALLFwOTASuccess(triggerAllOTAResponse: TriggerALLOTAResponse)
        fun triggerALLFwOTAFail()
        fun showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse)
        fun showOTAStatusFail()
        fun uploadIOTMFwFileSuccess(module: String)
        fun uploadIOTMFwFileFail()
        fun uploadSCMFwFileSuccess(module: String)
        fun uploadSCMFwFileFail()
        fun checkOTANeededSuccess(checkOTANeededResponse: CheckOTANeededResponse)

        fun checkOTANeededFail()
        fun checkIsOTARunningSuccess(checkIsOTARunningResponse: CheckIsOTARunningResponse)

        fun checkIsOTARunningFail()
        /**
         * The JsonObject is passed whether isSuccess is true or false.
         */
        fun showCPUInfoOver(isSuccess: Boolean, jsonObject: JsonObject)
        fun showCPUUploadIOTMSuccess(jsonObject: JsonObject)
        fun showCPUUploadIOTMFail()
        fun showRenameSuccess(name: String)
        fun showRenameFail()
        fun showFactoryResetResult(isSuccess: Boolean)
    }

    /**
     * A concrete presenter must supply the StrutDataSource through this constructor.
     */
    abstract class Presenter(strutDataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(strutDataSource) {
        abstract fun getAllFwVersion(action: Int)
        abstract fun prepareAllFw(moduleHeader: String, subTypeHeader: Int, versionHeader: String, fwFile: File)
        /**
         * Both lists are nullable, and the two firmware groups go in separate parameters.
         */
        abstract fun triggerALLFwOTA(
            action: Int,
            otaUpdate: List<OtaUpdateBean>?,
            otaUpdateNewMCU: List<OtaUpdateBean>?
        )

        /**
         * Takes no arguments; the result arrives through showOTAStatusResult or showOTAStatusFail.
         */
        abstract fun getAllOTAStatus()
        abstract fun uploadIOTMFwFile(module: String, latestFile: File, targetVersion: String)
        abstract fun uploadSCMFwFile(module: String, latestFile: File, targetVersion: String)
        /**
         * Like triggerALLFwOTA, this takes two nullable version lists, and its result arrives
         * through checkOTANeededSuccess or checkOTANeededFail.
         */
        abstract fun checkOTANeeded(
            action: Int,
            latestFWVersion: List<LatestFWVerBean>?,
            latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>?
        )
        abstract fun checkOTAIsRunning(action: Int)
        abstract fun getCPUInfo(ip: String)
        /**
         * Its result arrives through showCPUUploadIOTMSuccess or showCPUUploadIOTMFail.
         */
        abstract fun getCPUAfterUploadIOTM(ip:String)
        abstract fun renameIOTM(name:String)
        /**
         * The outcome is reported through the single showFactoryResetResult callback.
         */
        abstract fun factoryReset(address:Int)
    }

}
