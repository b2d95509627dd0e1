/*
 * Hosts the automation editor as a stack of fragments in the fl_auto_container frame. onCreate
 * picks the first page from an intent extra. After that the fragments call the public start and
 * open methods here to move to the next page, and each of these goes through replaceFragment with
 * addToBackStack and allowStateLoss set to true and a fixed tag. onBackPressed walks that stack
 * back, clears OccuAutoShadowMapUtils when the standard, occupancy or action-edit page is on top,
 * and finishes once a single entry is left.
 */
package com.zentetec.lightcn.strut.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.automations.AutomationTypesFragment
import com.zentetec.lightcn.strut.fragment.automations.AutomationsFragment
import com.zentetec.lightcn.strut.fragment.automations.light.AutoLightGroupsFragment
import com.zentetec.lightcn.strut.fragment.automations.light.AutomationLightFragment
import com.zentetec.lightcn.strut.fragment.automations.light.SelectSensorFragment
import com.zentetec.lightcn.strut.fragment.automations.occupy.AutoOccuFragment
import com.zentetec.lightcn.strut.fragment.automations.occupy.action.AutoActionsCreateFragment
import com.zentetec.lightcn.strut.fragment.automations.occupy.action.AutoActionsEditFragment
import com.zentetec.lightcn.strut.fragment.automations.occupy.action.AutoCloneFragment
import com.zentetec.lightcn.strut.fragment.automations.occupy.trigger.OccuTriggersFragment
import com.zentetec.lightcn.strut.fragment.automations.standard.AutoStandardFragment
import com.zentetec.lightcn.strut.fragment.automations.standard.devices.StandardDevicesFragment

import java.util.ArrayList

class AutomationActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_automation

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the stack itself,
        // and adding a page again here would put a second copy on top of it.
        if (savedInstanceState == null) {
            //启动逻辑：从添加入口进入时显示类型页，否则显示列表页
            val targetFragment = intent?.getStringExtra("tag_from_add_start")
            // The extra must carry its own key as its value. An intent with tag_from_add_start =
            // "tag_from_add_start" opens the types page, while a missing extra or any other value
            // falls back to the list page.
            if (null != targetFragment && targetFragment == "tag_from_add_start") {
                startAutomationTypes()
            } else {
                startAutomationsListPage()
            }
        }
    }

    /**
     * Every page of this activity goes through here, so all of them land in the same
     * fl_auto_container frame; the other arguments are passed to ActivityUtils.replaceFragment
     * unchanged.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_auto_container,
            fragment,
            addToBackStack,
            tag,
            allowStateLoss
        )
    }

    /**
     * Even the first page is pushed with addToBackStack true, which is what lets onBackPressed
     * count it as one back-stack entry.
     */
    fun startAutomationsListPage() {
        replaceFragment(
            AutomationsFragment.newInstance() as Fragment,
            true,
            "AutomationsFragment",
            true
        )
    }

    fun startAutomationTypes() {
        replaceFragment(
            AutomationTypesFragment.newInstance() as Fragment,
            true,
            "AutomationTypesFragment",
            true
        )
    }

    fun startAutomationStandard(address: Int) {
        replaceFragment(
            AutoStandardFragment.newInstance(address) as Fragment,
            true,
            "AutoStandardFragment",
            true
        )
    }

    /**
     * newFixtures and newGroups are handed to the devices page as strings, exactly as the caller
     * built them.
     */
    fun startAutoStandardDevices(autoAddr: Int, newFixtures: String, newGroups: String) {
        replaceFragment(
            StandardDevicesFragment.newInstance(
                autoAddr,
                newFixtures,
                newGroups
            )
                    as Fragment,
            true,
            "StandardDevicesFragment",
            true
        )
    }

    fun startAutomationLight(address: Int) {
        replaceFragment(
            AutomationLightFragment.newInstance(address) as Fragment,
            true,
            "AutomationLightFragment",
            true
        )
    }

    /**
     * mLightSensor may be null and is passed on unchanged; startToSelectLightGroup does the same
     * with groupId.
     */
    fun startToSelectSensor(address: Int, mLightSensor: Int?) {
        replaceFragment(
            SelectSensorFragment.newInstance(address, mLightSensor) as Fragment,
            true,
            "SelectSensorFragment",
            true
        )
    }

    fun startToSelectLightGroup(address: Int, groupId: Int?) {
        replaceFragment(
            AutoLightGroupsFragment.newInstance(address, groupId) as Fragment,
            true,
            "AutoLightGroupsFragment",
            true
        )
    }


    fun startAutomationOccupy(address: Int) {
        replaceFragment(
            AutoOccuFragment.newInstance(address) as Fragment,
            true,
            "AutoOccuFragment",
            true
        )
    }

    fun startOccuTriggersPage(occuAddr: Int, triggersList: ArrayList<Int>) {
        replaceFragment(
            OccuTriggersFragment.newInstance(occuAddr, triggersList) as Fragment,
            true,
            "OccuTriggersFragment",
            true
        )
    }

    /**
     * The create page gets only actionType, while the edit page below also gets autoAddr and the
     * action's fixture and group strings.
     */
    fun openAutoActionCreatePage(actionType: String) {
        replaceFragment(
            AutoActionsCreateFragment.newInstance(actionType) as Fragment,
            true,
            "AutoActionsCreateFragment",
            true
        )
    }

    fun openAutoActionEditPage(
        actionType: String,
        autoAddr: Int,
        actionFixture: String,
        actionGroup: String
    ) {
        replaceFragment(
            AutoActionsEditFragment.newInstance(actionType, autoAddr, actionFixture, actionGroup) as Fragment,
            true,
            "AutoActionsEditFragment",
            true
        )
    }

    fun openAutoClonePage(actionType: String, autoAddr: Int) {
        replaceFragment(
            AutoCloneFragment.newInstance(actionType, autoAddr) as Fragment,
            true,
            "AutoCloneFragment",
            true
        )
    }

    override fun onBackPressed() {
        val topFragment = supportFragmentManager.findFragmentById(R.id.fl_auto_container)
        LogUtil.d("findFragmentById = $topFragment ,backStackEntryCount = ${supportFragmentManager.backStackEntryCount}")
        // Both cache checks run before the pop-or-finish decision below, so the cache is cleared
        // whether the user goes back one page or leaves the activity.
        if (topFragment is AutoStandardFragment) {
            //离开普通自动化页面时重置影子缓存
            OccuAutoShadowMapUtils.clear()
        }
        if (topFragment is AutoOccuFragment ||
            topFragment is AutoActionsEditFragment) {
            //离开占用传感器自动化页面或动作编辑页面时重置影子缓存
            OccuAutoShadowMapUtils.clear()
        }
        // Example: the list page makes 1 entry, then AutoOccuFragment makes 2. The first back
        // clears the cache and pops to the list. A second back sees 1 entry and finishes, so the
        // last page is never popped.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            //仅剩一个fragment时直接退出activity
            finish()
        }
    }
}
