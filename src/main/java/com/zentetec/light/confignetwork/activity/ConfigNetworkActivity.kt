/*
 * Runs the network configuration flow inside one activity, one fragment page at a time. Every
 * navigation method builds its page through a newInstance factory. It passes that page to
 * ActivityUtils.replaceFragment with the same container, fl_config_network_container, the value
 * true, and a tag spelled as the fragment's class name. No method checks which page is showing
 * before replacing it. The preference key_is_now_on_config_net is written true in initViews and
 * false in onDestroy, so it spans the activity's life.
 */
package com.zentetec.light.confignetwork.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.fragment.ConfigNetStartFragment
import com.zentetec.light.confignetwork.fragment.cpucloud.CloudFailFragment
import com.zentetec.light.confignetwork.fragment.cpucloud.CloudSuccessFragment
import com.zentetec.light.confignetwork.fragment.cpucloud.CpuCloudFragment
import com.zentetec.light.confignetwork.fragment.cpuname.CpuNameFragment
import com.zentetec.light.confignetwork.fragment.device.AddDeviceFragment
import com.zentetec.light.confignetwork.fragment.ethernet.RescanEthernetFragment
import com.zentetec.light.confignetwork.fragment.ethernet.ScanEthernetFragment
import com.zentetec.light.confignetwork.fragment.wifi.config.ConfigWifiFragment
import com.zentetec.light.confignetwork.fragment.wifi.connectAP.ConnectAPFragment
import com.zentetec.light.confignetwork.fragment.wifi.editWifiInfo.EditWifiInfoFragment

class ConfigNetworkActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_config_network
    }

    /**
     * Opens the flow at ConfigNetStartFragment. onBackPressed finishes the activity when going
     * back leaves the container with no fragment.
     */
    override fun initViews() {
        startConfigNet()
        PrefUtils.writeBoolean("key_is_now_on_config_net", true)
    }

    protected override fun onResume() {
        super.onResume()
    }

    /**
     * Scanning and rescanning use separate fragments and tags, and neither passes arguments.
     */
    fun gotoScanEthernetPage() {

        var fragment = ScanEthernetFragment.newInstance()
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "ScanEthernetFragment"
        )
    }

    fun gotoReScanEthernetPage() {

        var fragment = RescanEthernetFragment.newInstance()
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "RescanEthernetFragment"
        )
    }

    /**
     * Only ip is needed here. gotoCpuCloudEthernetPage takes ip too, along with name, staMac and
     * iotVer, which may be null.
     */
    fun gotoCpuNameEthernetPage(ip: String) {

        var fragment = CpuNameFragment.newInstance(ip)
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "CpuNameFragment"
        )
    }

    fun gotoCpuCloudEthernetPage(ip: String, name: String?, staMac: String?, iotVer: String?) {

        var fragment = CpuCloudFragment.newInstance(ip, name, staMac, iotVer)
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "CpuCloudFragment"
        )
    }

    fun startAddGroup() {}

    /**
     * super runs first so the back press is handled before the container is checked. If
     * findFragmentById then finds nothing, no page is left to show and the activity finishes
     * itself.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        var fragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.fl_config_network_container)

        LogUtil.d("onBackPressed findFragmentById = " + fragment)
        if (fragment == null) {
            finish()
        }

    }

    /**
     * 关闭所有Fragment并finish掉activity
     */
    fun popBackAllFragment() {
        // Each popBackStack call with a null name and POP_BACK_STACK_INCLUSIVE asks to pop every
        // back stack entry. The request is queued rather than run at once, and finish() follows
        // either way. With an empty back stack the loop runs zero times and only finish() happens.
        val fragmentCount: Int = supportFragmentManager.getBackStackEntryCount()
        for (i in 0 until fragmentCount) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        finish()
    }

    fun gotoWiFiConfigPage() {

        var fragment = EditWifiInfoFragment.newInstance()
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "EditWifiInfoFragment"
        )
    }

    /**
     * Both credentials must be non-null here, whereas gotoSearchingWiFiPage accepts a null
     * wifiName and wifiPwd and requires only deviceApName.
     */
    fun openSettingsForConnectAp(wifiName: String, wifiPwd: String) {
        val fragment = ConnectAPFragment.newInstance(wifiName, wifiPwd)
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "ConnectAPFragment"
        )
    }

    fun gotoSearchingWiFiPage(wifiName: String?, wifiPwd: String?, deviceApName: String) {

        var fragment = ConfigWifiFragment.newInstance(wifiName, wifiPwd, deviceApName)
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "ConfigWifiFragment"
        )
    }

    fun startAddDevice() {

        var fragment = AddDeviceFragment.newInstance()
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "AddDeviceFragment"
        )
    }

    fun startConfigNet() {

        var fragment = ConfigNetStartFragment.newInstance()
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "ConfigNetStartFragment"
        )
    }

    fun startCloudSuccess() {

        var fragment = CloudSuccessFragment.newInstance()
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "CloudSuccessFragment"
        )
    }

    /**
     * isActive and isRegistered go to CloudFailFragment.newInstance unchanged; this activity never
     * reads them.
     */
    fun startCloudFail(isActive: Boolean, isRegistered: Boolean) {

        var fragment = CloudFailFragment.newInstance(isActive, isRegistered)
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            fragment,
            true,
            "CloudFailFragment"
        )
    }

    /**
     * The flag is cleared after super.onDestroy. It also reads false after finish() is called from
     * onBackPressed or popBackAllFragment and the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PrefUtils.writeBoolean("key_is_now_on_config_net", false)
    }
}
