/*
 * Shows one screen that either creates a new light group or edits an existing one, depending on
 * whether a positive group address arrives in the arguments. onCreate loads the stored group into
 * the working fields (name, background, favorite flag, fixture address set). The click handlers
 * and onActivityResult change those fields, and the save menu item validates them and hands them
 * to GroupInfoPresenter. The presenter reports back through the show* callbacks, which hide the
 * loading dialog, store favorite and background locally on success, and navigate back. The
 * presenter is attached in initViews, detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.light.strut.fragment.group.editGroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.GroupActivity
import com.zentetec.light.strut.activity.SettingsActivity

/**
 * Bundle key for the group address; newInstance writes it only for a non-null address, and its
 * absence means create mode.
 */
internal const val ARG_GROUP_ADDRESS = "group_address"

const val TAG_GROUP_INFO_EDIT = "group_info_edit"

const val TAG_GROUP_INFO_CREATE = "group_info_create"

const val KEY_GROUP_FIXTURES = "key_group_fixtures"

/**
 * Request codes for the fixture picker and the background selector, so onActivityResult can tell
 * the two results apart.
 */
internal const val REQUEST_CODE_FIXTURES = 0x02

internal const val REQUEST_CODE_BG = 0x01


/**
 * 创建组或编辑组
 */
class GroupInfoFragment : BaseFragment(), GroupInfoContract.View {

