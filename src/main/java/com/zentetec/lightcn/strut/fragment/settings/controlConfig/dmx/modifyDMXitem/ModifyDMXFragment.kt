/*
 * A screen that adds one DMX item or edits an existing one, choosing edit mode when the address
 * argument is positive. The fragment reads address, thing id and type from its arguments, takes
 * the brightness and CCT channel numbers from DMXUtils, and shows them. The two channel dialogs
 * overwrite the target numbers. The save menu checks those targets and sends a create or modify
 * bean to the presenter. The presenter is attached in initViews, detached in onDestroyView and
 * destroyed in onDestroy, and its callbacks close the loading dialog and usually leave the screen.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.DmxCreateRequestBean
import com.zentetec.lightcn.common.data.bean.DmxModifyRequestBean
import com.zentetec.lightcn.common.data.bean.Mapping
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.DMXUtils
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.dialog.ChannelNumDialogFragment

private const val ARG_PARAM_DMX_ADDR = "arg_param_dmx_addr"
private const val ARG_PARAM_DMX_THING_ID = "arg_param_dmx_thing_id"
private const val ARG_PARAM_DMX_TYPE = "arg_param_dmx_type"

/**
 * add or edit a DMX item
 */
class ModifyDMXFragment : BaseFragment(), ModifyDMXContract.View {

    private var mDMXAddr: Int = 0 //DMX item address, 0 when creating a new one
    private var mDMXThingId: Int = 0 //id of the fixture, group or automation
    private var mDMXType: Int =
        0 //Include three types, 1 System_Creating_Fixture  2 System_Creating_Group  3 System_Creating_Automation

    /**
     * The current numbers are filled only in edit mode and seed the dialogs. The target numbers
     * start from the address in onCreate, are replaced by dialog input, and are what gets saved.
     */
    private var mCurrentBrightNum = 0
    private var mCurrentCCTNum = 0
    private var mTargetBrightNum = 0
    private var mTargetCCTNum = 0
    /**
     * Replaced in initViews; it is compared as an exact literal in initViews and
     * createOrUpdateDMX, so both texts must match what DMXUtils returns.
     */
    private var dmxItemTypeDesc: String = "Static CCT Light Element"

    private var mModifyDMXPresenter: ModifyDMXPresenter? = null

    companion object {

        @JvmStatic
        fun newInstance(dmxAddr: Int, thingId: Int, dmxType: Int) =
            ModifyDMXFragment().apply {

                // The values go into the arguments Bundle so that onCreate can read them back,
                // including when Android recreates the fragment.
                val bundle = Bundle().also {
                    it.putInt(ARG_PARAM_DMX_ADDR, dmxAddr)
                    it.putInt(ARG_PARAM_DMX_THING_ID, thingId)
                    it.putInt(ARG_PARAM_DMX_TYPE, dmxType)
                }
                arguments = bundle
            }
    }

    override fun getLayoutId() = R.layout.fragment_modify_dmx

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //DMX只考虑新增单个加或者编辑某个DMX
        setHasOptionsMenu(true)

        // With no arguments, every field stays 0, which the rest of the class treats as creating a
        // new item.
        arguments?.let {
            mDMXAddr = it.getInt(ARG_PARAM_DMX_ADDR, 0)
            mDMXThingId = it.getInt(ARG_PARAM_DMX_THING_ID, 0)
            mDMXType = it.getInt(ARG_PARAM_DMX_TYPE, 0)

            // Targets begin as the item's existing channels, so saving without touching a dialog
            // sends the same channels again.
            mTargetBrightNum = DMXUtils.getDMXBrightChannel(mDMXAddr)
            mTargetCCTNum = DMXUtils.getDMXCCTChannel(mDMXAddr)
        }

