/*
 * Hosts DeviceTypesFragment: the layout comes from getLayoutId, and initViews places a new
 * fragment instance in the container view, tagged with its simple class name.
 */
package com.zentetec.light.ui

import com.zentetec.light.R
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils

class DeviceTypesActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_device_types_acticity
    }

    override fun initViews() {
        ActivityUtils.addFragment(this, R.id.fl_container_devices,
            DeviceTypesFragment.newInstance(), false,
            DeviceTypesFragment::class.java.simpleName, true)
    }

}
