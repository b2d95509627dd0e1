/*
 * Declares the contract for the cloud-connection step, with the Presenter taking requests aimed at
 * a device by its IP and the View receiving the answers. Each request except the firmware upload
 * has a success and a fail callback on the View. The fragment chains these pairs into one
 * sequence: optional firmware upload, certificate ID read, cloud certificate check, certificate
 * rewrite, activation, network status check and registration.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpucloud

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.NetStatusResponse
import com.zentetec.lightcn.confignetwork.source.bean.CertInfo
import com.zentetec.lightcn.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.lightcn.confignetwork.source.bean.RewriteCertResponse
import java.io.File

interface CpuCloudContract {
    /**
     * Most callbacks come in success and fail pairs, and the implementer decides which Presenter
     * request follows each one.
     */
    interface View : BaseView {
        fun uploadFwFileOver()
        fun getDeviceAfterIOTMOTASuccess(jsonObject: JsonObject?)
        fun getDeviceAfterIOTMOTAFail()
        fun getIOTMCertIdSuccess(netStatusResponse: NetStatusResponse)
        fun getIOTMCertIdFail()
        fun certByCloudSuccess(checkGetCertResponse: CheckGetCertResponse?)
        fun certByCloudFail()
        fun rewriteIOTMCertSuccess(rewriteCertResponse: RewriteCertResponse?)
        fun rewriteIOTMCertFail()
        fun showActiveSuccess()
        fun showActiveFail()
        fun showAWSConnectSuccess()
        fun showAWSConnectFail()
        fun showRegisterSuccess()
        fun showRegisterFail()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * The fragment passes "IOTM" as module, and completion is reported only through
         * uploadFwFileOver, which has no fail counterpart.
         */
        fun uploadFwFile(ip: String, module: String, latestFile: File)
        fun getDeviceInfoAfterIOTMOTA(ip: String)
        fun getIOTMCertId(ip: String)
        fun checkGetDeviceCertByCloud(
            clientId: String,
            certID: String,
            deviceType: String,
        )

        /**
         * clientId and certInfo may be null, and the fragment passes the values taken from a
         * CheckGetCertResponse.
         */
        fun rewriteIOTMCert(
            ip: String,
            clientId: String?,
            certInfo: CertInfo?,
        )

        fun active(ip: String)
        fun checkNetStatus(ip: String)
        /**
         * The fragment passes the signed-in user's email as owner.
         */
        fun register(ip: String, owner: String, deviceName: String)
    }
}