        mModifyDMXPresenter = ModifyDMXPresenter()
    }

    override fun initViews() {

        mModifyDMXPresenter?.attach(this)

        initToolBar()
        dmxItemTypeDesc = DMXUtils.getDMXItemTypeDesc(mDMXType, mDMXThingId)
        // The CCT row is shown only for the variable type. Other types cannot edit the CCT target,
        // which keeps its value from onCreate.
        view!!.findViewById<RelativeLayout>(R.id.rl_dmx_cct_item_layout).visibility =
            if (dmxItemTypeDesc == "Variable CCT Light Element"
            ) View.VISIBLE
            else View.GONE
        view!!.findViewById<SettingItemView>(R.id.siv_modify_dmx_type)
            .setDesc(dmxItemTypeDesc)
        initData()
    }


    private fun initData() {
        if (mDMXAddr > 0) {

            mCurrentBrightNum = DMXUtils.getDMXBrightChannel(mDMXAddr)
            mCurrentCCTNum = DMXUtils.getDMXCCTChannel(mDMXAddr)

            if (mCurrentBrightNum > 0) {
                view!!.findViewById<TextView>(R.id.tv_dmx_bright_channel_num)
                    .text = mCurrentBrightNum.toString()
                // When only one channel is set, the start address shows that channel.
                view!!.findViewById<SettingItemView>(R.id.siv_modify_dmx_start_address)
                    .setDesc(mCurrentBrightNum.toString())
            }

            if (mCurrentCCTNum > 0) {
                view!!.findViewById<TextView>(R.id.tv_dmx_cct_channel_num)
                    .text = mCurrentCCTNum.toString()
                view!!.findViewById<SettingItemView>(R.id.siv_modify_dmx_start_address)
                    .setDesc(mCurrentCCTNum.toString())
            }

            // When both are set, the lower one wins. For example, brightness 5 and CCT 6 show "5".
            if (mCurrentBrightNum > 0 && mCurrentCCTNum > 0) {
                view!!.findViewById<SettingItemView>(R.id.siv_modify_dmx_start_address)
                    .setDesc(
                        mCurrentBrightNum.coerceAtMost(mCurrentCCTNum).toString()
                    )
            }

            // Delete is offered only for an existing item.
            view!!.findViewById<Button>(R.id.bt_delete_dmx).visibility = View.VISIBLE


        } else {
            view!!.findViewById<Button>(R.id.bt_delete_dmx).visibility = View.GONE
        }

        view!!.findViewById<ImageView>(R.id.iv_modify_dmx_bright_channel).setOnClickListener {

            // The argument is not the variable-type text, so this dialog is always labelled as
            // brightness. The CCT dialog below is labelled as CCT.
            showBrightChannelNumDialog("Static CCT Light Element")
        }

        view!!.findViewById<ImageView>(R.id.iv_modify_dmx_cct_channel).setOnClickListener {

            showCCTChannelNumDialog("Variable CCT Light Element")
        }

        view!!.findViewById<Button>(R.id.bt_delete_dmx).setOnClickListener {

            // The result comes back through deleteSuccess or deleteFail.
            mModifyDMXPresenter?.deleteDmx(mDMXAddr)
        }
    }


    override fun lazyFetchData() {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves the save item as the only entry, whatever was inflated before.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.menu_save -> {
                createOrUpdateDMX()
            }
        }
        // Returns true for every item, so selections other than save are also reported as handled.
        return true
    }

    /**
     * Checks run in a fixed order: channels required by the type, mapping build, occupied CCT,
     * occupied brightness, equal channels, then modify or create. Each failure shows a message and
     * stops before any request.
     */
    private fun createOrUpdateDMX() {

        val mappingList = mutableListOf<Mapping>()

        // A description that matches neither literal skips this check; the mapping is still built
        // from whichever targets are positive.
        when (dmxItemTypeDesc) {
            "Static CCT Light Element" -> {
                if (mTargetBrightNum <= 0) {
                    toastMsg(getString(R.string.please_enter_channel_number))
                    return
                }
            }
            "Variable CCT Light Element" -> {
                // The variable type needs at least one channel. Its CCT mapping is added here,
                // before the brightness mapping below, so with both set the list is [mixColorTemp,
                // level].
                if (mTargetBrightNum > 0 || mTargetCCTNum > 0) {

                    if (mTargetCCTNum > 0) {
                        mappingList.add(Mapping(mTargetCCTNum, "mixColorTemp", "normal"))
                    }

                } else {
                    toastMsg(getString(R.string.please_enter_channel_for_cct_or_brightness))
                    return
                }
            }
        }

        if (mTargetBrightNum > 0) {
            mappingList.add(Mapping(mTargetBrightNum, "level", "normal"))
        }

        // CCT is checked before brightness, so when both channels are taken only the CCT number is
        // reported.
        if (mTargetCCTNum > 0 && DMXUtils.isCurrentChannelOccupied(mTargetCCTNum, mDMXAddr)) {
            val brightString = String.format(
                getString(R.string.the_channel_num_has_been_occupied_format),
                mTargetCCTNum
            )
            showMsgDialog(
                null,
                brightString,
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                null
            )
            return
        }

        if (mTargetBrightNum > 0 && DMXUtils.isCurrentChannelOccupied(mTargetBrightNum, mDMXAddr)) {
            val brightString = String.format(
                getString(R.string.the_channel_num_has_been_occupied_format),
                mTargetBrightNum
            )
            showMsgDialog(
                null,
                brightString,
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                null
            )
            return
        }

        // Reached only after both occupied checks. Brightness 3 with CCT 3 is refused here, and so
        // is 0 and 0 when the description matched no type.
        if (mTargetBrightNum == mTargetCCTNum) {
            toastMsg(getString(R.string.brightness_cct_can_not_be_same_channel))
            return
        }

        // Edit mode sends the address so the existing item is changed. Create mode sends no
        // address.
        if (mDMXAddr > 0) {
            showLoading(getString(R.string.STRUT), getString(R.string.loading_modify_dmx))
            mModifyDMXPresenter?.modifyDmx(
                DmxModifyRequestBean(
                    mDMXAddr,
                    mappingList,
                    mDMXThingId,
                    mDMXType
                )
            )
        } else {
            // Creation is refused once 64 or more items exist; for example, a count of 64 shows
            // the limit dialog and sends nothing.
            val existDMXSize = DMXUtils.getExistDMXSize()
            LogUtil.d("getExistDMXSize: size =$existDMXSize")

            // new DMX
            if (existDMXSize >= 64) {

                showMsgDialog(
                    getString(R.string.STRUT),
                    getString(R.string.msg_limit_dmx_create),
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                    null,
                    true
                )
                return
            }

            // The loading dialog shown here is closed by showCreateDMXSuccess or
            // showCreateDMXFail.
            showLoading(getString(R.string.STRUT), getString(R.string.loading_create_dmx))
            mModifyDMXPresenter?.createDmx(
                DmxCreateRequestBean(
                    mappingList,
                    mDMXThingId,
                    mDMXType
                )
            )
        }

        mappingList.clear()
    }

    /**
     * show update BrightChannel Num dialog
     */
    private fun showBrightChannelNumDialog(type: String) {
        // The label depends only on the passed text: the variable-type literal gives the CCT
        // label, and anything else gives brightness.
        val typeDesc =
            getString(if (type == "Variable CCT Light Element") R.string.quotes_cct else R.string.quotes_brightness)

        // Any dialog with the same tag is dismissed first, so only one channel dialog is open at a
        // time.
        val oldDialogFragment =
            childFragmentManager.findFragmentByTag(ChannelNumDialogFragment::class.java.simpleName)
        (oldDialogFragment as? ChannelNumDialogFragment)?.dismiss()

        // Empty input clears the target to 0. The dialog is seeded with the stored channel, not
        // the last value typed.
        val newDialogFragment =
            ChannelNumDialogFragment.newInstance(
                { inputInfo: String ->
                    view!!.findViewById<TextView>(R.id.tv_dmx_bright_channel_num).text =
                        inputInfo
                    mTargetBrightNum = if (inputInfo.isEmpty()) 0 else inputInfo.toInt()
                }, mCurrentBrightNum, typeDesc
            )
        val ft = childFragmentManager.beginTransaction()
        ft.add(newDialogFragment, ChannelNumDialogFragment::class.java.simpleName)
        // Commits even after state is saved; the dialog may then be lost if the fragment is
        // restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * show update CCT channel dialog
     */
    private fun showCCTChannelNumDialog(type: String) {
        val typeDesc =
            getString(if (type == "Variable CCT Light Element") R.string.quotes_cct else R.string.quotes_brightness)

        // This closes the same tagged dialog as the brightness path, so opening either dialog
        // replaces the other.
        val oldDialogFragment =
            childFragmentManager.findFragmentByTag(ChannelNumDialogFragment::class.java.simpleName)
        (oldDialogFragment as? ChannelNumDialogFragment)?.dismiss()

        val newDialogFragment =
            ChannelNumDialogFragment.newInstance(
                { inputInfo: String ->
                    view!!.findViewById<TextView>(R.id.tv_dmx_cct_channel_num).text =
                        inputInfo
                    // The same input rule applies as for brightness, but it writes the CCT target
                    // and row.
                    mTargetCCTNum = if (inputInfo.isEmpty()) 0 else inputInfo.toInt()
                }, mCurrentCCTNum, typeDesc
            )
        val ft = childFragmentManager.beginTransaction()
        ft.add(newDialogFragment, ChannelNumDialogFragment::class.java.simpleName)
        ft.commitAllowingStateLoss()
    }

    /**
     * The title is the name of the fixture (1), group (2) or automation (3). It stays empty when
     * type or id is not positive, the type is another number, or the database lookup returns null.
     */
    private fun initToolBar() {

        var title = ""
        if (mDMXType > 0 && mDMXThingId > 0) {
            when (mDMXType) {

                //Include three things, Fixture  Group  Automation
                1 -> {
                    val fixtureInfo = FixtureDbUtils.getFixture(mDMXThingId)
                    title = if (fixtureInfo != null) fixtureInfo.name else ""
                }

                2 -> {
                    val groupInfo = GroupDbUtils.getGroup(mDMXThingId)
                    title = if (groupInfo != null) groupInfo.name else ""
                }

                3 -> {
                    val autoInfo = AutoDbUtils.getAutomation(mDMXThingId)
                    title = if (autoInfo != null) autoInfo.name else ""
                }
            }
        }

        setToolbarTitle(title, true)
        setToolbarBackButton(false, true)
    }

    override fun showCreateDMXSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        // Create success finishes the whole activity, while modify and delete success only go
        // back.
        activity?.finish()
    }

    override fun showCreateDMXFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showModifyDMXSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.onBackPressed()
    }

    override fun showModifyDMXFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun deleteSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        activity?.onBackPressed()
    }

    override fun deleteFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached with the view, so callbacks stop reaching the dead layout; initViews attaches
        // again if the view is rebuilt.
        mModifyDMXPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after destroy so no later call reaches the old presenter; onCreate builds a new
        // one.
        mModifyDMXPresenter?.destroy()
        mModifyDMXPresenter = null
    }
}
