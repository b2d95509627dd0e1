/*
 * Hosts the welcome flow in a single container, first showing LocationWelcomeFragment and then
 * LocationGuideFragment when the welcome page asks for it. Both pages are swapped in through
 * ActivityUtils with the back-stack and state-loss flags set to true.
 */
package com.zentetec.light.common.location

import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.Fragment

import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.R
import com.zentetec.light.common.utils.ActivityUtils

/**
 * Welcome Page Activity
 *
 */
class WelcomeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_location
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragments and adding the page again would stack a duplicate.
        if (savedInstanceState == null) {
            openWelcomePage()
        }
    }

    // 替换 Fragment
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(this, R.id.fl_location_container, fragment, addToBackStack, tag, allowStateLoss)
    }

    /**
     * Open the welcome
     *
     */
    fun openWelcomePage() {
        replaceFragment(LocationWelcomeFragment.newInstance(), true, TAG_LOCATION_WELCOME_FRAGMENT, true)
    }

    /**
     * Open the guide(LocationGuideFragment)
     *
     */
    fun openGuidePage() {
        replaceFragment(LocationGuideFragment.newInstance(), true, "LocationGuideFragment", true)
    }

    //屏蔽返回按钮
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key by returning true so it never reaches the default handling, and
        // every other key falls through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
