/*
 * Hosts the automation screens in one container, R.id.fl_auto_container, swapping one fragment for
 * the next. onCreate chooses the first screen on a fresh launch. Each public start and open method
 * builds a fragment through its newInstance factory and hands it to replaceFragment with
 * addToStack true, a fixed tag and allowLoss true. onBackPressed clears OccuAutoShadowMapUtils
 * when the visible fragment is one of three screens, then pops the back stack or finishes the
 * activity.
 */
package com.zentetec.light.strut.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.automations.AutomationTypesFragment
import com.zentetec.light.strut.fragment.automations.AutomationsFragment
import com.zentetec.light.strut.fragment.automations.light.AutoLightGroupsFragment
import com.zentetec.light.strut.fragment.automations.light.AutomationLightFragment
import com.zentetec.light.strut.fragment.automations.light.SelectSensorFragment
import com.zentetec.light.strut.fragment.automations.occupy.AutoOccuFragment
import com.zentetec.light.strut.fragment.automations.occupy.action.AutoActionsCreateFragment
import com.zentetec.light.strut.fragment.automations.occupy.action.AutoActionsEditFragment
import com.zentetec.light.strut.fragment.automations.occupy.action.AutoCloneFragment
import com.zentetec.light.strut.fragment.automations.occupy.trigger.OccuTriggersFragment
import com.zentetec.light.strut.fragment.automations.standard.AutoStandardFragment
import com.zentetec.light.strut.fragment.automations.standard.devices.StandardDevicesFragment

import java.util.ArrayList

class AutomationActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_automation
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when restoring, because the fragment manager then restores the fragments itself;
        // adding a first screen again would stack a duplicate over the restored one.
        if (savedInstanceState == null) {
            val intent = intent
            if (intent != null) {
                val tag =
                    intent.getStringExtra("tag_from_add_start")
                // Only an extra whose value is exactly the string tag_from_add_start opens the
                // types page. A missing extra or any other value falls through to the list page.
                if (tag != null && tag == "tag_from_add_start") {
                    startAutomationTypes()
                    // Returning here keeps the list page from being added on top of the types
                    // page.
                    return
                }
            }
            startAutomationsListPage()
        }
    }

    private fun replaceFragment(
        fragment: Fragment,
        addToStack: Boolean,
        tag: String,
        allowLoss: Boolean
    ) {
        // Every start and open method routes through this one call with the same container id, so
        // a change to the container, tag handling or swap settings belongs here.
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_auto_container,
            fragment,
            addToStack,
            tag,
            allowLoss
        )
    }

    fun startAutomationsListPage() {
        val fragment = AutomationsFragment.newInstance()
        replaceFragment(
            fragment,
            true,
            "AutomationsFragment",
            true
        )
    }

    fun startAutomationTypes() {
        val fragment = AutomationTypesFragment.newInstance()
        replaceFragment(
            fragment, true,
            "AutomationTypesFragment",
            true
        )
    }

    fun startAutomationStandard(address: Int) {
        val fragment = AutoStandardFragment.newInstance(address)
        replaceFragment(
            fragment, true,
            "AutoStandardFragment",
            true
        )
    }

    fun startAutoStandardDevices(
        autoAddr: Int,
        newFixtures: String, newGroups: String
    ) {
        val fragment = StandardDevicesFragment.newInstance(autoAddr, newFixtures, newGroups)
        replaceFragment(
            fragment, true,
            "StandardDevicesFragment",
            true
        )
    }

    fun startAutomationLight(address: Int) {
        val fragment = AutomationLightFragment.newInstance(address)
        replaceFragment(
            fragment, true,
            "AutomationLightFragment",
            true
        )
    }


    /**
     * mLightSensor may be null and is handed to SelectSensorFragment as is; groupId in
     * startToSelectLightGroup is passed the same way.
     */
    fun startToSelectSensor(
        address: Int,
        mLightSensor: Int?
    ) {
        val fragment = SelectSensorFragment.newInstance(address, mLightSensor)
        replaceFragment(
            fragment, true,
            "SelectSensorFragment",
            true
        )
    }


    fun startToSelectLightGroup(address: Int, groupId: Int?) {
        val fragment = AutoLightGroupsFragment.newInstance(address, groupId)
        replaceFragment(
            fragment, true,
            "AutoLightGroupsFragment",
            true
        )
    }

    fun startAutomationOccupy(address: Int) {
        val fragment = AutoOccuFragment.newInstance(address)
        replaceFragment(
            fragment, true,
            "AutoOccuFragment",
            true
        )
    }

    fun startOccuTriggersPage(occuAddr: Int, triggersList: ArrayList<Int>) {
        val fragment: Fragment =
            OccuTriggersFragment.newInstance(occuAddr, triggersList)
        replaceFragment(
            fragment, true,
            "OccuTriggersFragment",
            true
        )
    }

    fun openAutoActionCreatePage(actionType: String) {
        val fragment: Fragment = AutoActionsCreateFragment.newInstance(actionType)
        replaceFragment(
            fragment, true,
            "AutoActionsCreateFragment",
            true
        )
    }

    fun openAutoActionEditPage(
        actionType: String, autoAddr: Int,
        actionFixture: String, actionGroup: String
    ) {
        val fragment: Fragment = AutoActionsEditFragment.newInstance(
            actionType, autoAddr, actionFixture, actionGroup
        )
        replaceFragment(
            fragment, true,
            "AutoActionsEditFragment",
            true
        )
    }


    fun openAutoClonePage(actionType: String, autoAddr: Int) {
        val fragment: Fragment = AutoCloneFragment.newInstance(actionType, autoAddr)
        replaceFragment(
            fragment, true,
            "AutoCloneFragment",
            true
        )
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_auto_container)
        LogUtil.d(
            "findFragmentById = " + fragment + " ,backStackEntryCount = " + supportFragmentManager.backStackEntryCount
        )
        // These clears run before the pop or finish, and only for these three fragment types. Back
        // from any other screen leaves OccuAutoShadowMapUtils untouched.
        if (fragment is AutoStandardFragment) {
            OccuAutoShadowMapUtils.clear()
        }
        if (fragment is AutoOccuFragment) {
            OccuAutoShadowMapUtils.clear()
        }
        if (fragment is AutoActionsEditFragment) {
            OccuAutoShadowMapUtils.clear()
        }
        // With more than one entry the top one is popped; with one or none the activity finishes.
        // For example, if list, types and standard pages are on the back stack, the count is 3:
        // back pops to 2, then to 1, and the next back finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
