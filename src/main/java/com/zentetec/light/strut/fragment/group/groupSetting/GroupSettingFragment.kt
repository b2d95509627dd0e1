/*
 * Shows and edits the settings of one group loaded from Realm by the address passed as an
 * argument: its name, favorite flag, background and deletion. onCreate opens a Realm and loads the
 * GroupObject, and initViews attaches the presenter before binding the views. The favorite flag
 * and the background are written to Realm directly, while rename and delete go through
 * GroupSettingPresenter and come back through the View callbacks. Those callbacks update the
 * screen and set a result intent for the hosting activity, and a successful delete also finishes
 * it. The Realm and the presenter are released in onDestroy.
 */
package com.zentetec.light.strut.fragment.group.groupSetting

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity
import com.zentetec.light.strut.activity.SettingsActivity
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_group_setting.view.*

internal const val ARG_PARAM1 = "group_addr"
/**
 * Request code given to the background selector and matched again in onActivityResult.
 */
internal const val REQUEST_CODE_BG = 0x01


class GroupSettingFragment : BaseFragment(), View.OnClickListener, GroupSettingContract.View {

    private var mContext: Context? = null
    private var mActivity: MainContainerActivity? = null
    /**
     * Name loaded from Realm or confirmed by a successful rename; it prefills the rename dialog
     * and is replaced only in updateNameSuccess.
     */
    private var mCurrentName: String = ""
    private var mRealm: Realm? = null
    /**
     * Null when no group has the given address; the handlers check it before acting.
     */
    private var mGroupObject: GroupObject? = null
    private var mGroupSettingPresenter: GroupSettingPresenter? = null

