/*
 * Sends the user to the system Wi-Fi settings and, on return, checks whether the phone has joined
 * the device's access point. onCreate reads the target network name and password that newInstance
 * stored, and registers the activity-result launcher. The button and the retry dialog both open
 * settings through that one launcher, so every return runs the check again. If the current SSID
 * contains the R.string.STRUT text, the activity moves to the searching page; otherwise a dialog
 * offers to open settings again.
 */
package com.zentetec.lightcn.confignetwork.fragment.wifi.editNetAndConnectAP

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity

private const val REQUEST_CODE_OPEN_WIFI_SETTING = 1

private const val KEY_SPECIFIED_WIFI_NAME = "specified_wifi_name"
private const val KEY_SPECIFIED_WIFI_PWD = "specified_wifi_pwd"

class ConnectAPFragment : BaseFragment() {
    private var specifiedWifiName: String? = null
    private var specifiedWifiPwd: String? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_connect_ap
    }

    /**
     * Registration happens in onCreate because the Activity Result API requires
     * registerForActivityResult before the fragment is started.
     */
    private var registerForActivityLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments both values stay null and are passed on as null to
        // gotoSearchingWiFiPage.
        if (arguments != null) {
            specifiedWifiName = requireArguments().getString(KEY_SPECIFIED_WIFI_NAME)
            specifiedWifiPwd = requireArguments().getString(KEY_SPECIFIED_WIFI_PWD)
        }
        registerForActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // The result code is ignored, so only the SSID joined on return decides the
                // branch, whether the user came back by the back key or otherwise.
                val curSsid = NetUtils.getCurrentSsid(context)
                if (curSsid.contains(getString(R.string.STRUT))) {
                    // 设备AP
                    if (activity is ConfigNetworkActivity) {
                        (activity as ConfigNetworkActivity).gotoSearchingWiFiPage(specifiedWifiName,specifiedWifiPwd,curSsid)
                    }
                } else {
                    // Confirming relaunches settings through the same launcher, which loops back
                    // into this callback; cancelling only dismisses.
                    showMsgDialog(
                        getString(R.string.STRUT),
                        getString(R.string.net_connect_ap_tip_msg),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            registerForActivityLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
                        },
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                        true
                    )
                }
            }
    }

    override fun initViews() {
        val btnOpenWifiSetting = requireView().findViewById<Button>(R.id.btn_open_wifi_setting)
        btnOpenWifiSetting.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                registerForActivityLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        })
    }

    override fun lazyFetchData() {
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ConnectAPFragment.
         */
        @JvmStatic
        fun newInstance(wifiName: String, wifiPwd: String): ConnectAPFragment {
            val fragment = ConnectAPFragment()
            val args = Bundle()
            // These keys must match the ones onCreate reads, or both fields stay null.
            args.putString(KEY_SPECIFIED_WIFI_NAME, wifiName)
            args.putString(KEY_SPECIFIED_WIFI_PWD, wifiPwd)
            fragment.arguments = args
            return fragment
        }
    }
}
