/*
 * Hosts the add-location flow in one container, fl_location_container. On a fresh start it shows
 * the location-type step, and openLocationGeoDetail swaps in the geo-detail step. Both steps go
 * through replaceFragment, which adds each one to the back stack. Back presses pop those entries
 * one by one, and the activity finishes once the container is empty.
 */
package com.zentetec.light.common.location

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.R
import com.zentetec.light.common.data.bean.ConfigNetbean
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.common.utils.LogUtil

class LocationAddOnlyActivity() : BaseActivity() {
    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_location
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the existing back
        // stack, so adding the type step again would duplicate it.
        if (null == savedInstanceState) {
            openLocationType()
        }
    }


    /**
     * Every step targets the same container with its own tag, and addToBackStack and
     * allowStateLoss are passed straight to ActivityUtils.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(this, R.id.fl_location_container, fragment, addToBackStack, tag, allowStateLoss)
    }


    fun openLocationType() {
        // The type step itself goes on the back stack, so pressing back from it leaves the
        // container empty and onBackPressed finishes the activity.
        replaceFragment(
            LocationTypeFragment.newInstance(true, null),
            true,
            "LocationTypeFragment",
            true
        )
    }

    fun openLocationGeoDetail(configNetbean: ConfigNetbean?, locationName: String, type: String) {
        replaceFragment(
            GeoDetailFragment.newInstance(true, configNetbean, locationName, type),
            true,
            "GeoDetailFragment",
            true
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Looked up after super has popped, so this is the fragment now showing, or null if none
        // is left.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_location_container)
        LogUtil.d("onBackPressed findFragmentById = $fragment")
        // Close the activity once the last fragment has been popped
        if (null == fragment) {
            finish()
        }
    }
}