    companion object {
        /**
         * param1 is the group address as a string, and onCreate parses it with toInt, so a
         * non-numeric value throws there.
         */
        @JvmStatic
        fun newInstance(param1: String) =
                GroupSettingFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                    }
                }

        /**
         * Result intent extras: the new name after a rename, or true after a deletion.
         */
        const val KEY_SETTINGS_GROUP_NAME = "settings_group_name"
        const val KEY_SETTINGS_GROUP_DELETE = "settings_group_delete"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRealm = Realm.getDefaultInstance()
        arguments?.let {
            val param1 = it.getString(ARG_PARAM1)
            mGroupObject = mRealm?.where(GroupObject::class.java)?.equalTo("addr", param1?.toInt())?.findFirst()
        }
        mGroupSettingPresenter = GroupSettingPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_setting
    }

    override fun initViews() {
        intToolBar()
        // Attaches before initData so that the presenter has a view to report to once the bound
        // listeners send requests.
        mGroupSettingPresenter?.attach(this)
        initData()
    }

    private fun initData() {
        // When the group was not found, nothing here is bound, so the name, delete, favorite and
        // background views get no listeners.
        mRealm?.let { realm ->
            mGroupObject?.let { group ->
                getView()!!.siv_group_setting_name.setDesc(group.name)
                mCurrentName = group.name
                getView()!!.siv_group_setting_favorite.setSwitchChecked(group.isFavorite)

                getView()!!.siv_group_setting_name.setOnClickListener(this)
                getView()!!.bt_delete_group_setting.setOnClickListener(this)
                // Writes to Realm only when the flag actually changes, but updates the
                // LocalDataDbUtils favorites on every callback, keyed by the group address.
                getView()!!.siv_group_setting_favorite.setSWOnCheckedChangeListener { _, b ->
                    if (group.isFavorite != b) {
                        // Reuses a transaction that is already open instead of beginning a second
                        // one.
                        if (!realm.isInTransaction) {
                            realm.beginTransaction()
                        }
                        group.isFavorite = b
                        realm.commitTransaction()
                    }

                    if (b) {
                        LocalDataDbUtils.saveFavoriteGroup(group.addr)
                    } else {
                        LocalDataDbUtils.removeFavoriteGroup(group.addr)
                    }

                }
                // Keeps a reference to the fragment so the anonymous listener can pass it to
                // startBackgroundSelector as the target for the result.
                val fragment = this
                getView()!!.siv_group_setting_bg.setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: android.view.View) {
                        SettingsActivity.startBackgroundSelector(fragment, group.bgName, REQUEST_CODE_BG)
                    }
                })
            }
        }
    }

    private fun intToolBar() {
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.group_setting), true)
    }

    override fun onClick(v: android.view.View?) {
        // Matches by identity against the bound views; any other view is ignored.
        if (v === getView()!!.siv_group_setting_name) {
            gotoEditGroupName()
        } else if (v === getView()!!.bt_delete_group_setting) {
            deleteGroupSetting()
        }
    }

    private fun deleteGroupSetting() {
        mGroupObject?.let { group ->
            context?.let {
                val string = it.getString(R.string.do_you_want_to_delete_group)
                // Puts the group name into the confirmation message template.
                val message = String.format(string, group.name)
                // On confirm, the dialog closes, a loading indicator appears and delete action 2
                // is sent; deleteGroupSuccess or deleteGroupFail dismisses the indicator.
                showMsgDialog(it.getString(R.string.com_wac_strut), message, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()

                    showLoading(it.getString(R.string.delete_group), null, true)
                    mGroupSettingPresenter?.deleteGroup(2, group.addr)

                }, DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
            }
        }
    }

    private fun gotoEditGroupName() {
        if (mGroupObject == null) {
            toastMsg(getString(R.string.group_not_exist))
            return
        }
        context?.let {
            showEditNameDialog(getString(R.string.group_name), getString(R.string.enter_group_name), mCurrentName,
                    { dialog, name ->
                        LogUtil.d("name=$name")
                        // Null or blank input only closes the dialog, and no request is sent.
                        if (!name.isNullOrBlank()) {
                            // The shown name is updated once the rename succeeds
                            getView()!!.siv_group_setting_name.setDesc(mCurrentName)
                            if (mRealm != null) {
                                // Builds the list from the group's fixtures, so fixtures at
                                // addresses 3 and 7 give [3, 7]. It is sent with action 1, the
                                // group address and the new name.
                                val addrListList = ArrayList<Int>()
                                mGroupObject?.let { group ->
                                    for (fixture in ArrayList(group.listFixtures)) {
                                        addrListList.add(fixture.addr)
                                    }
                                    mGroupSettingPresenter?.editGroupName(1, group.addr, name, addrListList)

                                }
                            }

                        }
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        }
    }

    /**
     * Runs when the server result is "0". Updates the cached name and the label, and puts the new
     * name in the activity result for the caller.
     */
    override fun updateNameSuccess(name:String) {
        toastMsg(getString(R.string.tip_update_name_success))
        mCurrentName = name
        getView()!!.siv_group_setting_name.setDesc(name)
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SETTINGS_GROUP_NAME, name))
    }

    override fun updateNameFail() {
        toastMsg(getString(R.string.tip_update_name_fail))
    }

    /**
     * Clears the stored background name for the deleted address, then returns the delete flag and
     * finishes the activity.
     */
    override fun deleteGroupSuccess(groupAddr:Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_success))
        PrefUtils.removeGroupBgName(groupAddr)
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SETTINGS_GROUP_DELETE, true))
        finishActivity()
    }

    override fun deleteGroupFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_BG -> {
                    // Stores the chosen background name on the Realm group and also in PrefUtils
                    // under the group address.
                    mRealm?.executeTransaction { mGroupObject?.bgName = data?.getStringExtra("bg_res_name") }
                    mGroupObject?.let {
                        PrefUtils.saveGroupBgName(it.addr, data?.getStringExtra("bg_res_name"))
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        if (context is MainContainerActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches on view teardown; the presenter itself is destroyed only in onDestroy.
        mGroupSettingPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mGroupSettingPresenter?.destroy()
        mGroupSettingPresenter=null
        // Closing the Realm invalidates mGroupObject, so it runs after the presenter is destroyed.
        mRealm?.close()
        mRealm = null
    }

    override fun lazyFetchData() {
    }
}
