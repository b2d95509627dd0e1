/*
 * Hosts one of four screens in a single container activity, chosen by a string extra. Each
 * companion launcher packs the target key and, except for the add-start screen, an address into
 * the intent. onCreate reads the target key once, and the matching goto method reads the address
 * and adds the fragment to fl_fragment_mainactivity_container. The fixture config and fixture
 * setting screens share one address extra, while the group screen reads its own. If the key or the
 * needed address is missing or empty, the container stays empty.
 */
package com.zentetec.light.strut.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.fixtureSetting.FixtureSettingFragment
import com.zentetec.light.strut.fragment.fixtureSetting.fixtureConfiguration.FixtureConfigFragment
import com.zentetec.light.strut.fragment.group.groupSetting.GroupSettingFragment
import com.zentetec.light.strut.fragment.home.AddStartFragment

class MainContainerActivity :BaseActivity(){

    /**
     * KEY_TARGET_FRAGMENT holds one of the four screen keys below, and the address keys carry the
     * value the chosen screen is built with.
     */
    companion object{
        /*
         * target fragment
         * */
        private const val KEY_TARGET_FRAGMENT = "key_target_fragment"

        private const val KEY_FIXTURE_SETTING = "FixtureSettingFragment"
        private const val KEY_GROUP_SETTING = "GroupSettingFragment"
        private const val KEY_FIXTURE_CONFIG = "FixtureConfigFragment"
        private const val KEY_ADD_START = "AddStartFragment"


        /*
         * source
         * */
        private const val KEY_GROUP_ADDR = "group_addr"
        private const val KEY_FIXTURE_ADDR = "fixture_addr"

        /*
        * fixture config
        * */
        @JvmStatic fun openFixtureConfigFragment(context: Context?, fixture_addr:String){
            // With a null context nothing is sent, and the caller gets no error.
            val intent = Intent(context ?: return, MainContainerActivity::class.java)
            intent.putExtra(KEY_TARGET_FRAGMENT, KEY_FIXTURE_CONFIG)
            intent.putExtra(KEY_FIXTURE_ADDR, fixture_addr)
            context?.startActivity(intent)
        }

        /**
         * The fragment's context is used only to build the intent; a fragment that is not attached
         * has no context, so nothing starts. The activity is then started through the fragment
         * itself.
         */
        @JvmStatic fun openGroupSettingFragment(fragment: Fragment, group_addr:String){
            val context = fragment.context
            if(context!=null){
                val intent = Intent(context, MainContainerActivity::class.java)
                intent.putExtra(KEY_TARGET_FRAGMENT, KEY_GROUP_SETTING)
                intent.putExtra(KEY_GROUP_ADDR, group_addr)
                fragment.startActivity(intent)
            }
        }

        /**
         * The address goes under KEY_FIXTURE_ADDR, the same extra the fixture config launcher
         * uses, so both goto methods for fixtures read it the same way.
         */
        @JvmStatic fun openFixtureSettingFragmentForResult(fragment: Fragment, addr:String){
            val context = fragment.context
            if(context!=null){
                val intent = Intent(context, MainContainerActivity::class.java)
                intent.putExtra(KEY_TARGET_FRAGMENT, KEY_FIXTURE_SETTING)
                intent.putExtra(KEY_FIXTURE_ADDR, addr)
                fragment.startActivity(intent)
            }
        }

        @JvmStatic fun openAddStartFragment(context: Context?){
            val intent = Intent(context ?: return, MainContainerActivity::class.java)
            intent.putExtra(KEY_TARGET_FRAGMENT, KEY_ADD_START)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_container
    }

    override fun initViews() {
        //NOP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment added before, so adding it
        // again would stack a second copy; the target is resolved only on a fresh start.
        if(savedInstanceState ==null) startTarget()
    }

    private fun startTarget() {
        val stringExtra = intent.getStringExtra(KEY_TARGET_FRAGMENT)
        // A null, empty or unknown key matches no branch, so no fragment is added and only the
        // empty layout shows.
        if(!stringExtra.isNullOrEmpty()) when(stringExtra){

            KEY_FIXTURE_SETTING->gotoFixtureSettingFragment()
            KEY_GROUP_SETTING->gotoGroupSettingFragment()
            KEY_FIXTURE_CONFIG->gotoFixtureConfigFragment()
            KEY_ADD_START->gotoAddStartFragment()
        }
    }

    private fun gotoAddStartFragment(){
        // The add-start screen needs no address, so it is the only target added without reading a
        // second extra.
        ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
            AddStartFragment.newInstance(),false,"AddStartFragment",false)
    }

    private fun gotoGroupSettingFragment(){
        val intent = intent.getStringExtra(KEY_GROUP_ADDR)
        // The local named intent shadows the activity's intent and holds the address string; a
        // missing or empty address adds no fragment, and the two fixture methods below follow the
        // same rule.
        if(!intent.isNullOrEmpty()){
            ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
                    GroupSettingFragment.newInstance(intent),false,"GroupSettingFragment",false)
        }
    }

    private fun gotoFixtureConfigFragment(){
        val intent = intent.getStringExtra(KEY_FIXTURE_ADDR)
        if(!intent.isNullOrEmpty()){
            ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
                    FixtureConfigFragment.newInstance(intent),false,"FixtureConfigFragment",false)
        }
    }

    private fun gotoFixtureSettingFragment(){
        val intent = intent.getStringExtra(KEY_FIXTURE_ADDR)
        if(!intent.isNullOrEmpty()){
            ActivityUtils.addFragment(this, R.id.fl_fragment_mainactivity_container,
                    FixtureSettingFragment.newInstance(intent),false,"FixtureSettingFragment",false)
        }

    }
}