    private var mPresenter: GroupInfoContract.Presenter? = null
    private var mActivity: GroupActivity? = null
    /**
     * Non-null only in edit mode; the toolbar title, the delete button and the save path all
     * choose their behaviour by checking this field.
     */
    private var mGroupObject: GroupObject? = null
    private var mCurrentName: String? = null
    private var mBgName: String? = null
    private var mIsFavorite: Boolean = false
    /**
     * Addresses of the fixtures chosen for the group; being a set, each address counts once, and
     * its size is the count shown in the fixtures row.
     */
    private val mSetFixturesAddress: MutableSet<Int> = mutableSetOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mPresenter = GroupInfoPresenter()
        // 判断是创建组还是编辑组
        arguments?.let { bundle ->
            val groupId = bundle.getInt(ARG_GROUP_ADDRESS, -1)
            // A missing argument yields -1, and an address of 0 is also treated as create mode; if
            // the group lookup returns null, the fragment likewise stays in create mode.
            if (groupId > 0) {
                // 编辑组
                mGroupObject = GroupDbUtils.getGroup(groupId)
                mGroupObject?.let { group ->
                    mCurrentName = group.name
                    mBgName = group.bgName
                    mIsFavorite = group.isFavorite
                    val listFixtures = group.getListFixtures()
                    for (fixture in listFixtures) {
                        mSetFixturesAddress.add(fixture.addr)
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
                // Null in create mode; a copy of the current selection is passed so the picker can
                // preselect it.
                val groupAddress = mGroupObject?.addr
                mActivity?.startSelectFixturesForGroup(
                    this@GroupInfoFragment, groupAddress,
                    REQUEST_CODE_FIXTURES,
                    ArrayList(mSetFixturesAddress)
                )
            }

        })
        // The switch only updates the field; nothing is sent until the user saves.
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
                // Deletion is offered only for an existing group, and the loading dialog and
                // presenter call run only after the user confirms.
                mGroupObject?.let { group ->
                    showMsgDialog(getString(R.string.WAC_STRUT),
                        getString(R.string.msg_delete_group), { dialog, _ ->
                            showLoading(getString(R.string.delete_group), null)
                            mPresenter?.deleteGroup(group.addr)
                            dialog.dismiss()
                        },
                        { dialog, _ -> dialog.dismiss() }
                    )
                }

            }

        })
        // Create mode hides the delete button because there is no stored group to remove.
        if (mGroupObject == null) {
            setToolbarTitle(getString(R.string.new_group), true)
            requireView().findViewById<Button>(R.id.bt_delete_group_edit).visibility = View.GONE
        } else {
            setToolbarTitle(getString(R.string.edit_group), true)
            requireView().findViewById<Button>(R.id.bt_delete_group_edit).visibility = View.VISIBLE
        }
        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_name).setDesc(mCurrentName)
        // Shows the number of selected fixtures; for example, three addresses in the set display
        // as "3".
        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_fixtures)
            .setDesc(mSetFixturesAddress.size.toString())
        requireView().findViewById<SettingItemView>(R.id.siv_group_edit_favorite).setSwitchChecked(mIsFavorite)
    }

    private fun showEditGroupNameDialog() {
        context?.let { c ->
            showEditNameDialog(getString(R.string.group_name),
                getString(R.string.enter_group_name), mCurrentName, { dialog, name ->
                    mCurrentName = name
                    requireView().findViewById<SettingItemView>(R.id.siv_group_edit_name).setDesc(mCurrentName)
                    dialog.dismiss()
                }, { dialog, _ ->
                    dialog.dismiss()
                })
        }
    }

    /**
     * 创建组或更新组数据
     */
    private fun createOrUpdateGroup() {
        // isNullOrEmpty rejects both an unset name and an empty one; a name made only of spaces
        // still passes.
        if (mCurrentName.isNullOrEmpty()) {
            toastMsg(getString(R.string.tip_group_name_not_empty))
            return
        }
        if (mSetFixturesAddress.isEmpty()) {
            toastMsg(getString(R.string.tip_need_select_one_device))
            return
        }
        // The non-null assertions below rely on the name check above, and on mGroupObject being
        // non-null in the edit branch.
        if (mGroupObject == null) {
            // 创建组
            showLoading(getString(R.string.com_wac_strut), getString(R.string.new_group))
            mPresenter?.createGroup(mCurrentName!!, mSetFixturesAddress.toList(), mIsFavorite, mBgName)
        } else {
            //更新组
            showLoading(getString(R.string.com_wac_strut), getString(R.string.loading_update_group))
            mPresenter?.editGroup(mGroupObject!!.addr,
                mCurrentName!!,
                mSetFixturesAddress.toList(),
                mIsFavorite,
                mBgName)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing the menu first keeps only the save item, even if other items were already
        // added.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                createOrUpdateGroup()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

    }

    override fun lazyFetchData() {
    }

    override fun showCreateGroupSuccess(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_create_group_success))
        // The favorite state is kept in local storage as well as sent to the presenter, and it is
        // written only after the presenter reports success.
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteGroup(groupAddress)
        } else {
            LocalDataDbUtils.removeFavoriteGroup(groupAddress)
        }
        // 保存背景图片
        mBgName?.let {
            PrefUtils.saveGroupBgName(groupAddress, it)
        }
        // Only the create path sets RESULT_OK on the host activity before navigating back.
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
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteGroup(groupAddress)
        } else {
            LocalDataDbUtils.removeFavoriteGroup(groupAddress)
        }
        // 保存背景图片
        mBgName?.let {
            PrefUtils.saveGroupBgName(groupAddress, it)
        }
        mActivity?.onBackPressed()
    }

    override fun showEditGroupFail(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_update_group_fail))
    }

    override fun showDeleteGroupSuccess(groupAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_success))
        // After a deletion, the locally stored background and favorite entries for that address
        // are removed too.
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
        // Cancelled results are ignored, so the fields keep their previous values.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_BG -> {
                    // A result without this extra sets the background name to null.
                    mBgName = data?.getStringExtra("bg_res_name")
                }
                REQUEST_CODE_FIXTURES -> {
                    data?.let {
                        val stringArrayListExtra = it.getIntegerArrayListExtra(KEY_GROUP_FIXTURES)
                        // The returned list replaces the previous selection entirely; an empty or
                        // absent list leaves no fixtures, which createOrUpdateGroup then refuses
                        // to save.
                        mSetFixturesAddress.clear()
                        if (!stringArrayListExtra.isNullOrEmpty()) {
                            mSetFixturesAddress.addAll(stringArrayListExtra)
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity is set only when the host is a GroupActivity; otherwise fixture selection,
        // setting the result and navigating back do nothing.
        if (context is GroupActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here pairs with the attach call in initViews, so a recreated view attaches
        // again.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is recreated in onCreate, so clearing it here leaves no reference to the
        // old one.
        mPresenter?.destroy()
        mPresenter = null
        mGroupObject = null
    }

    companion object {

        @JvmStatic
        fun newInstance(groupAddress: Int?) =
            GroupInfoFragment().apply {
                // Passing null leaves the arguments unset, which onCreate treats as creating a new
                // group.
                groupAddress?.let {
                    arguments = Bundle().apply {
                        putInt(ARG_GROUP_ADDRESS, it)
                    }
                }

            }
    }
}
