/*
 * Offers three ways to set up a network device. The ethernet image goes straight to the host
 * activity's scan page. The Wi-Fi and AP-mode images first pass a location gate: GPS must be on,
 * then fine-location permission must be granted, and only then does doAction run. clickedView
 * stores which image started the flow, so the routing still works after dialogs, settings screens
 * and permission callbacks come back later. AP mode needs the phone's current SSID to contain the
 * STRUT string; otherwise the user is sent to Wi-Fi settings and the SSID is checked again on
 * return.
 */
package com.zentetec.lightcn.confignetwork.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.permission.FineLocationPermission
import com.zentetec.lightcn.common.permission.IPermission
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.GPSPermissionUtils
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity

class ConfigNetStartFragment : BaseFragment(), View.OnClickListener {
    /**
     * Opens the system location settings screen. Both launchers are created in onCreate because
     * registerForActivityResult must be called before the fragment reaches the STARTED state.
     */
    private var registerForLocationLauncher: ActivityResultLauncher<Intent>? = null
    private var registerForWifiLauncher: ActivityResultLauncher<Intent>? = null
    private var fineLocation: IPermission? = null
    /**
     * Set on every click and read later by doAction, which may run long after onClick returns,
     * from the permission callback.
     */
    private var clickedView: View? = null

    override fun getLayoutId() = R.layout.fragment_config_net_start

    override fun initViews() {
        setToolbarTitle(getString(R.string.net_add_strut_cpu), true)
        // The `!!` throws NullPointerException if the view is missing or the layout lacks one of
        // these ids.
        view?.findViewById<ImageView>(R.id.iv_config_net_ethernet)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_config_net_wify)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_config_net_ap_mode)!!.setOnClickListener(this)
        // When AP is not enabled the image is GONE, so it cannot be clicked and the AP branch of
        // doAction is never reached.
        view?.findViewById<ImageView>(R.id.iv_config_net_ap_mode)!!.visibility =
            if (WacUserManager.getInstance().isEnableAP) View.VISIBLE else View.GONE
        
    }

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fineLocation = FineLocationPermission().apply {
            setTipTitle(getString(R.string.STRUT))
            setRequestDesc(getString(R.string.net_location_permission_desc))
            setDeniedDesc(getString(R.string.net_location_denied_desc))
        }
        // Only a grant continues the flow; a denial does nothing here.
        fineLocation?.registerBeforeStarted(this, object : IPermission.Callback {
            override fun onPermissionResult(allow: Boolean) {
                if (allow) doAction()
            }
        })
        // The result code is ignored and GPS state is read again. If GPS is still off nothing
        // happens, and the user must tap an image again to retry.
        registerForLocationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if(GPSPermissionUtils.checkGPSpermission()){
                startCheckPermission()
            }
        }
        // On return from Wi-Fi settings only a toast is shown on a wrong SSID, not the dialog
        // again, so the user is not sent back into settings in a loop.
        registerForWifiLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            context?.let{
                val ssid = NetUtils.getCurrentSsid(it)
                if(!ssid.contains(getString(R.string.STRUT))){
                    toastMsg(getString(R.string.net_connect_ap_tip_msg))
                }else startAPMode(ssid)
            }
        }

    }

    override fun onClick(v: View) {
        clickedView = v
        // Matches the clicked view by identity against fresh lookups of each image id.
        if (v==view?.findViewById<View>(R.id.iv_config_net_ethernet)) gotoLanConfigPage()
        else if (v==view?.findViewById<View>(R.id.iv_config_net_wify)||v==view?.findViewById<View>(R.id.iv_config_net_ap_mode)){
            //如果版本在android 9以上 先查询位置服务权限
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                // Below Android 9 this calls doAction directly, skipping both the GPS check and
                // the permission request.
                startCheckPermission()
            }else doAction()
        }
    }

    /**
     * Routes by the stored click. If clickedView is null or is the ethernet image, neither branch
     * matches and nothing happens.
     */
    private fun doAction(){
        if(clickedView==view?.findViewById<View>(R.id.iv_config_net_wify)){
            gotoWiFiConfigPage()
        }else if(clickedView==view?.findViewById<View>(R.id.iv_config_net_ap_mode)){
            useApMode()
        }
    }

    private fun showGPSDialog(){
        // Confirming dismisses the dialog and opens location settings through the launcher; the
        // result is handled in the callback registered in onCreate.
        showMsgDialog("GPS",getString(R.string.com_msg_enable_locate_service),{
            dialog,which->
            dialog.dismiss()
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            registerForLocationLauncher?.launch(intent)
        },{
            dialog,which->dialog.cancel()
        })
    }

    /**
     * Example: GPS off leads to a dialog, then settings, then a recheck, then this method again;
     * GPS on with permission granted leads to doAction.
     */
    private fun startCheckPermission(){
        GPSPermissionUtils.checkGPSpermission().let{isopen->
            if(!isopen) showGPSDialog()
            else fineLocation?.request(this)
        }
    }
    private fun useApMode(){
        context?.let{
            val ssid = NetUtils.getCurrentSsid(it)
            // If the phone is already joined to a network whose SSID contains the STRUT string, AP
            // mode starts at once without any dialog.
            if(ssid.contains(getString(R.string.STRUT))){
                startAPMode(ssid)
            }else{
                showMsgDialog(getString(R.string.STRUT),getString(R.string.net_ap_mode_directly_tip),{
                    dialog,which->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    registerForWifiLauncher?.launch(intent)
                },{
                    // Declining only closes the dialog; the user stays on this page.
                    dialog,which->dialog.dismiss()
                })
            }
        }

    }

    private fun gotoWiFiConfigPage(){
        (activity as? ConfigNetworkActivity)?.gotoWiFiConfigPage()
    }

    private fun gotoLanConfigPage(){
        // The ethernet page is opened only while the fragment is attached to a context.
        context?.let{
            (activity as? ConfigNetworkActivity)?.gotoScanEthernetPage()
        }
    }

    /**
     * Calls finishActivity, clears the database through DbUtils.deleteAllExcludeCpu, and then
     * sends the USE_AP_MODE local broadcast. The SSID travels in the KEY_MODE_AP_NAME extra, and a
     * null SSID is stored as-is.
     */
    private fun startAPMode(ssid:String?){
        context?.let{
            finishActivity()
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            val intent = Intent()
            intent.action = "com.zentetec.lightcn.action.USE_AP_MODE"
            intent.putExtra(KEY_MODE_AP_NAME,ssid)
            DbUtils.deleteAllExcludeCpu()
            localBroadcastManager.sendBroadcast(intent)
        }
    }

    /**
     * Unregisters both launchers so their callbacks no longer fire after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerForLocationLauncher?.unregister()
        registerForWifiLauncher?.unregister()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ConfigNetStartFragment()
    }
}
