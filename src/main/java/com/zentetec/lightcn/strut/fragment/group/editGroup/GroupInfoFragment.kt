/*
 * Creates a new group or edits an existing one, depending on whether a positive group address
 * arrives in the arguments. onCreate loads the stored group and copies its name, background,
 * favorite flag and fixture addresses into fields. The name dialog, the switch and the background
 * and fixture pickers change only those fields. Saving from the menu checks them and passes them
 * to the presenter, which answers through one of the show...Success/Fail methods. The success
 * methods store the favorite flag and background locally and leave the screen; the presenter is
 * attached in initViews, detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.group.editGroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.GroupActivity
import com.zentetec.lightcn.strut.activity.SettingsActivity

const val TAG_GROUP_INFO_EDIT = "group_info_edit"
const val TAG_GROUP_INFO_CREATE = "group_info_create"
/**
 * newInstance writes this key and onCreate reads it, with -1 when it is absent.
 */
private const val ARG_GROUP_ADDRESS = "group_address"
/**
 * The two request codes let onActivityResult tell a background result from a fixture selection.
 */
private const val REQUEST_CODE_BG = 1
private const val REQUEST_CODE_FIXTURES = 2
/**
 * Extra under which the fixture picker returns the selected addresses as an integer list.
 */
const val KEY_GROUP_FIXTURES = "key_group_fixtures"

class GroupInfoFragment : BaseFragment(), GroupInfoContract.View {

    private var mPresenter: GroupInfoContract.Presenter? = null
    private var mGroupObject: GroupObject? = null
    private var mActivity: GroupActivity? = null
    private var mCurrentName: String? = null
    private var mBgName: String? = null
    private var mIsFavorite: Boolean = false
    /**
     * The set drops duplicate addresses, and LinkedHashSet keeps them in insertion order, so the
     * lists built from it for the picker and the presenter follow that order.
     */
    private val mSetFixturesAddress: MutableSet<Int> = LinkedHashSet()

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mPresenter = GroupInfoPresenter()

