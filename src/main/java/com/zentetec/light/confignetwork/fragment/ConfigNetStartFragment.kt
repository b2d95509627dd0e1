/*
 * Start screen for adding a device, offering wired, Wi-Fi and access-point (AP) setup. A wired tap
 * goes straight to the host activity's Ethernet page. On Android P and later, Wi-Fi and AP taps
 * first make sure location services are on, sending the user to system settings if needed. They
 * then request fine-location permission, whose granted callback runs doAction; below P, doAction
 * runs at once. AP setup needs the phone joined to the device's network; on a match it clears
 * stored rows except the CPU, closes the activity and broadcasts the SSID locally.
 */
package com.zentetec.light.confignetwork.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.permission.FineLocationPermission
import com.zentetec.light.common.permission.IPermission
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.GPSPermissionUtils
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity
import kotlinx.android.synthetic.main.fragment_config_net_start.view.*

const val KEY_MODE_AP_NAME = "key_mode_ap_name"

class ConfigNetStartFragment : BaseFragment(), View.OnClickListener {
    /**
     * Built in onCreate; its callback continues the flow only when permission is granted, and a
     * denial ends the flow silently.
     */
    private var fineLocation: IPermission? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_config_net_start
    }

    override fun initViews() {

        setToolbarTitle(getString(R.string.net_add_strut_cpu), true)

        requireView().iv_config_net_ethernet.setOnClickListener(this)
        requireView().iv_config_net_wify.setOnClickListener(this)
        requireView().iv_config_net_ap_mode.setOnClickListener(this)

        // The AP button is shown only when the user manager enables AP; otherwise it is removed
        // from layout with GONE.
        val enableAp = WacUserManager.getInstance().isEnableAP
        if(!enableAp) requireView().iv_config_net_ap_mode.visibility = View.GONE
        else requireView().iv_config_net_ap_mode.visibility = View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fineLocation = FineLocationPermission().apply {
            tipTitle = getString(R.string.com_wac_strut)
            requestDesc = getString(R.string.net_location_permission_desc)
            deniedDesc = getString(R.string.net_location_denied_desc)
        }
        // Registered in onCreate so the permission helper is set up before the fragment starts.
        fineLocation?.registerBeforeStarted(this,object : IPermission.Callback{
            override fun onPermissionResult(allow: Boolean) {
                if (allow){
                    doAction()
                }
            }
        })

        // The Activity Result API accepts registrations only before STARTED, so this happens here.
        // On return from location settings, GPS is checked again; if it is still off nothing
        // happens and the user must tap again.
        registerForLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){

            if (GPSPermissionUtils.checkGPSpermission()){
                startCheckPermission()
            }

        }

        // On return from Wi-Fi settings, the SSID is accepted if it contains "STRUT" or either of
        // the two string resources. This substring test is separate from NetUtils.isSTRUT_SSID
        // used in useApMode; a non-match only shows a toast.
        registerForWifiLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
           context?.let { context ->
                NetUtils.getCurrentSsid(context).run {
                    if (contains("STRUT")  || contains(getString(R.string.wac_kst)) || contains(getString(R.string.wac_vtx))) {
                        startAPMode(this)
                    }
                    else toastMsg(getString(R.string.net_connect_ap_tip_msg))
                }

            }

        }
    }

    private var registerForLocationLauncher: ActivityResultLauncher<Intent>? = null
    private var registerForWifiLauncher:ActivityResultLauncher<Intent>? = null

    /**
     * Remembers the tapped button, because doAction may run later from an asynchronous permission
     * callback and must know which flow to continue.
     */
    private  var clickedView: View? = null

    override fun onClick(view: View) {
        clickedView = view
        when(view){
            requireView().iv_config_net_ethernet -> gotoLanConfigPage()  //有线手机链接
            requireView().iv_config_net_wify,
                requireView().iv_config_net_ap_mode -> {  //无线配置或者AP
                // Below P, location checks are skipped and the action runs immediately.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                    startCheckPermission()
                }else doAction()
            }
        }
    }


    /**
     * Ethernet taps never reach here because onClick handles them directly; if clickedView is
     * null, nothing runs.
     */
    private fun doAction(){
        clickedView?.let { v ->
            when(v){
                requireView().iv_config_net_wify -> gotoWiFiConfigPage() //无线配置
                requireView().iv_config_net_ap_mode -> useApMode() //接入点配置
            }
        }

    }

    /**
     * The positive button opens location settings through registerForLocationLauncher, so the
     * result returns to the callback set up in onCreate; the negative button just cancels.
     */
    private fun showGPSDialog(){
        showMsgDialog("GPS",getString(R.string.com_msg_enable_locate_service),{ dialog: DialogInterface, i: Int ->
            dialog.dismiss()
            val gpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            registerForLocationLauncher?.launch(gpsIntent)
        },{ dialog: DialogInterface, i: Int -> dialog.cancel() })

    }

    /**
     * The device-wide location service is checked before the app permission, so the permission is
     * never requested while GPS is off.
     */
    private fun startCheckPermission(){
        //判断位置有没有打开
        if (!GPSPermissionUtils.checkGPSpermission()){ showGPSDialog();return;}

        //判断软件有没有打开定位权限
        fineLocation?.request(this)//定位权限

    }

    /**
     * If already on a recognised device network, AP mode starts directly; otherwise a dialog
     * offers Wi-Fi settings, and the SSID is rechecked on return.
     */
    private fun useApMode(){
        context?.run {
            val curApName = NetUtils.getCurrentSsid(this)
            if(NetUtils.isSTRUT_SSID(curApName)) startAPMode(curApName)
            else {
                showMsgDialog(getString(R.string.com_wac_strut),getString(R.string.net_ap_mode_directly_tip),
                    { dlg, i -> dlg.dismiss()
                        registerForWifiLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
                    },{ dlg, i -> dlg.dismiss() })
            }
        }

    }

    /**
     * Does nothing unless the host is a ConfigNetworkActivity.
     */
    private fun gotoWiFiConfigPage() {
        if (activity is ConfigNetworkActivity) {
            (activity as ConfigNetworkActivity).gotoWiFiConfigPage()
        }
    }

    private fun gotoLanConfigPage() {
        context?.run {
            if (activity is ConfigNetworkActivity) {
                (activity as ConfigNetworkActivity).gotoScanEthernetPage()
            }
        }

    }

    /**
     * The activity is finished before the broadcast, using the context captured beforehand. The
     * table is cleared before sending, so any receiver starts from a cleared table except CPU
     * rows.
     */
    private fun startAPMode(apName: String) {
        context?.let { context ->
            finishActivity()
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent()
            // The receiver must listen for this exact action, and reads the SSID under
            // KEY_MODE_AP_NAME.
            intent.action = "com.zentetec.light.action.USE_AP_MODE"
            intent.putExtra(KEY_MODE_AP_NAME,apName)
            DbUtils.deleteAllExcludeCpu() //清空表,开始AP添加设备
            localBroadcastManager.sendBroadcast(intent)
        }

    }

    /**
     * Releases both launchers registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerForLocationLauncher?.unregister()
        registerForWifiLauncher?.unregister()
    }

    override fun lazyFetchData() {

    }

    /**
     * Takes no arguments; all state comes from user taps.
     */
    companion object {
        @JvmStatic
        fun newInstance(): ConfigNetStartFragment {
            return ConfigNetStartFragment()
        }
    }
}
