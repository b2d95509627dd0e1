/*
 * Contract between the cloud-setup screen and its presenter. The presenter declares requests, most
 * addressed to a device by IP, and the View declares the callbacks used to report outcomes. Most
 * View callbacks come in success/fail pairs, some carrying a parsed response.
 */
package com.zentetec.light.confignetwork.fragment.cpucloud

import com.google.gson.JsonObject
import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.confignetwork.source.bean.CertInfo
import com.zentetec.light.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.light.confignetwork.source.bean.RewriteCertResponse
import java.io.File

interface CpuCloudContract {

    /**
     * Success callbacks may receive a null response body, so implementations must handle null.
     */
    interface View : BaseView {

        fun showActiveSuccess()

        fun showActiveFail()

        fun showRegisterSuccess()

        fun showRegisterFail()

        fun showAWSConnectSuccess()

        fun showAWSConnectFail()

        fun getIOTMCertIdSuccess(response: NetStatusResponse)

        fun getIOTMCertIdFail()

        fun certByCloudFail()

        fun certByCloudSuccess(response: CheckGetCertResponse?)

        fun rewriteIOTMCertFail()

        fun rewriteIOTMCertSuccess(response: RewriteCertResponse?)

        fun getDeviceAfterIOTMOTAFail()

        fun getDeviceAfterIOTMOTASuccess(response: JsonObject?)

        /**
         * The only callback without a success/fail split; it signals only that the upload has
         * ended.
         */
        fun uploadFwFileOver()
    }

    /**
     * Implementations act on the View bound through BasePresenter, so a view must be attached
     * before requests are made.
     */
    interface Presenter : BasePresenter<View> {
        fun active(ip: String)

        fun checkNetStatus(ip: String)

        fun register(ip: String, owner: String, deviceName: String)

        fun getIOTMCertId(ip: String)

        /**
         * The only request that takes no device IP; it works from the client ID, certificate ID
         * and device type.
         */
        fun checkGetDeviceCertByCloud(clientId: String, certID: String, deviceType: String)

        fun rewriteIOTMCert(ip: String, clientId: String, certInfo: CertInfo)

        fun getDeviceInfoAfterIOTMOTA(ip: String)

        fun uploadFwFile(ip: String, module: String, latestFile: File)

    }

}
