/*
 * Hosts the group pages in the fl_group_container frame. startTarget picks the first page once,
 * from either the START_GROUPS action or the target_fragment extra, and adds it without a
 * back-stack entry. The public start methods then push inner pages on top with back-stack entries,
 * so the first page stays underneath them. Other screens open this activity through
 * startCreateOrEditGroup, or by setting the public extra key to TARGET_VALUE_CREATE_ONLY
 * themselves.
 */
package com.zentetec.lightcn.strut.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.group.GroupListFragment
import com.zentetec.lightcn.strut.fragment.group.editGroup.EditGroupFragment
import com.zentetec.lightcn.strut.fragment.group.editGroup.GroupInfoFragment

import java.util.ArrayList

class GroupActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_group

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            //启动逻辑
            startTarget()
        }
    }

    private fun startTarget() {
        // The START_GROUPS action wins over any extras: with it the list page opens even if
        // target_fragment names another page.
        val action: String? = intent.action
        val isStartGroups: Boolean =
            ("com.zentetec.lightcn.action.START_GROUPS" == action)
        val targetFragment: String? = if (isStartGroups) {
            //固定启动列表
            TARGET_VALUE_GROUP_LIST
        } else {
            val extra = intent.extras
            extra?.getString(EXTRA_KEY_TARGET_FRAGMENT)
        }

        // The address is read only if its key is present, because Bundle.getInt returns 0 for a
        // missing key and would turn a create request into an edit of address 0. When the key is
        // absent, addr stays null and GroupInfoFragment gets null.
        if (TARGET_VALUE_CREATE_OR_EDIT == targetFragment) {
            //创建或者编辑群组
            val addr = intent.extras?.takeIf { it.containsKey(EXTRA_KEY_PARAMS_GROUP_ADDRESS) }?.getInt(EXTRA_KEY_PARAMS_GROUP_ADDRESS)
            replaceFragment(
                GroupInfoFragment.newInstance(addr) as Fragment,
                false,
                GroupInfoFragment::class.java.name,
                true)
            return
        }

        if (TARGET_VALUE_CREATE_ONLY == targetFragment) {
            //单独启动只创建群组
            replaceFragment(
                GroupInfoFragment.newInstance(null) as Fragment,
                false,
                GroupInfoFragment::class.java.name,
                true)
            return
        }

        //缺省启动群组列表
        replaceFragment(
            GroupListFragment.newInstance() as Fragment,
            false,
            GroupListFragment::class.java.name,
            true)
    }

    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_group_container,
            fragment,
            addToBackStack,
            tag,
            allowStateLoss)
    }

    fun startCreateOrEditGroupFromInner(groupAddress: Int?) {
        // Create and edit get different tags, so each sits in the back stack under its own name.
        val tag: String = if (null == groupAddress) "group_info_create" else "group_info_edit"
        replaceFragment(
            GroupInfoFragment.newInstance(groupAddress) as Fragment,
            true,
            tag,
            true)
    }

    fun startSelectFixturesForGroup(fromFragment: Fragment, groupAddress: Int?, requestCode: Int, fixtures: ArrayList<Int>) {
        // A null address is sent as an empty string and any other address as its decimal text, so
        // 12 becomes "12".
        val fragment: EditGroupFragment = if (null == groupAddress) {
            EditGroupFragment.newInstance("", fixtures)
        } else {
            EditGroupFragment.newInstance(groupAddress.toString(), fixtures)
        } as EditGroupFragment

        // fromFragment becomes the target with requestCode, so the selection page has a fragment
        // to send its result to, and the caller can tell this request apart by its code.
        fragment.setTargetFragment(fromFragment, requestCode)

        replaceFragment(
            fragment as Fragment,
            true,
            EditGroupFragment::class.java.name,
            true)
    }

    companion object {
        /**
         * The key and the create-only value are public so callers can build their own intent; the
         * other values are used only inside this class.
         */
        const val EXTRA_KEY_TARGET_FRAGMENT: String = "target_fragment"
        private const val TARGET_VALUE_GROUP_LIST: String = "group_list"
        private const val TARGET_VALUE_CREATE_OR_EDIT: String = "group_create_or_edit"
        const val TARGET_VALUE_CREATE_ONLY: String = "group_create_only"
        private const val EXTRA_KEY_PARAMS_GROUP_ADDRESS: String = "params_group_address"

        /**
         * 参数为空时创建群组，否则为群组编辑
         */
        fun startCreateOrEditGroup(context: Context, groupAddress: Int?) {
            val intent = Intent(context, GroupActivity::class.java)
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_CREATE_OR_EDIT)
            // The address is added only when it is given, which is what lets startTarget tell
            // create from edit by whether the key is present.
            if (null != groupAddress) {
                intent.putExtra(EXTRA_KEY_PARAMS_GROUP_ADDRESS, groupAddress)
            }
            context.startActivity(intent)
        }
    }
}
