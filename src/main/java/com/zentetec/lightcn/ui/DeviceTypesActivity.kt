/*
 * Hosts the device type picker: the layout from getLayoutId supplies a container into which
 * initViews places a new DeviceTypesFragment.
 */
package com.zentetec.lightcn.ui

import com.zentetec.lightcn.R
import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils

class DeviceTypesActivity : BaseActivity() {

    override fun initViews() {
        // The fragment is added under the tag "DeviceTypesFragment".
        ActivityUtils.addFragment(
            this,
            R.id.fl_container_devices,
            DeviceTypesFragment.newInstance(),
            false,
            "DeviceTypesFragment",
            true
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_types_acticity
    }
}