        val args = arguments
        if (args != null) {
            val address = args.getInt(ARG_GROUP_ADDRESS, -1)
            // A missing argument gives -1, and 0 is also rejected, so both cases leave
            // mGroupObject null and the screen in create mode.
            if (address > 0) {
                mGroupObject = GroupDbUtils.getGroup(address)
                mGroupObject?.let { groupObject ->
                    mCurrentName = groupObject.name
                    mBgName = groupObject.bgName
                    mIsFavorite = groupObject.isFavorite
                    // Seeds the selection from the stored group, so an edit starts with its
                    // current members.
                    for (fixtures in groupObject.listFixtures!!) {
                        mSetFixturesAddress.add(fixtures.addr)
                    }
                }
            }
        }
    }

    override fun initViews() {
        mPresenter?.attach(this)

        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_name).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showEditGroupNameDialog()
            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_fixtures).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val address = mGroupObject?.addr
                // Passes a copy of the current selection; in create mode the address is null. The
                // picker's answer returns through onActivityResult with REQUEST_CODE_FIXTURES.
                mActivity?.startSelectFixturesForGroup(
                    this@GroupInfoFragment,
                    address,
                    REQUEST_CODE_FIXTURES,
                    ArrayList(mSetFixturesAddress)
                )
            }
        })

        // Only the field changes here; the flag is stored when a create or edit succeeds.
        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_favorite).setSWOnCheckedChangeListener { buttonView, isChecked ->
            mIsFavorite = isChecked
        }

        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_bg).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                SettingsActivity.startBackgroundSelector(this@GroupInfoFragment, mBgName, REQUEST_CODE_BG)
            }
        })

        requireView().findViewById<Button>(R.id.bt_delete_group_edit).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Deleting needs an existing group; in create mode the button is also hidden
                // further down.
                val groupObject = mGroupObject ?: return
                showMsgDialog(
                    getString(R.string.STRUT), getString(R.string.msg_delete_group),
                    { dialog, _ ->
                        showLoading(getString(R.string.delete_group), null)
                        // The loading dialog stays until the presenter calls
                        // showDeleteGroupSuccess or showDeleteGroupFail, and both of them dismiss
                        // it.
                        mPresenter?.deleteGroup(groupObject.addr)
                        dialog.dismiss()
                    },
                    { dialog, _ ->
                        dialog.dismiss()
                    }
                )
            }
        })

        // A null group means create mode: the title is "new group" and the delete button is
        // hidden.
        if (mGroupObject == null) {
            setToolbarTitle(getString(R.string.new_group), true)
            requireView().findViewById<Button>(R.id.bt_delete_group_edit).visibility = View.GONE
        } else {
            setToolbarTitle(getString(R.string.edit_group), true)
            requireView().findViewById<Button>(R.id.bt_delete_group_edit).visibility = View.VISIBLE
        }

        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_name).setDesc(mCurrentName)
        // Shows how many fixtures are selected, for example "3", not their names.
        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_fixtures).setDesc(mSetFixturesAddress.size.toString())
        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_favorite).setSwitchChecked(mIsFavorite)
    }

    override fun lazyFetchData() {

    }

    private fun showEditGroupNameDialog() {
        // Without a context the fragment is not attached and no dialog can be built.
        if (context == null) return

        // The confirm callback keeps the typed text as the pending name and shows it. Nothing is
        // saved until the menu's save item is chosen.
        showEditNameDialog(
            getString(R.string.group_name), getString(R.string.enter_group_name), mCurrentName,
            { dialog, input ->
                mCurrentName = input
                requireView().findViewById<SettingItemView>(R.id.siv_group_edit_name).setDesc(input)
                dialog.dismiss()
            },
            { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Runs when the save item is chosen. It checks the fields, shows a loading dialog and starts a
     * create or an edit request; the reply arrives later through the show... callbacks.
     */
    private fun createOrUpdateGroup() {
        // Only null or "" is rejected, so a name of spaces gets through.
        if (mCurrentName.isNullOrEmpty()) {
            toastMsg(getString(R.string.tip_group_name_not_empty))
            return
        }

        // At least one fixture is required. This also catches a picker result that cleared the
        // selection.
        if (mSetFixturesAddress.isEmpty()) {
            toastMsg(getString(R.string.tip_need_select_one_device))
            return
        }

        // The local copy lets the else branch use groupObject as non-null.
        val groupObject = mGroupObject
        if (groupObject == null) {
            showLoading(getString(R.string.com_zentetec), getString(R.string.new_group))
            // mCurrentName cannot be null here because of the check at the top.
            mPresenter?.createGroup(mCurrentName!!, mSetFixturesAddress.toList(), mIsFavorite, mBgName)
        } else {
            showLoading(getString(R.string.com_zentetec), getString(R.string.loading_update_group))
            mPresenter?.editGroup(groupObject.addr, mCurrentName!!, mSetFixturesAddress.toList(), mIsFavorite, mBgName)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first means the menu shows only the save item, whatever was inflated into it
        // before.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            createOrUpdateGroup()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * groupAddress is the address from the server's create reply, so the local favorite and
     * background data are keyed by the new group.
     */
    override fun showCreateGroupSuccess(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_create_group_success))
        // The favorite flag is written locally in both directions, so an unchecked switch also
        // removes an earlier entry.
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteGroup(groupAddress)
        } else {
            LocalDataDbUtils.removeFavoriteGroup(groupAddress)
        }
        // A null background leaves any stored background name for this address as it was.
        mBgName?.let { PrefUtils.saveGroupBgName(groupAddress, it) }
        // Only the create path sets RESULT_OK on the activity before leaving; the edit path just
        // goes back.
        mActivity?.setResult(Activity.RESULT_OK)
        mActivity?.onBackPressed()
    }

    override fun showCreateGroupFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_create_group_fail))
    }

    override fun showEditGroupSuccess(groupAddress: Int, groupName: String, fixturesList: List<Int>) {
        dismissLoading()
        toastMsg(getString(R.string.tip_update_group_success))
        // Same local bookkeeping as after a create, keyed by the edited group's address.
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteGroup(groupAddress)
        } else {
            LocalDataDbUtils.removeFavoriteGroup(groupAddress)
        }
        mBgName?.let { PrefUtils.saveGroupBgName(groupAddress, it) }
        mActivity?.onBackPressed()
    }

    override fun showEditGroupFail(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_update_group_fail))
    }

    override fun showDeleteGroupSuccess(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_success))
        // Removes the local background and favorite entries kept for the deleted address.
        PrefUtils.removeGroupBgName(groupAddress)
        LocalDataDbUtils.removeFavoriteGroup(groupAddress)
        mActivity?.onBackPressed()
    }

    override fun showDeleteGroupFail(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the earlier background and fixture selection stay.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_BG -> {
                    // If the extra is missing, mBgName becomes null, and a later save then leaves
                    // the stored background untouched.
                    mBgName = data?.getStringExtra("bg_res_name")
                }
                REQUEST_CODE_FIXTURES -> {
                    data?.let { intent ->
                        val listSelectedFixturesAddress = intent.getIntegerArrayListExtra(KEY_GROUP_FIXTURES)
                        // The picker's list replaces the set rather than adding to it; an empty or
                        // missing list leaves no fixtures, and saving is then refused.
                        mSetFixturesAddress.clear()
                        if (!listSelectedFixturesAddress.isNullOrEmpty()) {
                            mSetFixturesAddress.addAll(listSelectedFixturesAddress)
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a GroupActivity host is kept. With any other host mActivity stays null, and the
        // fixture picker and the back navigation after success do nothing.
        if (context is GroupActivity) {
            mActivity = context as GroupActivity?
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference so it is not held after the fragment leaves it.
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attach in initViews; the presenter itself is destroyed only in onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        // Clears the group loaded in onCreate along with the presenter.
        mGroupObject = null
    }

    companion object {
        @JvmStatic
        fun newInstance(groupAddress: Int?): GroupInfoFragment {
            val fragment = GroupInfoFragment()
            // A null address leaves the fragment without arguments, which onCreate treats as
            // create mode.
            if (groupAddress != null) {
                val args = Bundle().apply {
                    putInt(ARG_GROUP_ADDRESS, groupAddress)
                }
                fragment.arguments = args
            }
            return fragment
        }
    }
}
