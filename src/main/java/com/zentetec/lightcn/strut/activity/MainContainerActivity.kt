/*
 * Shows one settings or start page in the fl_fragment_mainactivity_container frame, chosen by the
 * key_target_fragment extra. The companion methods build that intent with the page name and, where
 * needed, a fixture or group address extra. startTarget maps the name to a goto method, and each
 * goto method adds its fragment once, with no back-stack entry and allowStateLoss false. When the
 * name is unknown, or a required address is missing or empty, nothing is added and the frame stays
 * empty.
 */
package com.zentetec.lightcn.strut.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.fixtureSetting.FixtureSettingFragment
import com.zentetec.lightcn.strut.fragment.fixtureSetting.fixtureConfiguration.FixtureConfigFragment
import com.zentetec.lightcn.strut.fragment.group.groupSetting.GroupSettingFragment
import com.zentetec.lightcn.strut.fragment.home.AddStartFragment

class MainContainerActivity : BaseActivity() {
    
    override fun getLayoutId(): Int {
        return R.layout.activity_main_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, when the fragment manager already restores the added page;
        // adding it again would place a second copy on top.
        if (savedInstanceState == null) {
            //启动逻辑
            startTarget()
        }
    }

    private fun startTarget() {
        // The values matched below are the same strings the companion methods put under this key,
        // so a new page needs an entry on both sides.
        val targetFragment = intent.getStringExtra("key_target_fragment")
        if (!targetFragment.isNullOrEmpty()) {
            // A name not listed here falls through, since there is no else branch, and no page is
            // shown.
            when (targetFragment) {
                "FixtureSettingFragment" -> {//灯具设置
                    gotoFixtureSettingFragment()
                }
                "GroupSettingFragment" -> {//群组设置
                    gotoGroupSettingFragment()
                }
                "FixtureConfigFragment" -> {//灯具配置
                    gotoFixtureConfigFragment()
                }
                "AddStartFragment" -> {//启动页
                    gotoAddStartFragment()
                }
            }
        }
    }

    /**
     * 跳转启动页
     */
    private fun gotoAddStartFragment() {
        //加入fragment
        ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
            AddStartFragment.newInstance() as Fragment, false, "AddStartFragment", false)
    }

    /**
     * 群组设置页
     */
    private fun gotoGroupSettingFragment() {
        // GroupSettingFragment receives the address as the string from the intent, without any
        // parsing here.
        val groupAddr: String? = intent.getStringExtra("group_addr")
        if (!groupAddr.isNullOrEmpty()) {
            ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
                GroupSettingFragment.newInstance(groupAddr) as Fragment, false, "GroupSettingFragment",
                false
            )
        }
    }

    /**
     * 灯具配置页
     */
    private fun gotoFixtureConfigFragment() {
        // FixtureConfigFragment and FixtureSettingFragment read the same fixture_addr key, so one
        // address extra serves either page.
        val fixtureAddr: String? = intent.getStringExtra("fixture_addr")
        if (!fixtureAddr.isNullOrEmpty()) {
            ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
                FixtureConfigFragment.newInstance(fixtureAddr) as Fragment, false, "FixtureConfigFragment",
                false
            )
        }
    }

    /**
     * 灯具设置页
     */
    private fun gotoFixtureSettingFragment() {
        val fixtureAddr: String? = intent.getStringExtra("fixture_addr")
        if (!fixtureAddr.isNullOrEmpty()) {
            ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
                FixtureSettingFragment.newInstance(fixtureAddr) as Fragment, false, "FixtureSettingFragment",
                false
            )
        }
    }

    override fun initViews() {
    }

    companion object {
        @JvmStatic
        fun openFixtureSettingFragmentForResult(fragment: Fragment, addr: String) {
            // A fragment that is not attached to a context has nothing to start from, so the call
            // is ignored. Otherwise the activity is started through the fragment itself.
            if (null != fragment.context) {
                val intent = Intent(fragment.context, MainContainerActivity::class.java)
                intent.putExtra("key_target_fragment", "FixtureSettingFragment")
                intent.putExtra("fixture_addr", addr)
                fragment.startActivity(intent)
            }
        }

        @JvmStatic
        fun openFixtureConfigFragment(context: Context?, fixture_addr: String) {
            // With a null context nothing is started.
            val intent = Intent(context ?: return,MainContainerActivity::class.java)
            intent.putExtra("key_target_fragment", "FixtureConfigFragment")
            intent.putExtra("fixture_addr", fixture_addr)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun openGroupSettingFragment(fragment: Fragment, group_addr: String) {
            if (null != fragment.context) {
                val intent = Intent(fragment.context, MainContainerActivity::class.java)
                intent.putExtra("key_target_fragment", "GroupSettingFragment")
                intent.putExtra("group_addr", group_addr)
                fragment.startActivity(intent)
            }
        }

        @JvmStatic
        fun openAddStartFragment(context: Context?) {
            // As in openFixtureConfigFragment, a null context returns before any intent is built;
            // AddStartFragment needs no address extra.
            val intent = Intent(context ?: return,MainContainerActivity::class.java)
            intent.putExtra("key_target_fragment", "AddStartFragment")
            context?.startActivity(intent)
        }
    }
}
