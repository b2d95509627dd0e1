/*
 * Hosts the settings screens in one container, fl_settings_container, and swaps fragments into it
 * on request. On first creation it picks the starting screen from an intent extra. Each public
 * start method builds one fragment, sometimes links it back to a calling fragment for results, and
 * hands it to the private replaceFragment helper. That helper fixes the container id and passes
 * the back-stack flag, tag and state-loss flag through to ActivityUtils.replaceFragment. The start
 * methods pass true for both flags, while the initial screen passes false for the back-stack flag.
 */
package com.zentetec.lightcn.strut.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.data.bean.BleRemoteBean
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.schedule.action.ScheduleActionFragment
import com.zentetec.lightcn.strut.fragment.settings.AppInfoFragment
import com.zentetec.lightcn.strut.fragment.settings.SettingsFragment
import com.zentetec.lightcn.strut.fragment.settings.account.AccountFragment
import com.zentetec.lightcn.strut.fragment.settings.adavanced.AdvancedFragment
import com.zentetec.lightcn.strut.fragment.settings.adavanced.otaStatus.OTAStatusFragment
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.ControlConfigFragment
import com.zentetec.lightcn.strut.fragment.settings.devices.CpuListFragment
import com.zentetec.lightcn.strut.fragment.settings.devices.DeviceSettingsFragment
import com.zentetec.lightcn.strut.fragment.settings.devices.ble.BleDeviceInfoFragment
import com.zentetec.lightcn.strut.fragment.settings.devices.ble.BleDevicesFragment
import com.zentetec.lightcn.strut.fragment.settings.devices.ble.manual.ManualBleFragment
import com.zentetec.lightcn.strut.fragment.settings.devices.cpuadvance.CPUAdvanceFragment
import com.zentetec.lightcn.strut.fragment.settings.integrations.IntegrationsFragment
import com.zentetec.lightcn.strut.fragment.settings.integrations.controlSystems.ControlSystemsFragment
import com.zentetec.lightcn.strut.fragment.settings.location.GeoDetailFragment
import com.zentetec.lightcn.strut.fragment.settings.location.LocationDetailFragment
import com.zentetec.lightcn.strut.fragment.settings.location.LocationTypeFragment

class SettingsActivity2 : BaseActivity() {
    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the FragmentManager restores the fragment
        // already in the container, and replacing it again would swap out the restored screen.
        if (savedInstanceState == null) {
            // The extra's value must equal its own key string to take this path. A missing extra
            // gives null, the comparison is false, and the settings root is shown instead.
            if ("Params_schedule_locate" == intent.getStringExtra("Params_schedule_locate")) {
                // The location screen becomes the first screen, with false for the back-stack flag
                // and true for allowing state loss.
                replaceFragment(LocationDetailFragment.newInstance(), false, "LocationDetailFragment", true)
            } else {
                // The settings root is the default first screen and passes false for both flags.
                replaceFragment(SettingsFragment.newInstance(), false, "SettingsFragment", false)
            }
        }
    }

    /**
     * Every screen change in this activity goes through here, so all of them target the same
     * container id.
     */
    private fun replaceFragment(fragment: Fragment, addToStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(this, R.id.fl_settings_container, fragment, addToStack, tag, allowStateLoss)
    }

    fun startLocationDetail() {
        replaceFragment(LocationDetailFragment.newInstance(), true, "LocationDetailFragment", true)
    }

    fun startDevices(cpuName: String, cpuMac: String) {
        // The tag is "ExtraDevicesFragment", not the class name, so any lookup of this screen by
        // tag has to use that string.
        replaceFragment(CpuListFragment.newInstance(cpuName, cpuMac), true, "ExtraDevicesFragment", true)
    }

    fun startControlConfiguration() {
        replaceFragment(ControlConfigFragment.newInstance(), true, "ControlConfigFragment", true)
    }

    fun startAppInfo() {
        replaceFragment(AppInfoFragment.newInstance(), true, "AppInfoFragment", true)
    }

    fun startAdvanced() {
        replaceFragment(AdvancedFragment.newInstance(), true, "AdvancedFragment", true)
    }

    /**
     * The type may be null and is handed unchanged to LocationTypeFragment.
     */
    fun startLocationType(fromFragment: Fragment, type: String?,requestCode:Int) {
        val fragment = LocationTypeFragment.newInstance(type)
        // Sets fromFragment as the target, so the opened screen can report back to it with
        // requestCode. The caller picks requestCode to tell its results apart.
        fragment.setTargetFragment(fromFragment, requestCode)
        replaceFragment(fragment, true, "LocationTypeFragment", true)
    }

    fun startGeolocation() {
        replaceFragment(GeoDetailFragment.newInstance(), true, "GeoDetailFragment", true)
    }

    fun startThirdPartyIntegrator() {
        replaceFragment(IntegrationsFragment.newInstance(), true, "IntegrationsFragment", true)
    }

    fun startControlSystem() {
        replaceFragment(ControlSystemsFragment.newInstance(), true, "ControlSystemsFragment", true)
    }

    fun startOTAStatus() {
        replaceFragment(OTAStatusFragment.newInstance(), true, "OTAStatusFragment", true)
    }

    fun startDeviceIOTM() {
        replaceFragment(DeviceSettingsFragment.newInstance(), true, "DeviceSettingsFragment", true)
    }

    fun startCPUAdvance() {
        replaceFragment(CPUAdvanceFragment.newInstance(), true, "CPUAdvanceFragment", true)
    }

    fun startManualBle() {
        val fragment = ManualBleFragment.newInstance()
        // The tag is the fully qualified class name here, while startAccount uses the simple name
        // and most other screens use literal strings, so a lookup by tag has to match the form
        // used for that screen.
        replaceFragment(fragment, true, fragment.javaClass.name, true)
    }

    fun startBleDevices() {
        val fragment = BleDevicesFragment.newInstance()
        replaceFragment(fragment, true, BleDevicesFragment::class.java.name, true)
    }

    fun startBleDeviceDetail(bleBean: BleRemoteBean) {
        replaceFragment(BleDeviceInfoFragment.newInstance(bleBean), true, BleDeviceInfoFragment::class.java.name, true)
    }

    /**
     * autoAddress and autoType are nullable and passed unchanged into the fragment.
     */
    fun startSelectAutomation(fromFragment: Fragment, autoAddress: Int?, autoType: Int?, requestCode: Int) {
        val fragment =
            ScheduleActionFragment.newInstance(autoAddress, autoType)
        // As in startLocationType, results go back to fromFragment under requestCode.
        fragment.setTargetFragment(fromFragment, requestCode)
        replaceFragment(fragment, true, fragment.javaClass.name, true)
    }

    fun startAccount() {
        val fragment = AccountFragment.newInstance()
        // The tag uses simpleName, so it holds no package prefix, unlike the BLE and manual
        // screens.
        replaceFragment(fragment, true, AccountFragment::class.java.simpleName, true)
    }

}
