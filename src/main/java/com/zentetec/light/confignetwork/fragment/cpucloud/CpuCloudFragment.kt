/*
 * Takes a device through cloud activation after network setup. The continue button picks a path
 * from local certificate support and the IOTM firmware version, then presenter callbacks move it
 * through an optional firmware upload, a certificate ID read, a cloud certificate check and
 * rewrite, activation, a network status check and user registration. Most callbacks either pass
 * the stored device IP to the next presenter step or dismiss loading and show a failure dialog.
 * The presenter is created in onCreate, attached in initViews, detached in onDestroyView and
 * destroyed in onDestroy, and final results go to the hosting ConfigNetworkActivity.
 */
package com.zentetec.light.confignetwork.fragment.cpucloud

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.confignetwork.CertificateUtils
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity
import com.zentetec.light.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.light.confignetwork.source.bean.RewriteCertResponse
import java.io.File

/**
 * These bundle keys are written by newInstance and read back in onCreate, so a renamed key must
 * change in both places.
 */
private const val KEY_DEVICE_NAME = "key_device_name"
private const val KEY_DEVICE_IP = "key_device_ip"
private const val KEY_DEVICE_MAC = "key_device_mac"
private const val KEY_DEVICE_IOTM_VER = "key_device_iotm_ver"

class CpuCloudFragment : BaseFragment(), CpuCloudContract.View {

    private var mPresenter: CpuCloudContract.Presenter? = null

    private var mDeviceName: String? = null
    private var mBrainIp: String? = null
    private var mDeviceMac: String? = null
    private var mIOTMVer: String? = null
    private var mActivity: ConfigNetworkActivity? = null
    /**
     * Set true only once the network check reports a connection, so a registration failure passes
     * true to startCloudFail and a connect failure passes false.
     */
    private var isActive = false
    /**
     * Runs on the main looper and only schedules the delayed device info read after a firmware
     * upload; it is cleared before each new post and again in onDestroy.
     */
    private var mHandle = Handler(Looper.getMainLooper())

    override fun getLayoutId() = R.layout.fragment_cpu_cloud

    companion object {
        @JvmStatic
        fun newInstance(ip: String, name: String?, staMac: String?, iotVer: String?): CpuCloudFragment {
            val fragment = CpuCloudFragment()
            val bundle = Bundle().apply {
                putString(KEY_DEVICE_NAME, name)
                putString(KEY_DEVICE_IP, ip)
                putString(KEY_DEVICE_MAC, staMac)
                putString(KEY_DEVICE_IOTM_VER, iotVer)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = CpuCloudPresenter()
        // With no arguments every field stays null, and the continue button then does nothing
        // because mBrainIp is null.
        arguments?.let {
            mDeviceName = it.getString(KEY_DEVICE_NAME, "")
            mBrainIp = it.getString(KEY_DEVICE_IP, "")
            mDeviceMac = it.getString(KEY_DEVICE_MAC, "")
            mIOTMVer = it.getString(KEY_DEVICE_IOTM_VER, "")
        }
    }

    override fun lazyFetchData() {}

    override fun initViews() {
        // Attached on every view creation, because onDestroyView detaches the presenter while the
        // fragment itself may live on.
        mPresenter?.attach(this)
        val btnContinue = findView(R.id.btn_cpu_cloud_continue) as Button
        val btnSkip = findView(R.id.btn_cpu_cloud_skip) as Button

        btnContinue.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // A null or empty IP makes the click a no-op, with no loading shown.
                mBrainIp?.let { ip ->
                    if (ip.isNotEmpty()) {
                        // The loading view stays up until a failure dialog or a final result
                        // dismisses it.
                        showLoading(null, getString(R.string.net_preparing_cpu_connect_to_cloud), false)
                        // 可本地更新时先获取设备cert，否则直接激活
                        if (CertificateUtils.canUpdateByLocal()) {
                            // If local update is not possible, activate directly; if the IOTM
                            // version supports reading the cert, read its ID; otherwise upload the
                            // saved firmware file, or activate when no file exists at the saved
                            // path.
                            if (CertificateUtils.isIOTMSupportedGetCert(
                                    mIOTMVer
                                )
                            ) {
                                mPresenter?.getIOTMCertId(ip)
                            } else {
                                // 如果IOTM FW设备版本不满足支持Get Cert的版本，上传本地FW文件；文件不存在则直接激活
                                val patch = PrefUtils.readString(
                                    "key_iotm_fw_file_path", ""
                                )
                                val file = File(patch!!)
                                if (file.exists()) {
                                    mPresenter?.uploadFwFile(ip, "IOTM", file)
                                } else {
                                    mPresenter?.active(ip)
                                }
                            }
                        } else {
                            mPresenter?.active(ip)
                        }
                    }
                }
            }
        })

