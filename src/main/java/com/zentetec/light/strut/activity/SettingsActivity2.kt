/*
 * Hosts the settings screens in fl_settings_container and lets child fragments move between them
 * through the public start methods. Each start method builds one fragment and passes it to
 * replaceFragment with back stack on, so back returns to the screen that called it. The first
 * screen depends on how the activity was launched: the location detail screen when the
 * schedule-locate extra is present, otherwise the main settings list. Pickers such as location
 * type and automation selection get the calling fragment as target together with a request code.
 */
package com.zentetec.light.strut.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.data.bean.BleRemoteBean
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.schedule.action.ScheduleActionFragment
import com.zentetec.light.strut.fragment.settings.AppInfoFragment
import com.zentetec.light.strut.fragment.settings.SettingsFragment
import com.zentetec.light.strut.fragment.settings.account.AccountFragment
import com.zentetec.light.strut.fragment.settings.adavanced.AdvancedFragment
import com.zentetec.light.strut.fragment.settings.adavanced.otaStatus.OTAStatusFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.ControlConfigFragment
import com.zentetec.light.strut.fragment.settings.devices.CpuListFragment
import com.zentetec.light.strut.fragment.settings.devices.DeviceSettingsFragment
import com.zentetec.light.strut.fragment.settings.devices.ble.BleDeviceInfoFragment
import com.zentetec.light.strut.fragment.settings.devices.ble.BleDevicesFragment
import com.zentetec.light.strut.fragment.settings.devices.ble.manual.ManualBleFragment
import com.zentetec.light.strut.fragment.settings.devices.cpuadvance.CPUAdvanceFragment
import com.zentetec.light.strut.fragment.settings.integrations.IntegrationsFragment
import com.zentetec.light.strut.fragment.settings.integrations.controlSystems.ControlSystemsFragment
import com.zentetec.light.strut.fragment.settings.location.GeoDetailFragment
import com.zentetec.light.strut.fragment.settings.location.LocationDetailFragment
import com.zentetec.light.strut.fragment.settings.location.LocationTypeFragment

class SettingsActivity2  : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_settings2
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // The literal equals the value of PARAMS_SCHEDULE_LOCATE, which
            // SchedulesActivity.openLocationSetting puts under that same key, so only that launch
            // lands here; a missing extra gives null and falls through to the settings list.
            if ("Params_schedule_locate" == intent.getStringExtra(PARAMS_SCHEDULE_LOCATE)) {
                replaceFragment(
                    LocationDetailFragment.newInstance(),
                    false,
                    "LocationDetailFragment",
                    true
                )
            } else {
                // As the root screen it stays off the back stack, and it is the only call here
                // that passes false as the last flag.
                replaceFragment(SettingsFragment.newInstance(), false, "SettingsFragment", false)
            }
        }
    }

    /**
     * Passes all four arguments unchanged to ActivityUtils.replaceFragment; isCommitNow fills the
     * same slot that the other activities name allowingStateLoss.
     */
    private fun replaceFragment(
        fragment: Fragment,
        addToStack: Boolean,
        fragmentTag: String,
        isCommitNow: Boolean
    ) {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_settings_container,
            fragment,
            addToStack,
            fragmentTag,
            isCommitNow
        )
    }

    fun startLocationDetail() {
        replaceFragment(
            LocationDetailFragment.newInstance(),
            true,
            "LocationDetailFragment",
            true
        )
    }

    /**
     * The tag is ExtraDevicesFragment, not the class name, so a lookup by tag must use that
     * string.
     */
    fun startDevices(cpuName: String, cpuMac: String) {
        replaceFragment(
            CpuListFragment.newInstance(cpuName, cpuMac),
            true,
            "ExtraDevicesFragment",
            true
        )
    }


    fun startControlConfiguration() {
        replaceFragment(
            ControlConfigFragment.newInstance(),
            true,
            "ControlConfigFragment",
            true
        )
    }

    fun startAppInfo() {
        replaceFragment(AppInfoFragment.newInstance(), true, "AppInfoFragment", true)
    }

    fun startAdvanced() {
        replaceFragment(AdvancedFragment.newInstance(), true, "AdvancedFragment", true)
    }

    /**
     * The new fragment gets fromFragment as its target, so it can report back under requestCode.
     */
    fun startLocationType(fromFragment: Fragment, type: String?, requestCode: Int) {
        val fragment = LocationTypeFragment.newInstance(
            type
        )
        fragment.setTargetFragment(fromFragment, requestCode)
        replaceFragment(fragment, true, "LocationTypeFragment", true)
    }

    fun startGeolocation() {
        replaceFragment(GeoDetailFragment.newInstance(), true, "GeoDetailFragment", true)
    }

    fun startThirdPartyIntegrator() {
        replaceFragment(
            IntegrationsFragment.newInstance(),
            true,
            "IntegrationsFragment",
            true
        )
    }

    fun startControlSystem() {
        replaceFragment(
            ControlSystemsFragment.newInstance(),
            true,
            "ControlSystemsFragment",
            true
        )
    }

    fun startOTAStatus() {
        replaceFragment(OTAStatusFragment.newInstance(), true, "OTAStatusFragment", true)
    }

    fun startDeviceIOTM() {
        replaceFragment(
            DeviceSettingsFragment.newInstance(),
            true,
            "DeviceSettingsFragment",
            true
        )
    }

    fun startCPUAdvance() {
        replaceFragment(CPUAdvanceFragment.newInstance(), true, "CPUAdvanceFragment", true)
    }


    fun startManualBle() {
        ManualBleFragment.newInstance().run {
            // Inside run, this is the new fragment, so its fully qualified class name becomes the
            // tag; the two BLE methods below build the same kind of tag from the class literal.
            replaceFragment(this, true,this.javaClass.name, true)
        }
    }

    fun startBleDevices() {
        BleDevicesFragment.newInstance().run {
            replaceFragment(this, true, BleDevicesFragment::class.java.name,true)
        }
    }

    fun startBleDeviceDetail(bleBean:BleRemoteBean){
        BleDeviceInfoFragment.newInstance(bleBean).run {
            replaceFragment(this, true, BleDeviceInfoFragment::class.java.name,true)
        }
    }

    fun startSelectAutomation(fromFragment: Fragment, autoAddress: Int?, autoType: Int?, requestCode: Int) {
        val fragment = ScheduleActionFragment.newInstance(
                autoAddress, autoType
        )
        fragment.setTargetFragment(fromFragment, requestCode)
        // This is the same picker that SchedulesActivity.startSelectAction opens, here tagged by
        // its fully qualified class name.
        replaceFragment(fragment, true, fragment.javaClass.name, true)
    }

    fun startAccount(){
        // Tagged by the simple class name, unlike the BLE and automation screens, which use the
        // full name.
        replaceFragment(AccountFragment.newInstance(), true, AccountFragment::class.java.simpleName, true)
    }
}
