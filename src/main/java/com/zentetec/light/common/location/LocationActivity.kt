/*
 * Hosts the location setup flow in one container. It starts on the location type screen, which can
 * be replaced by the geo detail screen; only the detail screen is added to the back stack. Whether
 * a ConfigNetbean came in the intent decides whether the fragments offer going back and whether
 * onKeyDown lets the back key through. isForFan is a static flag set from the intent and cleared
 * when the activity is destroyed.
 */
package com.zentetec.light.common.location

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.R
import com.zentetec.light.common.data.bean.ConfigNetbean
import com.zentetec.light.common.utils.ActivityUtils

const val EXTRA_CONFIGNETBEAN_FOR_COFIGNET_LOCATION = "extra_confignetbean"
const val EXTRA_FOR_FAN_LOCATION = "extra_for_fan_location"

class LocationActivity : BaseActivity() {
    companion object {
        /**
         * Static so other classes can read it; it is null before any LocationActivity is created
         * and after onDestroy.
         */
        @JvmStatic
        var isForFan: Boolean? = null
    }

    private var configNetbean: ConfigNetbean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_location
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configNetbean =
            intent.getSerializableExtra(EXTRA_CONFIGNETBEAN_FOR_COFIGNET_LOCATION) as ConfigNetbean?
        isForFan = intent.getBooleanExtra(EXTRA_FOR_FAN_LOCATION, false)
        // Runs only on first creation; after recreation, the fragment manager restores the
        // fragments itself.
        if (savedInstanceState == null) {
            openLocationType(configNetbean)
        }
    }


    override fun initViews() {
    }

    private fun replaceFragment(fragment: Fragment, addToStack: Boolean, tag: String, allowLoss: Boolean) {
        ActivityUtils.replaceFragment(this, R.id.fl_location_container, fragment, addToStack, tag, allowLoss)
    }

    /**
     * The first screen is not added to the back stack.
     */
    fun openLocationType(configNetbean: ConfigNetbean?) {
        replaceFragment(
            LocationTypeFragment.newInstance(configNetbean != null, configNetbean),
            false,
            "LocationTypeFragment",
            true
        )
    }

    fun openLocationGeoDetail(configNetbean: ConfigNetbean?, locationName: String, type: String) {
        val has_config_net = configNetbean != null
        replaceFragment(
            GeoDetailFragment.newInstance(has_config_net, configNetbean, locationName, type),
            true,
            TAG_GEO_DETAIL_FRAGMENT,
            true
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val configNet = configNetbean != null
        // Without a ConfigNetbean, the back key is consumed, so back cannot leave the flow.
        if (keyCode == KeyEvent.KEYCODE_BACK && !configNet) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        isForFan = null
    }
}