        btnSkip.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Opens the strut screen through an implicit action limited to this app's package,
                // then closes the host so the setup flow is left.
                val intent = Intent("com.zentetec.light.action.START_STRUT_ACTIVITY")
                intent.`package` = BaseApplication.getContext().packageName
                startActivity(intent)
                finishActivity()
            }
        })
    }

    /**
     * Waits 8 seconds (8 * 1000 ms) before reading device info after the upload; clearing pending
     * callbacks first means a second call leaves only one scheduled read.
     */
    override fun uploadFwFileOver() {
        mBrainIp?.let {
            mHandle.removeCallbacksAndMessages(null)
            mHandle.postDelayed({
                mPresenter?.getDeviceInfoAfterIOTMOTA(it)
            }, 8 * 1000)
        }
    }

    /**
     * The returned JSON is not used; success and failure both continue to the certificate ID read.
     */
    override fun getDeviceAfterIOTMOTASuccess(jsonObject: JsonObject?) {
        mBrainIp?.let {
            mPresenter?.getIOTMCertId(it)
        }
    }

    override fun getDeviceAfterIOTMOTAFail() {
        LogUtil.d("getDevice info Fail after IOTMOTA")
        mBrainIp?.let {
            mPresenter?.getIOTMCertId(it)
        }
    }

    /**
     * An empty or null ID skips the certificate steps and activates; an ID containing the marker
     * text, matched case-insensitively, stops with the empty-cert dialog; any other ID is checked
     * with the cloud using the MAC-derived client ID (empty when missing).
     */
    override fun getIOTMCertIdSuccess(netStatusResponse: NetStatusResponse) {
        val certId = netStatusResponse.certificateID
        if (!certId.isNullOrEmpty()) {
            if (certId.contains("EMPTY or NEVER LOADED", true)) {
                dismissLoading()
                showMsgDialog(getString(R.string.com_wac_strut),
                    getString(R.string.net_tip_cert_is_empty), { dialog, _ -> dialog.dismiss() }, null)
            } else {
                mPresenter?.checkGetDeviceCertByCloud(
                    CertificateUtils.getClientIdByMAC(mDeviceMac).orEmpty(),
                    certId,
                    "strut")
            }
            return
        }
        mBrainIp?.let {
            mPresenter?.active(it)
        }
    }

    override fun getIOTMCertIdFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.com_wac_strut),
            getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
    }

    /**
     * response false with a non-empty key, cert and certId leads to a rewrite unless certId
     * contains "Unknown"; response true activates without a rewrite; anything else, such as
     * response false with an empty key or a null reply, shows the rewrite failure dialog.
     */
    override fun certByCloudSuccess(checkGetCertResponse: CheckGetCertResponse?) {
        // 检查云端返回的cert是否可用
        if (checkGetCertResponse != null) {
            val certInfo = checkGetCertResponse.certInfo
            if (!checkGetCertResponse.response &&
                certInfo != null &&
                !certInfo.key.isNullOrEmpty() &&
                !certInfo.cert.isNullOrEmpty() &&
                !certInfo.certId.isNullOrEmpty()
            ) {
                if (certInfo.certId?.contains("Unknown", true) == true) {
                    dismissLoading()
                    showMsgDialog(getString(R.string.com_wac_strut),
                        getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
                    return
                }
                mBrainIp?.let {
                    mPresenter?.rewriteIOTMCert(
                        it,
                        checkGetCertResponse.clientId,
                        certInfo
                    )
                }
            } else {
                if (checkGetCertResponse.response) {
                    mBrainIp?.let {
                        mPresenter?.active(it)
                    }
                } else {
                    dismissLoading()
                    showMsgDialog(getString(R.string.com_wac_strut),
                        getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
                }
            }
        } else {
            dismissLoading()
            showMsgDialog(getString(R.string.com_wac_strut),
                getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
        }
    }

    override fun certByCloudFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.com_wac_strut),
            getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
    }

    override fun rewriteIOTMCertSuccess(rewriteCertResponse: RewriteCertResponse?) {
        LogUtil.d("rewrite IOTM Cert Success")
        // A null response is treated as success and goes on to activation; only a non-null
        // response with any of the three write statuses false shows the dialog.
        if (rewriteCertResponse != null &&
            (!rewriteCertResponse.writeCertIdStatus ||
                    !rewriteCertResponse.writeCertStatus ||
                    !rewriteCertResponse.writePrivateKeyStatus)
        ) {
            // 重写Cert失败，弹窗提示
            dismissLoading()
            showMsgDialog(getString(R.string.com_wac_strut),
                getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
            return
        }
        // 重写Cert成功，激活设备
        mBrainIp?.let {
            mPresenter?.active(it)
        }
    }

    override fun rewriteIOTMCertFail() {
        LogUtil.d("rewrite IOTM Cert Fail")
        dismissLoading()
        showMsgDialog(getString(R.string.com_wac_strut),
            getString(R.string.net_tip_rewrite_cert_fail), { dialog, _ -> dialog.dismiss() }, null)
    }

    /**
     * 一键激活请求发送成功
     */
    override fun showActiveSuccess() {
        // Activation success and failure both lead to the same network status check, so the
        // connection result decides the outcome.
        mBrainIp?.let {
            // 查询设备联网状态
            mPresenter?.checkNetStatus(it)
        }
    }

    /**
     * 一键激活请求发送失败，仍查询设备联网状态
     */
    override fun showActiveFail() {
        mBrainIp?.let {
            mPresenter?.checkNetStatus(it)
        }
    }

    /**
     * 设备联网状态查询结果：连接成功
     */
    override fun showAWSConnectSuccess() {
        // Marked active before registering, so a later registration failure reports a device that
        // did connect.
        isActive = true
        mBrainIp?.let { ip ->
            val email = WacUserManager.getInstance().email
            val deviceName = mDeviceName ?: ""
            // With no email, register is not called and the register failure is shown.
            if (!email.isNullOrEmpty()) {
                mPresenter?.register(ip, email, deviceName)
            } else {
                // Reuses the registration failure path, which dismisses loading and reports
                // failure with isActive true.
                showRegisterFail()
            }
        }
    }

    /**
     * 设备联网状态查询结果：连接失败
     */
    override fun showAWSConnectFail() {
        isActive = false
        dismissLoading()
        // Reports failure with isActive false; both failure paths pass false as the second
        // argument.
        mActivity?.startCloudFail(isActive, false)
    }

    /**
     * 设备绑定用户操作成功
     */
    override fun showRegisterSuccess() {
        dismissLoading()
        // Success is handed to the activity; if the host is not a ConfigNetworkActivity only the
        // loading view is dismissed.
        mActivity?.startCloudSuccess()
    }

    /**
     * 设备绑定用户操作失败
     */
    override fun showRegisterFail() {
        dismissLoading()
        mActivity?.startCloudFail(isActive, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves mActivity null, so final results only dismiss loading and reach no
        // activity.
        if (context is ConfigNetworkActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so callbacks arriving after detach do not reach an activity that is no longer
        // attached.
        mActivity = null
    }

    /**
     * 视图销毁时解绑presenter
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view link is dropped here; the presenter object stays until onDestroy and is
        // attached again in initViews.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        // Removing callbacks stops a pending post-upload read from running after destroy, and
        // nulling the presenter turns any later safe calls into no-ops.
        mHandle.removeCallbacksAndMessages(null)
        mPresenter?.destroy()
        mPresenter = null
    }

}
