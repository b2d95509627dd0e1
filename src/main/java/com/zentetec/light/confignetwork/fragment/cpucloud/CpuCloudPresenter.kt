/*
 * Runs a device's cloud setup steps and its firmware upload through a repository, passing each
 * asynchronous result to the attached view. Each method starts one repository operation with a
 * success and a fail callback and registers the returned disposable through addOperatorDisposable.
 * If baseRepository is null the request is not made, and if baseView is null the result is
 * dropped. The only state shared between methods is the "key_is_now_on_ota" preference, which is
 * set when an upload starts and cleared when it ends.
 */
package com.zentetec.light.confignetwork.fragment.cpucloud

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.confignetwork.exceptions.AWSConnectException
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.confignetwork.source.ConfigNetDataSource
import com.zentetec.light.confignetwork.source.bean.CertInfo
import java.io.File

/**
 * Binds the view contract to a ConfigNetDataRepository created when the presenter is constructed.
 */
class CpuCloudPresenter : AbsBasePresenter<CpuCloudContract.View, ConfigNetDataSource>(ConfigNetDataRepository()),
    CpuCloudContract.Presenter {

    /**
     * Does nothing, so no request starts until the view calls one of the methods below.
     */
    override fun start() {

    }

    override fun uploadFwFile(ip: String, module: String, latestFile: File) {
        // Marks an OTA upload as in progress for other code that reads this preference; both
        // callbacks below clear it.
        PrefUtils.writeBoolean("key_is_now_on_ota",true)
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.uploadFwFile(ip,module,latestFile,{
                // Success and failure both clear the flag and call uploadFwFileOver, so the view
                // is not told which one happened; only the success response is logged.
                PrefUtils.writeBoolean("key_is_now_on_ota",false)
                LogUtil.d("CpuCloudPresenter","uploadFwFile $module response:$it")
                baseView?.uploadFwFileOver()
            },{
                PrefUtils.writeBoolean("key_is_now_on_ota",false)
                baseView?.uploadFwFileOver()
            }))
        }
    }

    override fun getDeviceInfoAfterIOTMOTA(ip: String) {
        baseRepository?.run {
            addOperatorDisposable(
                getDeviceInfoAfterIOTMOTA(ip,{
                    baseView?.getDeviceAfterIOTMOTASuccess(it)
                },{
                    baseView?.getDeviceAfterIOTMOTAFail()
                })
            )
        }
    }

    override fun getIOTMCertId(ip: String) {
        baseRepository?.run {
            addOperatorDisposable(
                getIOTMCertId(ip,{
                    // A call that succeeds but returns a null cert id is reported to the view as a
                    // failure, the same as an error.
                    if(it != null){
                        baseView?.getIOTMCertIdSuccess(it)
                    }else{
                        baseView?.getIOTMCertIdFail()
                    }
                },{
                    baseView?.getIOTMCertIdFail()
                })
            )
        }
    }

    /**
     * Passes the cloud's certificate result to the view unchanged; any error becomes
     * certByCloudFail.
     */
    override fun checkGetDeviceCertByCloud(clientId: String, certID: String, deviceType: String) {
        baseRepository?.run {
            addOperatorDisposable(
                checkGetDeviceCertByCloud(clientId,certID,deviceType,{
                    baseView?.certByCloudSuccess(it)
                },{
                    baseView?.certByCloudFail()
                })
            )
        }
    }

    override fun rewriteIOTMCert(ip: String, clientId: String, certInfo: CertInfo) {
        baseRepository?.run {
            addOperatorDisposable(
                rewriteIOTMCert(ip,clientId,certInfo,{
                    baseView?.rewriteIOTMCertSuccess(it)
                },{
                    baseView?.rewriteIOTMCertFail()
                })
            )
        }
    }

    override fun active(ip: String) {
        // Activation counts as successful only when the response result is exactly "0"; a null
        // response, any other code such as "1", or an error shows failure.
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.active(ip, success = {
                if (it?.result == "0") {
                    baseView?.showActiveSuccess()
                } else {
                    baseView?.showActiveFail()
                }
            }, fail = {
                baseView?.showActiveFail()
            }))
        }
    }

    override fun checkNetStatus(ip: String) {
        // Uses the same "0" check to report whether the AWS connection is up; errors are logged
        // before the failure is shown.
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.checkNetStatus(ip, success = {
                if (it?.result == "0") {
                    baseView?.showAWSConnectSuccess()
                } else {
                    baseView?.showAWSConnectFail()
                }
            }, fail = {
                LogUtil.e("checkNetStatus $it")
                if(it is AWSConnectException){
                    baseView?.showAWSConnectFail()
                }else{
                    baseView?.showAWSConnectFail()
                }
            }))
        }
    }

    override fun register(ip: String, owner: String, deviceName: String) {
        // Here a result of "-8" counts as success as well as "0"; a null response, any other code,
        // or an error shows failure.
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.register(ip, owner,deviceName, success = {
                if (it?.result == "0" || it?.result == "-8") {
                    baseView?.showRegisterSuccess()
                } else {
                    baseView?.showRegisterFail()
                }
            }, fail = {
                baseView?.showRegisterFail()
            }))
        }
    }


}
