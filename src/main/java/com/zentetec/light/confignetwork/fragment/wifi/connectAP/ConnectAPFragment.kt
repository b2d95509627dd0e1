/*
 * Guides the user onto the device's access point through the system Wi-Fi settings, then queries
 * device info over that connection before moving on. A result launcher registered at creation
 * opens the settings screen, and when the user returns, the current SSID is checked. Either the
 * query starts through the presenter or a dialog offers to reopen settings. The presenter answers
 * through showDeviceInfo or showDeviceFail, and both open the searching page in
 * ConfigNetworkActivity with the Wi-Fi name and password from the arguments plus the current SSID.
 * The presenter is attached in initViews and detached and destroyed in onDestroyView.
 */
package com.zentetec.light.confignetwork.fragment.wifi.connectAP

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity

import kotlin.jvm.JvmStatic

/**
 * Argument keys for the Wi-Fi name and password that newInstance stores and onCreate reads back.
 */
const val KEY_SPECIFIED_WIFI_NAME = "specified_wifi_name"  // 固件指定的wifi 名称
const val KEY_SPECIFIED_WIFI_PWD = "specified_wifi_pwd"  // 固件指定的wifi 密码
private const val REQUEST_CODE_OPEN_WIFI_SETTING = 0x01

class ConnectAPFragment : BaseFragment(), ConnectAPContract.View{

    private var specifiedWifiName: String? = null
    private var specifiedWifiPwd: String? = null
    private var mPresenter: ConnectAPContract.Presenter? = null
    private var registerForActivityLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_connect_ap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = ConnectAPPresenter()
        arguments?.let {
            specifiedWifiName = it.getString(KEY_SPECIFIED_WIFI_NAME)
            specifiedWifiPwd = it.getString(KEY_SPECIFIED_WIFI_PWD)
        }
        // Registered in onCreate because AndroidX only accepts result launchers registered before
        // the fragment is started. The callback ignores the result code and instead checks which
        // SSID the phone is on now, since leaving the settings screen gives no useful result.
        registerForActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (NetUtils.isSTRUT_SSID(NetUtils.getCurrentSsid(context))){
                // dismissLoading is called from showDeviceInfo and showDeviceFail.
                showLoading()
                queryIOTMInfo()
            }else {
                showMsgDialog(getString(R.string.com_wac_strut),getString(R.string.net_connect_ap_tip_msg),
                    { di, i ->
                        di.dismiss()
                        // Relaunching through the same launcher leads back into this callback, so
                        // the SSID check repeats until it passes or the user cancels the dialog.
                        registerForActivityLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }, { di, i ->
                        di.dismiss()
                    }, true)
            }
        }
    }

    private fun queryIOTMInfo() {
        LogUtil.d("BaseDataSource", "Start query IOTM info By AP connect before provision.")
        LogToCloudUtils.saveLogToFile("Start query IOTM info By AP connect before provision.")
        mPresenter?.getDeviceInfoByAPOnly(ApiFactory.AP_IP)
    }

    /**
     * staMac, deviceName and ip are not used; only the current SSID is forwarded, so this path
     * navigates exactly like showDeviceFail.
     */
    override fun showDeviceInfo(staMac: String, deviceName: String, ip: String) {
        if (activity is ConfigNetworkActivity) {
            dismissLoading()
            NetUtils.getCurrentSsid(context).let {
                (activity as ConfigNetworkActivity).gotoSearchingWiFiPage(
                    specifiedWifiName,
                    specifiedWifiPwd,
                    it)
            }
        }
    }

    override fun showDeviceFail() {
        if (activity is ConfigNetworkActivity) {
            dismissLoading()
            NetUtils.getCurrentSsid(context).let {
                (activity as ConfigNetworkActivity).gotoSearchingWiFiPage(
                    specifiedWifiName,
                    specifiedWifiPwd,
                    it)
            }
        }
    }

    override fun initViews() {
        // Attaching here, once the view exists, pairs with the detach in onDestroyView.
        mPresenter?.attach(this)
        requireView().findViewById<Button>(R.id.btn_open_wifi_setting).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                registerForActivityLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        })
    }

    override fun lazyFetchData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mPresenter?.destroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(wifiName:String,wifiPwd:String) =
            ConnectAPFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SPECIFIED_WIFI_NAME,wifiName)
                    putString(KEY_SPECIFIED_WIFI_PWD,wifiPwd)
                }
            }
    }
}
