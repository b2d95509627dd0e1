/*
 * Runs a device's cloud setup and firmware update steps by passing each view request to a
 * ConfigNetDataRepository and turning its callbacks into view calls. Each method starts one
 * repository operation with a success lambda and an error lambda, then registers the returned
 * disposable through addOperatorDisposable. The repository and view are both reached through safe
 * calls, so a null repository skips the request and a null view drops the result. Only the
 * firmware upload touches shared state: a preference flag that marks an OTA as running.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpucloud

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.confignetwork.exceptions.AWSConnectException
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataRepository
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataSource
import com.zentetec.lightcn.confignetwork.source.bean.CertInfo
import java.io.File

class CpuCloudPresenter : AbsBasePresenter<CpuCloudContract.View, ConfigNetDataSource>(ConfigNetDataRepository()), CpuCloudContract.Presenter {

    override fun uploadFwFile(ip: String, module: String, latestFile: File) {
        // The "key_is_now_on_ota" flag is written true before the repository call, and both the
        // success and error callbacks write it back to false. Both callbacks then call
        // uploadFwFileOver, so the view gets the same signal whatever the outcome.
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
        baseRepository?.apply {
            val uploadFwFileDisposable = uploadFwFile(ip, module, latestFile, {
                PrefUtils.writeBoolean("key_is_now_on_ota", false)
                LogUtil.d("CpuCloudPresenter", "uploadFwFile $module response:$it")
                baseView?.uploadFwFileOver()
            }, {
                PrefUtils.writeBoolean("key_is_now_on_ota", false)
                baseView?.uploadFwFileOver()
            })
            addOperatorDisposable(uploadFwFileDisposable)
        }
    }

    override fun getDeviceInfoAfterIOTMOTA(ip: String) {
        baseRepository?.apply {
            val getDeviceDisposable = getDeviceInfoAfterIOTMOTA(ip, {
                baseView?.getDeviceAfterIOTMOTASuccess(it)
            }, {
                baseView?.getDeviceAfterIOTMOTAFail()
            })
            addOperatorDisposable(getDeviceDisposable)
        }
    }

    override fun getIOTMCertId(ip: String) {
        baseRepository?.apply {
            val getCertIdDisposable = getIOTMCertId(ip, {
                // A successful call that delivers a null certificate id is reported as a failure,
                // the same as an error.
                if (it != null) {
                    baseView?.getIOTMCertIdSuccess(it)
                } else {
                    baseView?.getIOTMCertIdFail()
                }
            }, {
                baseView?.getIOTMCertIdFail()
            })
            addOperatorDisposable(getCertIdDisposable)
        }
    }

    override fun checkGetDeviceCertByCloud(clientId: String, certID: String, deviceType: String) {
        baseRepository?.apply {
            val getFromCloudCert = checkGetDeviceCertByCloud(clientId, certID, deviceType, {
                baseView?.certByCloudSuccess(it)
            }, {
                baseView?.certByCloudFail()
            })
            addOperatorDisposable(getFromCloudCert)
        }
    }

    override fun rewriteIOTMCert(ip: String, clientId: String, certInfo: CertInfo) {
        baseRepository?.apply {
            val rewriteIOTMCertDisposable = rewriteIOTMCert(ip, clientId, certInfo, {
                baseView?.rewriteIOTMCertSuccess(it)
            }, {
                baseView?.rewriteIOTMCertFail()
            })
            addOperatorDisposable(rewriteIOTMCertDisposable)
        }
    }


    override fun active(ip: String) {
        baseRepository?.apply {
            val activeDisposable = active(ip, {
                // Only a result string of exactly "0" counts as activated; a null response or any
                // other code shows the failure view.
                if (it?.result == "0") {
                    baseView?.showActiveSuccess()
                } else {
                    baseView?.showActiveFail()
                }
            }, {
                baseView?.showActiveFail()
            })
            addOperatorDisposable(activeDisposable)

        }
    }

    override fun checkNetStatus(ip: String) {
        baseRepository?.apply {
            val checkNetStatusDisposable = checkNetStatus(ip, {
                // A result of "0" means the device reports a working AWS connection; anything
                // else, including a null response, is shown as a failed connection.
                if (it?.result == "0") {
                    baseView?.showAWSConnectSuccess()
                } else {
                    baseView?.showAWSConnectFail()
                }
            }, {
                // The error is logged first. An AWSConnectException and any other error both end
                // in showAWSConnectFail.
                LogUtil.e("checkNetStatus $it")
                if ((it is AWSConnectException)) {
                    baseView?.showAWSConnectFail()
                } else {
                    baseView?.showAWSConnectFail()
                }
            })
            addOperatorDisposable(checkNetStatusDisposable)
        }
    }

    override fun register(ip: String, owner: String, deviceName: String) {
        baseRepository?.apply {
            val registerDisposable = register(ip, owner, deviceName, {
                // Registration treats both "0" and "-8" as success. Any other code, or a null
                // response, shows the failure view.
                if (it?.result == "0" || it?.result == "-8") {
                    baseView?.showRegisterSuccess()
                } else {
                    baseView?.showRegisterFail()
                }
            }, {
                baseView?.showRegisterFail()
            })

            addOperatorDisposable(registerDisposable)
        }
    }

    /**
     * start does nothing, so no request runs until the view calls one of the methods above.
     */
    override fun start() {
    }
}
