/*
 * Drives one device through connecting to the cloud, starting from a single Continue button and
 * moving forward one step per presenter callback. Whether local certificate handling is allowed
 * and the module version decide the entry step: certificate ID read, firmware upload, or
 * activation directly. Every certificate failure stops the chain with loading dismissed and a
 * dialog. Activation always continues to the network status check. An AWS connect result then ends
 * in either registration or a fail report to the host activity. The presenter, the host activity
 * reference and the delayed-task handler are state shared across these callbacks and are cleared
 * in the lifecycle methods.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpucloud

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.NetStatusResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.confignetwork.CertificateUtils
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity
import com.zentetec.lightcn.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.lightcn.confignetwork.source.bean.RewriteCertResponse
import java.io.File

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val KEY_DEVICE_MAC = "key_device_mac"

private const val KEY_DEVICE_IP = "key_device_ip"

private const val KEY_DEVICE_NAME = "key_device_name"

private const val KEY_DEVICE_IOTM_VER = "key_device_iotm_ver"

class CpuCloudFragment : BaseFragment(), CpuCloudContract.View {
    private var mPresenter: CpuCloudContract.Presenter? = null

    private var mDeviceName: String? = null
    private var mBrainIp: String? = null
    private var mDeviceMac: String? = null

    private var mActivity: ConfigNetworkActivity? = null

    private var isActive: Boolean = false // true once the AWS connection succeeded
    /**
     * Main-thread handler used only to delay the device query after a firmware upload. onDestroy
     * clears it so a pending query cannot run afterwards.
     */
    private val mHandle = Handler(Looper.getMainLooper())

    private var mIOTMVer: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cpu_cloud
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here but only attached to this view in initViews.
        mPresenter = CpuCloudPresenter()
        arguments?.let {
            // Bundle.getString returns the default "" both for a missing key and for a null value,
            // so these fields end up non-null whenever arguments exist.
            mDeviceName = it.getString(KEY_DEVICE_NAME, "")
            mBrainIp = it.getString(KEY_DEVICE_IP, "")
            mDeviceMac = it.getString(KEY_DEVICE_MAC, "")
            mIOTMVer = it.getString(KEY_DEVICE_IOTM_VER, "")
        }
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        // Attaching here comes before either click listener is set, so every presenter call from a
        // click has a view to answer.
        mPresenter?.attach(this)

        val btnContinue = findView<Button>(R.id.btn_cpu_cloud_continue)
        val btnSkip = findView<Button>(R.id.btn_cpu_cloud_skip)
        btnContinue.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mBrainIp?.let {
                    // An empty IP returns before the loading indicator is shown, so nothing needs
                    // dismissing.
                    if (it.isEmpty()) return

                    // The loading indicator stays up through every chained step until a failure,
                    // the AWS connect failure or the registration result dismisses it.
                    showLoading(null, getString(R.string.net_preparing_cpu_connect_to_cloud), false)

                    // If local certificate updates are allowed and the IOTM version supports
                    // reading the certificate, the cert ID is read first. If local updates are
                    // allowed but reading is not supported, a stored firmware file is uploaded, or
                    // activation runs when no such file exists. If local updates are not allowed,
                    // activation runs directly.
                    if (CertificateUtils.canUpdateByLocal()) {
                        if (CertificateUtils.isIOTMSupportedGetCert(mIOTMVer)) {
                            mPresenter?.getIOTMCertId(it)
                        } else {
                            val filePath =
                                PrefUtils.readString("key_iotm_fw_file_path", "")!!
                            val file = File(filePath)
                            if (file.exists()) {
                                // After the upload, uploadFwFileOver waits and queries the device,
                                // and both outcomes of that query lead to getIOTMCertId.
                                mPresenter?.uploadFwFile(it, "IOTM", file)
                            } else {
                                mPresenter?.active(it)
                            }
                        }
                    } else {
                        mPresenter?.active(it)
                    }
                }
            }
        })

        btnSkip.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Skipping leaves the cloud step entirely, starting the activity for this action
                // and finishing the host.
                startActivity(Intent("com.zentetec.lightcn.action.START_STRUT_ACTIVITY"))
                finishActivity()
            }
        })
    }

    override fun uploadFwFileOver() {
        mBrainIp?.let {
            // Removing earlier callbacks means repeated upload completions leave only one pending
            // query.
            mHandle.removeCallbacksAndMessages(null)
            // The device query runs 8000 ms later on the main thread.
            mHandle.postDelayed({
                mPresenter?.getDeviceInfoAfterIOTMOTA(it)
            }, 8000)
        }
    }

    override fun getDeviceAfterIOTMOTASuccess(jsonObject: JsonObject?) {
        mBrainIp?.let {
            // The returned device info is not used, and only the cert ID read follows.
            mPresenter?.getIOTMCertId(it)
        }
    }

    override fun getDeviceAfterIOTMOTAFail() {
        LogUtil.d("getDevice info Fail after IOTMOTA")
        mBrainIp?.let {
            mPresenter?.getIOTMCertId(it)
        }
    }

    override fun getIOTMCertIdSuccess(netStatusResponse: NetStatusResponse) {
        val certificateID = netStatusResponse.certificateID
        if (!certificateID.isNullOrEmpty()) {
            // The match ignores case, so a cert ID containing this text ends the flow with a
            // dialog instead of asking the cloud.
            if (certificateID.contains("EMPTY or NEVER LOADED", true)) {
                dismissLoading()
                showMsgDialog(
                    getString(R.string.STRUT),
                    getString(R.string.net_tip_cert_is_empty),
                    { dialog, _ -> dialog.dismiss() },
                    null
                )
            } else {
                // Ask the cloud whether the module's certificate must be replaced.
                mPresenter?.checkGetDeviceCertByCloud(
                    CertificateUtils.getClientIdByMAC(mDeviceMac),
                    certID = certificateID,
                    deviceType = "strut"
                )
            }
        } else {
            // No cert Id returned: skip the local cert update and activate directly.
            mBrainIp?.let {
                mPresenter?.active(it)
            }
        }
    }

    override fun getIOTMCertIdFail() {
        dismissLoading()
        showMsgDialog(
            getString(R.string.STRUT),
            getString(R.string.net_tip_rewrite_cert_fail),
            { dialog, _ -> dialog.dismiss() },
            null
        )
    }

    /**
     * With a null response, the fail dialog is shown. With response false and certInfo present,
     * all three of key, cert and certId must be non-empty and certId must not contain "Unknown" in
     * any case before a rewrite happens; otherwise the dialog is shown. Without certInfo, or with
     * response true, response true activates and false shows the dialog. For example,
     * response=false with certId "UNKNOWN-7" shows the dialog.
     */
    override fun certByCloudSuccess(checkGetCertResponse: CheckGetCertResponse?) {
        if (checkGetCertResponse != null) {
            if (!checkGetCertResponse.response && checkGetCertResponse.certInfo != null) {
                val certInfo = checkGetCertResponse.certInfo
                val privateKey = certInfo!!.key
                val cert = certInfo.cert
                val certId = certInfo.certId
                if (privateKey.isNullOrEmpty() ||
                    cert.isNullOrEmpty() || certId.isNullOrEmpty()
                ) {
                    if (checkGetCertResponse.response) {
                        mBrainIp?.let {
                            mPresenter?.active(it)
                        }
                    } else {
                        dismissLoading()
                        showMsgDialog(
                            getString(R.string.STRUT),
                            getString(R.string.net_tip_rewrite_cert_fail),
                            { dialog, _ -> dialog.dismiss() },
                            null
                        )
                    }
                } else {
                    if (!certId.contains("Unknown", true)) {
                        mBrainIp?.let {
                            // The rewrite sends the clientId from the cloud's reply, not the one
                            // computed from the MAC.
                            mPresenter?.rewriteIOTMCert(
                                it,
                                clientId = checkGetCertResponse.clientId,
                                certInfo
                            )
                        }
                    } else {
                        dismissLoading()
                        showMsgDialog(
                            getString(R.string.STRUT),
                            getString(R.string.net_tip_rewrite_cert_fail),
                            { dialog, _ -> dialog.dismiss() },
                            null
                        )
                    }
                }
            } else {
                if (checkGetCertResponse.response) {
                    mBrainIp?.let {
                        mPresenter?.active(it)
                    }
                } else {
                    dismissLoading()
                    showMsgDialog(
                        getString(R.string.STRUT),
                        getString(R.string.net_tip_rewrite_cert_fail),
                        { dialog, _ -> dialog.dismiss() },
                        null
                    )
                }
            }
        } else {
            dismissLoading()
            showMsgDialog(
                getString(R.string.STRUT),
                getString(R.string.net_tip_rewrite_cert_fail),
                { dialog, _ -> dialog.dismiss() },
                null
            )
        }
    }

    override fun certByCloudFail() {
        dismissLoading()
        showMsgDialog(
            getString(R.string.STRUT),
            getString(R.string.net_tip_rewrite_cert_fail),
            { dialog, _ -> dialog.dismiss() },
            null
        )
    }

    override fun rewriteIOTMCertSuccess(rewriteCertResponse: RewriteCertResponse?) {
        LogUtil.d("rewrite IOTM Cert Success")
        // A null response counts as success, and otherwise all three write statuses must be true
        // before activation.
        if (rewriteCertResponse == null
            || (rewriteCertResponse.writeCertIdStatus && rewriteCertResponse.writeCertStatus && rewriteCertResponse.writePrivateKeyStatus)
        ) {
            mBrainIp?.let {
                mPresenter?.active(it)
            }
        } else {
            dismissLoading()
            showMsgDialog(
                getString(R.string.STRUT),
                getString(R.string.net_tip_rewrite_cert_fail),
                { dialog, _ -> dialog.dismiss() },
                null
            )
        }
    }

    override fun rewriteIOTMCertFail() {
        LogUtil.d("rewrite IOTM Cert Fail")
        dismissLoading()
        showMsgDialog(
            getString(R.string.STRUT),
            getString(R.string.net_tip_rewrite_cert_fail),
            { dialog, _ -> dialog.dismiss() },
            null
        )
    }

    override fun showActiveSuccess() {
        mBrainIp?.let {
            // Success and failure of activation both continue to the same network status check.
            mPresenter?.checkNetStatus(it)
        }
    }

    override fun showActiveFail() {
        mBrainIp?.let {
            mPresenter?.checkNetStatus(it)
        }
    }

    override fun showAWSConnectSuccess() {
        // The flag is set before registering, so a later register failure reports the device as
        // active.
        isActive = true
        mBrainIp?.let {
            val wid = WacUserManager.getInstance().email.orEmpty()
            val deviceName = mDeviceName.orEmpty()
            // With no email, register is not called and the register failure is shown.
            if (wid.isNotEmpty()) {
                mPresenter?.register(it, wid, deviceName)
            } else {
                // This reuses the register-failure path, which dismisses loading and reports
                // isActive true to the activity.
                showRegisterFail()
            }
        }
    }

    override fun showAWSConnectFail() {
        isActive = false
        dismissLoading()
        // Reports registration as not successful along with the now-false active flag.
        mActivity?.startCloudFail(
            isActive = isActive,
            isRegisterSuccess = false
        )
    }

    override fun showRegisterSuccess() {
        dismissLoading()
        // This is the only path that reports success to the host activity.
        mActivity?.startCloudSuccess()
    }

    override fun showRegisterFail() {
        dismissLoading()
        // isActive reflects the last AWS connect result, which is true when reached from
        // showAWSConnectSuccess.
        mActivity?.startCloudFail(
            isActive = isActive,
            isRegisterSuccess = false
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The reference is kept only for a ConfigNetworkActivity host; with any other host, the
        // final callbacks just dismiss loading.
        if (context is ConfigNetworkActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view link is dropped here; the presenter object survives until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        // Cancels a post-upload device query that has not run yet.
        mHandle.removeCallbacksAndMessages(null)
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        /**
         * ip is required, while a null name, MAC or version becomes "" when onCreate reads the
         * arguments.
         */
        @JvmStatic
        fun newInstance(
            ip: String,
            name: String?,
            staMac: String?,
            iotVer: String?,
        ) = CpuCloudFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_DEVICE_NAME, name)
                putString(KEY_DEVICE_IP, ip)
                putString(KEY_DEVICE_MAC, staMac)
                putString(KEY_DEVICE_IOTM_VER, iotVer)
            }
        }
    }
}
