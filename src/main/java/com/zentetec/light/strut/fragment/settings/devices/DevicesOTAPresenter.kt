/*
 * Drives the device firmware-update settings screen. Each method other than start sends one
 * request to the repository with a success callback and an error callback, and each callback calls
 * one matching view method. The calls cover reading firmware versions, checking whether an update
 * is needed or already running, preparing and uploading files, triggering the update and polling
 * its status, plus factory reset, renaming and CPU info. No state is kept here beyond the
 * inherited repository, view and disposable tracking. When the repository is null a call does
 * nothing, and when the view is null results are dropped.
 */
package com.zentetec.light.strut.fragment.settings.devices

import com.zentetec.light.common.data.bean.LatestFWVerBean
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.data.bean.OtaUpdateBean
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.utils.LogUtil
import java.io.File

class DevicesOTAPresenter : DevicesOTAContract.Presenter(StrutDataRepository()) {

    /**
     * Empty, so nothing is requested on start; the view must call the request methods itself.
     */
    override fun start() {

    }

    override fun factoryReset(address: Int) {
        // The success callback ignores any payload, so any completed call is shown as a successful
        // reset; only the error path reports false.
        baseRepository?.factoryReset(address, {
            baseView?.showFactoryResetResult(true)
        }, {
            baseView?.showFactoryResetResult(false)
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun renameIOTM(name: String) {
        baseRepository?.nameCpu(name, {
            // Success needs the device to echo the requested name: renaming to "Lobby" passes only
            // if the reply's deviceName is exactly "Lobby", case included. Any other reply shows
            // the rename as failed even though the call completed.
            if (null != it && name == it.get("deviceName").asString) {
                baseView?.showRenameSuccess(name)
            } else {
                baseView?.showRenameFail()
            }
        }, {
            baseView?.showRenameFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun uploadSCMFwFile(module: String, latestFile: File, targetVersion: String) {
        baseRepository?.uploadFwFile(null, module, latestFile, targetVersion, {

            if (it != null) {
                LogUtil.d("uploadSCMFwFile " + module + " response:" + it)
                // The result is compared with "0" ignoring case; any other code, such as "-5", is
                // a failure here for every module.
                if ("0".equals(it.result, true)) {
                    baseView?.uploadSCMFwFileSuccess(module)
                } else {
                    baseView?.uploadSCMFwFileFail()
                }
            } else {
                baseView?.uploadSCMFwFileFail()
            }

        }, {
            baseView?.uploadSCMFwFileFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun uploadIOTMFwFile(module: String, latestFile: File, targetVersion: String) {
        baseRepository?.uploadFwFile(null, module, latestFile, targetVersion, {
            if (it != null) {
                LogUtil.d("uploadIOTMFwFile " + module + " response:" + it)
                // "0" succeeds for any module, but the "-5" branch applies only when module equals
                // "IOTM" ignoring case. So "iotm" with "-5" succeeds, while "SCM" with "-5"
                // reaches uploadIOTMFwFileFail.
                if ("0".equals(it.result, true)) {
                    baseView?.uploadIOTMFwFileSuccess(module)
                } else if ("IOTM".equals(module, true) && "-5".equals(
                        it.result,
                        true
                    )
                ) {
                    // For the IOTM module a result of "-5" is also treated as success
                    baseView?.uploadIOTMFwFileSuccess(module)
                } else {
                    baseView?.uploadIOTMFwFileFail()
                }
            } else {
                baseView?.uploadIOTMFwFileFail()
            }
        }, {
            baseView?.uploadIOTMFwFileFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }


    /**
     * action is passed through unchanged; a null payload is reported the same way as an error.
     */
    override fun getAllFwVersion( action: Int) {
        baseRepository?.getAllFwVersion(
            action,
            {
                if (it != null) {
                    baseView?.getAllFwVersionSuccess(it)
                } else {
                    baseView?.getAllFwVersionFail()
                }
            }, {
                baseView?.getAllFwVersionFail()
            }
        )?.let {
            addOperatorDisposable(it)
        }
    }

    /**
     * The header values and file go straight to the repository; success carries no payload to the
     * view.
     */
    override fun prepareAllFw(moduleHeader: String, subTypeHeader: Int, versionHeader: String, fwFile: File) {
        baseRepository?.prepareAllFw(moduleHeader, subTypeHeader, versionHeader, fwFile, {
            baseView?.prepareAllFwSuccess()
        }, {
            baseView?.prepareAllFwFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun triggerALLFwOTA(
        action: Int,
        otaUpdate: List<OtaUpdateBean>,
        otaUpdateNewMCU: List<OtaUpdateBean>
    ) {
        baseRepository?.triggerALLFwOTA(
            action,
            otaUpdate,
            otaUpdateNewMCU,
            {

                if (it != null) {
                    // Strict comparison with "0"; on success the whole response is passed to the
                    // view.
                    if (it.result == "0") {
                        baseView?.triggerALLFwOTASuccess(it)
                    } else {
                        baseView?.triggerALLFwOTAFail()
                    }
                } else {
                    baseView?.triggerALLFwOTAFail()
                }

            }, {
                baseView?.triggerALLFwOTAFail()
            }
        )?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun getAllOTAStatus() {
        // The fixed argument 2 is passed through as is; the status payload reaches the view only
        // when it is non-null.
        baseRepository?.getAllOTAStatus(2, {
            if (null != it) {
                baseView?.showOTAStatusResult(it)
            } else {
                baseView?.showOTAStatusFail()
            }
        }, {
            baseView?.showOTAStatusFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun getCPUInfo(ip: String) {
        baseRepository?.getCPUInfoOnly(ip, {
            if (null != it) {
                baseView?.showCPUInfoOver(true, it)
            } else {
                // Here it is null, so this branch gives the view the same false and null that the
                // error path below does.
                baseView?.showCPUInfoOver(false, it)
            }
        }, {
            baseView?.showCPUInfoOver(false, null)
        }, false)?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun getCPUAfterUploadIOTM(ip: String) {
        baseRepository?.getBrainInfo(ip, {
            if (null != it) {
                baseView?.showCPUUploadIOTMSuccess(it)
            } else {
                baseView?.showCPUUploadIOTMFail()
            }
        }, {
            baseView?.showCPUUploadIOTMFail()
        }, true)?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun checkOTAIsRunning(action: Int) {
        baseRepository?.checkOTAIsRunning(action, {
            if (it != null) {
                baseView?.checkIsOTARunningSuccess(it)
            } else {
                baseView?.checkIsOTARunningFail()
            }
        }, {
            baseView?.checkIsOTARunningFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    /**
     * Both version lists are forwarded unchanged and a non-null result goes to the view as is;
     * this presenter does not compare versions itself.
     */
    override fun checkOTANeeded(
        action: Int,
        latestFWVersion: List<LatestFWVerBean>,
        latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>
    ) {
        baseRepository?.checkOTANeeded(action, latestFWVersion, latestNewMcuFWVersion, {
            if (it != null) {
                baseView?.checkOTANeededSuccess(it)
            } else {
                baseView?.checkOTANeededFail()
            }
        }, {
            baseView?.checkOTANeededFail()
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

}
