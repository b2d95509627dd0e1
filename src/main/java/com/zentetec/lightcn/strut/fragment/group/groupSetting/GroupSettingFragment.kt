/*
 * Shows and edits the settings of one group, read from the default Realm by the address given in
 * the fragment arguments. Favorite and background changes are written locally right away, to Realm
 * and to LocalDataDbUtils or PrefUtils. Renaming and deletion go through GroupSettingPresenter,
 * which answers through the View callbacks below. The presenter is attached in initViews and
 * detached in onDestroyView. The Realm is opened in onCreate and closed in onDestroy, and
 * mGroupObject is read from it only between those calls.
 */
package com.zentetec.lightcn.strut.fragment.group.groupSetting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity
import com.zentetec.lightcn.strut.activity.SettingsActivity
import io.realm.Realm
import java.util.ArrayList

/**
 * Argument key under which newInstance stores the group address as a string.
 */
private const val ARG_PARAM1 = "group_addr"

private const val REQUEST_CODE_BG = 1

/**
 * group settings
 */
class GroupSettingFragment : BaseFragment(), View.OnClickListener, GroupSettingContract.View {
    private var mContext: Context? = null
    private var mRealm: Realm? = null
    /**
     * Stays null when no group has the given address; initData then sets up no listeners.
     */
    private var mGroupObject: GroupObject? = null
    private var mActivity: MainContainerActivity? = null
    /**
     * Prefilled in the rename dialog and replaced only after a successful rename in
     * updateNameSuccess.
     */
    private var mCurrentName: String = ""
    private var mGroupSettingPresenter: GroupSettingPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRealm = Realm.getDefaultInstance()
        arguments?.let {
            val addr : String? =  it.getString(ARG_PARAM1)
            // The address is parsed with toInt, so a non-numeric string throws
            // NumberFormatException here; findFirst returns null when no group matches.
            mGroupObject = mRealm?.where(GroupObject::class.java)?.equalTo("addr",addr?.toInt())?.findFirst()
        }
        mGroupSettingPresenter = GroupSettingPresenter()
    }

    override fun getLayoutId(): Int  = R.layout.fragment_group_setting

    override fun initViews() {
        intToolBar()
        // Attached before initData, so the presenter already has this view when the listeners set
        // up there fire.
        mGroupSettingPresenter?.attach(this)
        initData()
    }

    private fun initData() {
        mRealm?.let { realm ->
            mGroupObject?.let {
                view?.findViewById<SettingItemView?>(R.id.siv_group_setting_name)?.setDesc(it.name)
                mCurrentName = it.name
                view?.findViewById<SettingItemView>(R.id.siv_group_setting_favorite)?.setSwitchChecked(it.isFavorite)
                view?.findViewById<SettingItemView>(R.id.siv_group_setting_name)?.setOnClickListener(this)
                view?.findViewById<Button>(R.id.bt_delete_group_setting)?.setOnClickListener(this)
                // The Realm write runs only when the switch value differs from the stored one,
                // opening a transaction only if none is open; the local favorite list is updated
                // on every change.
                view?.findViewById<SettingItemView>(R.id.siv_group_setting_favorite)?.setSWOnCheckedChangeListener { _, isChecked ->

                    if(it.isFavorite != isChecked){
                        if(!realm.isInTransaction){
                            realm.beginTransaction()
                        }
                        it.isFavorite = isChecked
                        realm.commitTransaction()
                    }

                    if(isChecked){
                        LocalDataDbUtils.saveFavoriteGroup(it.addr)
                    } else{
                        LocalDataDbUtils.removeFavoriteGroup(it.addr)
                    }
                }

                // Opens the background selector with the group's current bgName; the result
                // arrives in onActivityResult under REQUEST_CODE_BG.
                view?.findViewById<SettingItemView?>(R.id.siv_group_setting_bg)?.setOnClickListener(object :OnSingleClickListener(){
                    override fun onSingleClick(v: View) {
                        SettingsActivity.startBackgroundSelector(this@GroupSettingFragment,it.bgName, REQUEST_CODE_BG)
                    }
                })
            }
        }
    }

    private fun intToolBar() {
        setHasOptionsMenu(true)
        setToolbarTitle(getString(R.string.group_setting), true)
    }

    /**
     * Matches the clicked view by identity against the two views that initData gave this listener.
     */
    override fun onClick(v: View?) {
        when(v){
            view?.findViewById<View>(R.id.siv_group_setting_name) -> gotoEditGroupName()
            view?.findViewById<View>(R.id.bt_delete_group_setting) -> deleteGroupSetting()
        }
    }

    /**
     * Asks for confirmation first; on confirm it shows a loading indicator that only
     * deleteGroupSuccess or deleteGroupFail dismisses.
     */
    private fun deleteGroupSetting() {
        mGroupObject?.let {
            context?.let { it1 ->
                val msg = String.format(it1.getString(R.string.do_you_want_to_delete_group), it.name)
                showMsgDialog(it1.getString(R.string.com_zentetec),msg
                    ,{ dialog, _ ->
                        dialog.dismiss()
                        showLoading(it1.getString(R.string.delete_group),null,true)
                        mGroupSettingPresenter?.deleteGroup(2,it.addr)
                    },
                    { dialog, _ ->
                        dialog.cancel()
                    })
            }
        }

    }

    private fun gotoEditGroupName() {
        if(mGroupObject == null) {
            toastMsg(getString(R.string.group_not_exist))
            return
        }
        if(context != null){
            showEditNameDialog(getString(R.string.group_name), getString(R.string.enter_group_name),mCurrentName,
                { dialog, input ->
                    LogUtil.d("name=$input")
                    // Null or blank input only closes the dialog and sends no request.
                    if(!input.isNullOrBlank()){
                        // The label keeps the current name; it changes to the new one only in
                        // updateNameSuccess.
                        view?.findViewById<SettingItemView?>(R.id.siv_group_setting_name)?.setDesc(mCurrentName)
                        mRealm?.let {realm ->
                            val addrsList: ArrayList<Int> = ArrayList()
                            mGroupObject?.let { group ->
                                val fixtures = ArrayList<FixtureObject>(group.listFixtures)
                                for (fixtureObject in fixtures) {
                                    addrsList.add(fixtureObject.addr)
                                }
                                mGroupSettingPresenter?.editGroupName(1, group.addr,input,addrsList)
                            }
                        }
                    }
                    dialog.dismiss()
                },
                { dialog, _ ->
                    dialog.dismiss()
                })
        }
    }

    companion object {
        /**
         * Extra keys in the result given to the host: the new name after a rename, or true after a
         * deletion.
         */
        const val KEY_SETTINGS_GROUP_NAME = "settings_group_name"
        const val KEY_SETTINGS_GROUP_DELETE = "settings_group_delete"

        /**
         * Stores the address as a string under ARG_PARAM1, which onCreate parses back to an Int.
         */
        @JvmStatic
        fun newInstance(param1: String) = GroupSettingFragment()
                .apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }

    override fun lazyFetchData() {
    }

    override fun updateNameSuccess(name: String) {
        toastMsg(getString(R.string.tip_update_name_success))
        mCurrentName = name
        view?.findViewById<SettingItemView?>(R.id.siv_group_setting_name)?.setDesc(name)
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SETTINGS_GROUP_NAME,name))
    }

    override fun updateNameFail() {
        toastMsg(getString(R.string.tip_update_name_fail))
    }

    /**
     * Also removes the group's stored background name from PrefUtils before returning the result
     * and finishing the activity.
     */
    override fun deleteGroupSuccess(groupAddr:Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_success))
        PrefUtils.removeGroupBgName(groupAddr)
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SETTINGS_GROUP_DELETE,true))
        finishActivity()
    }

    override fun deleteGroupFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_group_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Saves the chosen background name both on the Realm object and in PrefUtils under the
        // group address; if data is null, both get null.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BG){
            mRealm?.executeTransaction {
                mGroupObject?.bgName = data?.getStringExtra("bg_res_name")
            }
            mGroupObject?.let {
                PrefUtils.saveGroupBgName(it.addr, data?.getStringExtra("bg_res_name"))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        if(context is MainContainerActivity){
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mGroupSettingPresenter?.detach()

    }


    override fun onDestroy() {
        super.onDestroy()
        mGroupSettingPresenter?.destroy()
        mGroupSettingPresenter = null
        // The Realm is closed after the presenter is destroyed, and mGroupObject is not used after
        // that.
        mRealm?.close()
        mRealm = null

    }

}
