package com.zentetec.light.strut.fragment.settings.devices

import com.google.gson.JsonObject
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.light.common.data.bean.CheckOTANeededResponse
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.data.bean.LatestFWVerBean
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.data.bean.OtaUpdateBean
import com.zentetec.light.common.data.bean.TriggerALLOTAResponse
import com.zentetec.light.common.data.source.StrutDataSource
import java.io.File

/**
 * Presenter and view for device firmware OTA; each presenter request is answered through one or
 * two matching View callbacks.
 */
interface DevicesOTAContract {

    /**
     * Bound to this contract's View and to StrutDataSource, which is handed to AbsBasePresenter.
     */
    abstract class Presenter(strutDataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(strutDataSource) {

        /**
         * prepare ota
         * @param module module
         * @param subModuleType subModuleType
         * @param currentVersion currentVersion
         * @param latestFile latestFile
         */
        abstract fun prepareAllFw(module: String, subModuleType: Int, currentVersion: String, latestFile: File)

        /**
         * upload file
         * @param module module
         * @param latestFile latestFile
         * @param targetVersion targetVersion
         */
        abstract fun uploadIOTMFwFile(module: String, latestFile: File, targetVersion: String)

        /**
         * upload file
         * @param module module
         * @param latestFile latestFile
         * @param targetVersion targetVersion
         */
        abstract fun uploadSCMFwFile(module: String, latestFile: File, targetVersion: String)

        /**
         * checkOTANeeded
         * @param action action
         * @param latestFWVerList latestFWVerList
         * @param latestNewMCUFWVerList latestNewMCUFWVerList
         */
        abstract fun checkOTANeeded(action: Int, latestFWVerList: List<LatestFWVerBean>, latestNewMCUFWVerList: List<LatestNewMCUFWVerBean>)

        /**
         * trigger
         * @param action action
         * @param fwVerBeanList fwVerBeanList
         * @param fwVerBeanNewMCUList fwVerBeanNewMCUList
         */
        abstract fun triggerALLFwOTA(action: Int, fwVerBeanList: List<OtaUpdateBean>, fwVerBeanNewMCUList: List<OtaUpdateBean>)

        /**
         * checkOTAIsRunning
         * @param action action
         */
        abstract fun checkOTAIsRunning(action: Int)

        /**
         * getAllFwVersion
         * @param action action
         */
        abstract fun getAllFwVersion(action: Int)

        /**
         * Answered through showOTAStatusResult on success or showOTAStatusFail otherwise.
         */
        abstract fun getAllOTAStatus()

        /**
         * Answered through showCPUInfoOver, a single callback for both outcomes.
         */
        abstract fun getCPUInfo(ip: String)

        /**
         * Answered through showCPUUploadIOTMSuccess or showCPUUploadIOTMFail.
         */
        abstract fun getCPUAfterUploadIOTM(ip: String)

        /**
         * Answered through showRenameSuccess, which receives a name, or showRenameFail.
         */
        abstract fun renameIOTM(name: String)

        /**
         * Answered through showFactoryResetResult with a success flag.
         */
        abstract fun factoryReset(address: Int)
    }

    /**
     * Implemented by the screen; every upload, check and trigger has a success and a fail callback
     * here.
     */
    interface View : BaseView {
        /**
         * result
         */
        fun prepareAllFwSuccess()

        /**
         * show err
         */
        fun prepareAllFwFail()

        /**
         * result
         * @param triggerAllOTAResponse triggerAllOTAResponse
         */
        fun triggerALLFwOTASuccess(triggerAllOTAResponse: TriggerALLOTAResponse)

        /**
         * show err
         */
        fun triggerALLFwOTAFail()

        /**
         * result
         * @param moduleType moduleType
         */
        fun uploadIOTMFwFileSuccess(moduleType: String)

        /**
         * result
         */
        fun uploadIOTMFwFileFail()

        /**
         * result
         * @param moduleType moduleType
         */
        fun uploadSCMFwFileSuccess(moduleType: String)

        /**
         * result
         */
        fun uploadSCMFwFileFail()

        /**
         * result
         * @param checkOTANeededResponse checkOTANeededResponse
         */
        fun checkOTANeededSuccess(checkOTANeededResponse: CheckOTANeededResponse)

        /**
         * result
         */
        fun checkOTANeededFail()

        /**
         * result
         * @param checkIsOTARunningResponse checkIsOTARunningResponse
         */
        fun checkIsOTARunningSuccess(checkIsOTARunningResponse: CheckIsOTARunningResponse)

        /**
         * result
         */
        fun checkIsOTARunningFail()
        /**
         * result
         * @param getAllFwVersionResponse getAllFwVersionResponse
         */
        fun getAllFwVersionSuccess(getAllFwVersionResponse: GetAllFwVerResponse)

        /**
         * result
         */
        fun getAllFwVersionFail()

        fun showOTAStatusResult(response: AllOTAStatusResponse)

        fun showOTAStatusFail()

        /**
         * isSuccess tells the outcome; the response may be null when the read failed.
         */
        fun showCPUInfoOver(isSuccess: Boolean, response: JsonObject?)

        fun showCPUUploadIOTMSuccess(jsonObject: JsonObject)

        fun showCPUUploadIOTMFail()

        fun showRenameSuccess(name: String)

        fun showRenameFail()

        /**
         * One callback for both outcomes; only the flag is passed, no response body.
         */
        fun showFactoryResetResult(isSuccess: Boolean)
    }

}
