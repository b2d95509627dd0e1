/*
 * Hosts the network setup flow as a series of fragments swapped into one container. Each
 * navigation method replaces the container's fragment through ActivityUtils with the same
 * container id, a true flag and the fragment's simple class name as tag, passing on whatever
 * values that page needs. Back presses and popBackAllFragment finish the activity once the flow is
 * left. A preference flag is set to true in initViews and back to false in onDestroy.
 */
package com.zentetec.lightcn.confignetwork.activity

import androidx.fragment.app.FragmentManager
import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.fragment.ConfigNetStartFragment
import com.zentetec.lightcn.confignetwork.fragment.cpucloud.CloudFailFragment
import com.zentetec.lightcn.confignetwork.fragment.cpucloud.CloudSuccessFragment
import com.zentetec.lightcn.confignetwork.fragment.cpucloud.CpuCloudFragment
import com.zentetec.lightcn.confignetwork.fragment.cpuname.CpuNameFragment
import com.zentetec.lightcn.confignetwork.fragment.device.AddDeviceFragment
import com.zentetec.lightcn.confignetwork.fragment.ethernet.RescanEthernetFragment
import com.zentetec.lightcn.confignetwork.fragment.ethernet.ScanEthernetFragment
import com.zentetec.lightcn.confignetwork.fragment.wifi.config.ConfigWifiFragment
import com.zentetec.lightcn.confignetwork.fragment.wifi.editNetAndConnectAP.ConnectAPFragment
import com.zentetec.lightcn.confignetwork.fragment.wifi.editNetAndConnectAP.EditWifiInfoFragment

/**
 * 配网主Activity
 */
class ConfigNetworkActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_config_network
    }

    /**
     * Opens the start page first, then sets the preference flag; onDestroy clears the same key, so
     * it is true only while this activity lives.
     */
    override fun initViews() {
        startConfigNet()

        //写入配网页面标识
        PrefUtils.writeBoolean("key_is_now_on_config_net",true)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 前往扫描页
     */
    fun gotoScanEthernetPage() {
        // The tag is the fragment class's simple name, so a page can be found again by that name
        // in the fragment manager.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            ScanEthernetFragment.newInstance(),
            true,
            ScanEthernetFragment::class.java.simpleName
        )
    }

    /**
     * 前往重新扫描页
     */
    fun gotoReScanEthernetPage() {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            RescanEthernetFragment.newInstance(),
            true,
            RescanEthernetFragment::class.java.simpleName
        )
    }

    /**
     * 前往获取中心命名页
     */
    fun gotoCpuNameEthernetPage(ip: String) {
        // The ip given here is handed on to the naming page.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            CpuNameFragment.newInstance(ip),
            true,
            CpuNameFragment::class.java.simpleName
        )
    }

    /**
     * 前往中心云端配置页
     */
    fun gotoCpuCloudEthernetPage(ip: String, name: String?, staMac: String?, iotVer: String?) {
        // The name, MAC and firmware version may be null and are passed to the cloud page
        // unchecked.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            CpuCloudFragment.newInstance(ip, name, staMac, iotVer),
            true,
            CpuCloudFragment::class.java.simpleName
        )
    }

    /**
     * The default handling runs first and may pop the top fragment; the container is then checked
     * so the activity finishes rather than showing an empty container.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        val lastFragment = supportFragmentManager.findFragmentById(R.id.fl_config_network_container)
        LogUtil.d("onBackPressed findFragmentById = $lastFragment")
        if (lastFragment == null) {
            finish()
        }
    }

    /**
     * 退出配网页面
     */
    fun popBackAllFragment() {
        //退出所有Fragment
        val fragmentCount: Int = supportFragmentManager.backStackEntryCount
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE asks to pop every entry; it
        // is queued rather than run at once, and finish follows right after.
        if (fragmentCount > 0) {
            for (i in 0 until fragmentCount) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        finish()
    }

    /**
     * 跳转到WiFi配网页
     */
    fun gotoWiFiConfigPage() {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            EditWifiInfoFragment.newInstance(),
            true,
            EditWifiInfoFragment::class.java.simpleName
        )
    }

    /**
     * 打开配置界面
     */
    fun openSettingsForConnectAp(wifiName: String, wifiPwd: String) {
        // The Wi-Fi name and password are passed on so the access point page can use them.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            ConnectAPFragment.newInstance(wifiName, wifiPwd),
            true,
            ConnectAPFragment::class.java.simpleName
        )
    }

    /**
     * 跳转到正在搜寻Wi-Fi页面
     */
    fun gotoSearchingWiFiPage(
        wifiName: String?,
        wifiPwd: String?, deviceApName: String
    ) {
        // The device access point name is required, while the Wi-Fi name and password may be null.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            ConfigWifiFragment.newInstance(wifiName,wifiPwd,deviceApName),
            true,
            ConfigWifiFragment::class.java.simpleName
        )
    }

    /**
     * 添加组，暂未实现
     */
    fun startAddGroup() {

    }

    /**
     * 跳转到添加设备页面
     */
    fun startAddDevice() {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            AddDeviceFragment.newInstance(),
            true,
            AddDeviceFragment::class.java.simpleName
        )
    }

    /**
     * 跳转到配网界面
     */
    fun startConfigNet() {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            ConfigNetStartFragment.newInstance(),
            true,
            ConfigNetStartFragment::class.java.simpleName
        )
    }

    /**
     * 跳转到云端服务连接成功界面
     */
    fun startCloudSuccess() {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            CloudSuccessFragment.newInstance(),
            true,
            CloudSuccessFragment::class.java.simpleName
        )
    }

    /**
     * 跳转到云端服务连接失败界面
     */
    fun startCloudFail(isActive: Boolean, isRegistered: Boolean) {
        // The two flags are passed to the failure page, which can show a different state for each
        // combination.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_config_network_container,
            CloudFailFragment.newInstance(isActive, isRegistered),
            true,
            CloudFailFragment::class.java.simpleName
        )
    }

    /**
     * Runs after the base cleanup and resets the flag that initViews set.
     */
    override fun onDestroy() {
        super.onDestroy()

        PrefUtils.writeBoolean("key_is_now_on_config_net",false)
    }
}
