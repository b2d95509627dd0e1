/*
 * Runs firmware updates and related device maintenance on behalf of a view: each method hands the
 * request to the repository held in baseRepository, registers the returned disposable through
 * addOperatorDisposable, and maps the repository's success and error callbacks onto baseView
 * methods. If baseRepository is null, a method does nothing and the view never hears back, while a
 * null baseView silently drops results. The presenter keeps no state of its own between calls, so
 * each step stands alone and any ordering among checking, uploading, preparing, triggering and
 * polling is left to the caller.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices

import com.zentetec.lightcn.common.data.bean.LatestFWVerBean
import com.zentetec.lightcn.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.lightcn.common.data.bean.OtaUpdateBean
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.utils.LogUtil
import java.io.File

/**
 * 升级固件
 */
class DevicesOTAPresenter : DevicesOTAContract.Presenter(StrutDataRepository()) {

    /**
     * 执行恢复出厂设置
     */
    override fun factoryReset(address: Int) {
        // Only a boolean reaches the view; whatever the success callback receives is ignored, and
        // any error maps to false.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.factoryReset(address, {
                    baseView?.showFactoryResetResult(true)
                }, {
                    baseView?.showFactoryResetResult(false)
                })
            )
        }
    }

    /**
     * 修改IOTM名称
     */
    override fun renameIOTM(name: String) {
        // Rename counts as successful only when a non-null response echoes back a "deviceName"
        // exactly equal to the requested name, compared case-sensitively; a null response, a
        // different name or an error all end in showRenameFail.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.nameCpu(name, { jsonObject ->
                    if (jsonObject != null && name == jsonObject["deviceName"].asString) {
                        baseView?.showRenameSuccess(name)
                    } else {
                        baseView?.showRenameFail()
                    }
                }, {
                    baseView?.showRenameFail()
                })
            )
        }
    }

    /**
     * 上传SCM固件
     */
    override fun uploadSCMFwFile(module: String, latestFile: File, targetVersion: String) {
        // The first argument to uploadFwFile is passed as null here, the same as in the IOTM
        // upload below.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.uploadFwFile(null, module, latestFile, targetVersion, {
                    // A null response is treated as a failure, the same as the error callback.
                    it?.let { response ->
                        LogUtil.d("uploadSCMFwFile $module response:$response")
                        // The result string is compared with "0" ignoring case; any other value,
                        // such as "-1", reports failure without passing the code on to the view.
                        if ("0".equals(response.result, true)) {
                            baseView?.uploadSCMFwFileSuccess(module)
                        } else {
                            baseView?.uploadSCMFwFileFail()
                        }
                    } ?: run {
                        baseView?.uploadSCMFwFileFail()
                    }
                }, {
                    baseView?.uploadSCMFwFileFail()
                })
            )
        }
    }

    /**
     * 上传IOTM固件
     */
    override fun uploadIOTMFwFile(module: String, latestFile: File, targetVersion: String) {
        // Uses the same upload call as the SCM variant, but the IOTM-specific view callbacks
        // receive the outcome.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.uploadFwFile(null, module, latestFile, targetVersion, {
                    it?.let { response ->
                        LogUtil.d("uploadIOTMFwFile $module response:$response")
                        if ("0".equals(response.result, true)) {
                            baseView?.uploadIOTMFwFileSuccess(module)
                        } else if ("IOTM".equals(
                                module,
                                true
                            ) && "-5".equals(response.result, true)
                        ) {
                            // For module "IOTM" (matched ignoring case, so "iotm" also qualifies),
                            // a result of "-5" is reported as success just like "0"; any other
                            // module returning "-5" falls through to failure.
                            baseView?.uploadIOTMFwFileSuccess(module)
                        } else {
                            baseView?.uploadIOTMFwFileFail()
                        }
                    } ?: kotlin.run {
                        baseView?.uploadIOTMFwFileFail()
                    }
                }, {
                    baseView?.uploadIOTMFwFileFail()
                })
            )
        }
    }

    /**
     * 获取所有固件版本
     */
    override fun getAllFwVersion(action: Int) {
        // The response goes to the view as is, with no result-code check, unlike the upload and
        // trigger methods; only a null response or an error is reported as a failure.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.getAllFwVersion(action, {
                    it?.let { response ->
                        baseView?.getAllFwVersionSuccess(response)
                    } ?: kotlin.run {
                        baseView?.getAllFwVersionFail()
                    }
                }, {
                    baseView?.getAllFwVersionFail()
                })
            )
        }
    }

    /**
     * 获取文件更新前的OTA准备
     */
    override fun prepareAllFw(
        moduleHeader: String,
        subTypeHeader: Int,
        versionHeader: String,
        fwFile: File
    ) {
        // Success carries no payload to the view; the view learns only that preparation of fwFile
        // with the given header values finished or failed.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.prepareAllFw(
                    moduleHeader,
                    subTypeHeader,
                    versionHeader,
                    fwFile,
                    {
                        baseView?.prepareAllFwSuccess()
                    },
                    {
                        baseView?.prepareAllFwFail()
                    })
            )
        }
    }

    /**
     * 触发固件更新
     */
    override fun triggerALLFwOTA(
        action: Int,
        otaUpdate: List<OtaUpdateBean>,
        otaUpdateNewMCU: List<OtaUpdateBean>
    ) {
        // Both lists are forwarded unchanged; this method neither filters nor validates them.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.triggerALLFwOTA(action, otaUpdate, otaUpdateNewMCU, {
                    it?.let { response ->
                        if (response.result == "0") {
                            baseView?.triggerALLFwOTASuccess(response)
                        } else {
                            baseView?.triggerALLFwOTAFail()
                        }
                    } ?: kotlin.run {
                        baseView?.triggerALLFwOTAFail()
                    }
                }, {
                    baseView?.triggerALLFwOTAFail()
                })
            )
        }
    }

    /**
     * 获取固件更新进度
     */
    override fun getAllOTAStatus() {
        // The action argument is fixed at 2 here, whereas the other repository calls take it from
        // their caller.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.getAllOTAStatus(2, {
                    it?.let { response ->
                        baseView?.showOTAStatusResult(response)
                    } ?: kotlin.run {
                        baseView?.showOTAStatusFail()
                    }
                }, {
                    baseView?.showOTAStatusFail()
                })
            )
        }
    }

    /**
     * 获取CPU信息
     */
    override fun getCPUInfo(ip: String) {
        // Uses getCPUInfoOnly with a trailing false, while getCPUAfterUploadIOTM uses getBrainInfo
        // with true; both views receive the raw response.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.getCPUInfoOnly(ip, {
                    it?.let { response ->
                        baseView?.showCPUInfoOver(true, response)
                    } ?: kotlin.run {
                        // Inside this branch `it` is null, so the view receives (false, null),
                        // exactly as on the error path.
                        baseView?.showCPUInfoOver(false, it)
                    }
                }, {
                    baseView?.showCPUInfoOver(false, null)
                }, false)
            )
        }
    }

    /**
     * 上传IOTM固件后拉取CPU信息
     */
    override fun getCPUAfterUploadIOTM(ip: String) {
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.getBrainInfo(ip, {
                    it?.let { response ->
                        baseView?.showCPUUploadIOTMSuccess(response)
                    } ?: kotlin.run {
                        baseView?.showCPUUploadIOTMFail()
                    }
                }, {
                    baseView?.showCPUUploadIOTMFail()
                }, true)
            )
        }
    }

    /**
     * 查询OTA是否正在工作中
     */
    override fun checkOTAIsRunning(action: Int) {
        // The response is passed through without inspection, so deciding from its content whether
        // OTA is running is up to the view.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.checkOTAIsRunning(action, {
                    it?.let { response ->
                        baseView?.checkIsOTARunningSuccess(response)
                    } ?: kotlin.run {
                        baseView?.checkIsOTARunningFail()
                    }
                }, {
                    baseView?.checkIsOTARunningFail()
                })
            )
        }
    }

    /**
     * 查询OTA是否需要进行升级
     */
    override fun checkOTANeeded(
        action: Int,
        latestFWVersion: List<LatestFWVerBean>,
        latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>
    ) {
        // Both version lists go to the repository unchanged, and any non-null response counts as
        // success regardless of its content.
        baseRepository?.let { strutDataSource ->
            addOperatorDisposable(
                strutDataSource.checkOTANeeded(
                    action, latestFWVersion, latestNewMcuFWVersion, {
                        it?.let { response ->
                            baseView?.checkOTANeededSuccess(response)
                        } ?: kotlin.run {
                            baseView?.checkOTANeededFail()
                        }
                    }, {
                        baseView?.checkOTANeededFail()
                    })
            )


        }
    }

    /**
     * No work is done on start; every request has to be triggered by an explicit method call.
     */
    override fun start() {

    }

}
