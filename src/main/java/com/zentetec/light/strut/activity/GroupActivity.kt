/*
 * Opens one group screen into R.id.fl_group_container, chosen from the launching intent. The
 * START_GROUPS action, or a missing or unknown target extra, gives the group list; the
 * create-or-edit and create-only targets give GroupInfoFragment. That first screen is placed with
 * addToStack false, while screens opened later from inside the activity use addToStack true.
 * startCreateOrEditGroup in the companion builds the launching intent for the create-or-edit path.
 */
package com.zentetec.light.strut.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.group.GroupListFragment
import com.zentetec.light.strut.fragment.group.editGroup.EditGroupFragment
import com.zentetec.light.strut.fragment.group.editGroup.GroupInfoFragment

import java.util.ArrayList

class GroupActivity : BaseActivity() {

    companion object {
        const val EXTRA_KEY_TARGET_FRAGMENT = "target_fragment"
        private const val TARGET_VALUE_GROUP_LIST = "group_list"
        const val TARGET_VALUE_CREATE_ONLY = "group_create_only"
        private const val TARGET_VALUE_CREATE_OR_EDIT = "group_create_or_edit"
        private const val EXTRA_KEY_PARAMS_GROUP_ADDRESS = "params_group_address"

        /**
         * The group address extra is written only when groupAddress is non-null, and startTarget
         * uses containsKey to tell an absent address from a present one.
         */
        fun startCreateOrEditGroup(context: Context, groupAddress: Int?) {
            val intent = Intent(context, GroupActivity::class.java)
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_CREATE_OR_EDIT)
            groupAddress?.let {
                intent.putExtra(EXTRA_KEY_PARAMS_GROUP_ADDRESS, it)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startTarget()
        }
    }

    private fun startTarget() {

        // A matching action wins over any target extra the intent also carries.
        val isOpenByDevicesGroup =
            intent.action == "com.zentetec.light.action.START_GROUPS"
        val target: String? = if (isOpenByDevicesGroup) {
            TARGET_VALUE_GROUP_LIST
        } else {
            val extras = intent.extras
            extras?.getString(EXTRA_KEY_TARGET_FRAGMENT)
        }
        if (target == TARGET_VALUE_CREATE_OR_EDIT) {
            val bundle = intent.extras
            // Bundle.getInt yields 0 when the key is absent, so groupAddress is null here
            // whenever the group address extra is missing.
            val groupAddress: Int? = if (bundle?.containsKey(EXTRA_KEY_PARAMS_GROUP_ADDRESS) == true) {
                bundle.getInt(EXTRA_KEY_PARAMS_GROUP_ADDRESS)
            } else {
                null
            }
            val fragment = GroupInfoFragment.newInstance(groupAddress)
            val tag = GroupInfoFragment::class.java.name
            replaceFragment(fragment, false, tag, true)
        } else if (target == TARGET_VALUE_CREATE_ONLY) {
            // Always passes null, even if the intent also carries a group address extra.
            val fragment = GroupInfoFragment.newInstance(null)
            val tag = GroupInfoFragment::class.java.name
            replaceFragment(fragment, false, tag, true)
        } else {
            val fragment = GroupListFragment.newInstance()
            val tag = GroupListFragment::class.java.name
            replaceFragment(fragment, false, tag, true)
        }
    }


    private fun replaceFragment(
        fragment: Fragment,
        addToStack: Boolean,
        tag: String,
        allowLoss: Boolean
    ) {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_group_container,
            fragment, addToStack, tag, allowLoss
        )
    }

    fun startCreateOrEditGroupFromInner(groupAddress: Int?) {

        val fragment = GroupInfoFragment.newInstance(groupAddress)
        // The tag depends on the mode: null gives group_info_create, and any address gives
        // group_info_edit.
        val tag = if (groupAddress == null) "group_info_create" else "group_info_edit"
        replaceFragment(fragment, true, tag, true)
    }

    fun startSelectFixturesForGroup(
        fromFragment: Fragment,
        groupAddress: Int?,
        requestCode: Int,
        fixtures: ArrayList<Int>
    ) {
        // A null address becomes an empty string id; otherwise the Int becomes its decimal text,
        // for example 12 becomes "12".
        val fragment: EditGroupFragment = if (groupAddress == null) {
            EditGroupFragment.newInstance("", fixtures)
        } else {
            EditGroupFragment.newInstance(
                groupAddress.toString(),
                fixtures
            )
        }
        // Records fromFragment and requestCode as this fragment's target, the Fragment mechanism a
        // child can use to send a result back to the screen that opened it.
        fragment.setTargetFragment(fromFragment, requestCode)
        val tag = EditGroupFragment::class.java.name
        replaceFragment(fragment, true, tag, true)
    }
}
