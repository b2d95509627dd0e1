/*
 * Shows the edit screen for one DMX item and saves it through ModifyDMXPresenter. The user picks a
 * brightness channel and, for variable CCT items, a CCT channel. An address above zero means an
 * existing item is edited and can be deleted; zero means a new item is created. Arguments are read
 * in onCreate and views are filled in initViews. The save menu runs createOrUpdateDMX, which
 * checks the target channels and sends a request. The presenter answers through the View
 * callbacks, which close the loading dialog and leave the screen on success.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.bean.Mapping
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.DMXUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.dialog.ChannelNumDialogFragment

private const val ARG_PARAM_DMX_ADDR = "arg_param_dmx_addr"
private const val ARG_PARAM_DMX_THING_ID = "arg_param_dmx_thing_id"
private const val ARG_PARAM_DMX_TYPE = "arg_param_dmx_type"

class ModifyDMXFragment : BaseFragment(), ModifyDMXContract.View {

    companion object {
        @JvmStatic
        fun newInstance(dmxAddr: Int, thingId: Int, dmxType: Int) =
            ModifyDMXFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM_DMX_ADDR, dmxAddr)
                    putInt(ARG_PARAM_DMX_THING_ID, thingId)
                    putInt(ARG_PARAM_DMX_TYPE, dmxType)
                }
            }
    }

    //we need to know the pass in info of dmx to get the current info of dmx
    private var mDMXAddr = 0
    /**
     * Thing id and type pick which fixture, group or automation this item belongs to; initToolBar
     * uses them for the title.
     */
    private var mDMXThingId = 0
    private var mDMXType = 0

    //orginal channel num
    private var mCurrentBrightNum = 0
    private var mCurrentCCTNum = 0
    //try to modify channel num
    private var mTargetBrightNum = 0
    private var mTargetCCTNum = 0

    /**
     * Nullable because it is created in onCreate and set to null in onDestroy, so every call goes
     * through ?. and does nothing after release.
     */
    private var mModifyDMXPresenter: ModifyDMXPresenter? = null

    /**
     * Decides which channels are shown and required. "Default" needs a brightness channel.
     * "Variable CCT Light Element" shows the CCT row and needs at least one of the two channels.
     */
    private var dmxItemTypeDesc: String = "Default"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let { bundle ->
            mDMXAddr = bundle.getInt(ARG_PARAM_DMX_ADDR) ?: 0
            mDMXThingId = bundle.getInt(ARG_PARAM_DMX_THING_ID) ?: 0
            mDMXType = bundle.getInt(ARG_PARAM_DMX_TYPE) ?: 0
            // Targets start at the item's stored channels, so saving without opening a dialog
            // resends the current mapping.
            mTargetBrightNum = DMXUtils.getDMXBrightChannel(mDMXAddr)
            mTargetCCTNum = DMXUtils.getDMXCCTChannel(mDMXAddr)
        }
        mModifyDMXPresenter = ModifyDMXPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_modify_dmx
    }

    override fun initViews() {
        // The presenter is attached before any view setup that can lead to presenter calls.
        mModifyDMXPresenter?.attach(this)
        initToolBar()
        dmxItemTypeDesc = DMXUtils.getDMXItemTypeDesc(mDMXType, mDMXThingId)
        val dmxCCTItemLayout = requireView().findViewById<RelativeLayout>(R.id.rl_dmx_cct_item_layout)
        dmxCCTItemLayout.visibility = if(dmxItemTypeDesc == "Variable CCT Light Element") View.VISIBLE else View.GONE
        val nameItemView = requireView().findViewById<SettingItemView>(R.id.siv_modify_dmx_type)
        nameItemView.setDesc(dmxItemTypeDesc)
        initData()
    }

    private fun initData() {
        // Current channels are only loaded for an existing item; for a new item they stay 0, and
        // that 0 is the initial value passed to the channel dialogs.
        if(mDMXAddr > 0) {
            mCurrentBrightNum= DMXUtils.getDMXBrightChannel(mDMXAddr)
            mCurrentCCTNum = DMXUtils.getDMXCCTChannel(mDMXAddr)
            val tvBrightnessNum= requireView().findViewById<TextView>(R.id.tv_dmx_bright_channel_num)
            val tvCCTNum = requireView().findViewById<TextView>(R.id.tv_dmx_cct_channel_num)
            if(mCurrentBrightNum > 0) {
                tvBrightnessNum.text = mCurrentBrightNum.toString()
                val sivStartAddressView = requireView().findViewById<SettingItemView>(R.id.siv_modify_dmx_start_address)
                sivStartAddressView.setDesc(mCurrentBrightNum.toString())
            }
            if(mCurrentCCTNum > 0) {
                tvCCTNum.text = mCurrentCCTNum.toString()
                val sivStartAddressView = requireView().findViewById<SettingItemView>(R.id.siv_modify_dmx_start_address)
                sivStartAddressView.setDesc(mCurrentCCTNum.toString())
            }
            if(mCurrentBrightNum > 0&&mCurrentCCTNum > 0) {
                val sivStartAddressView = requireView().findViewById<SettingItemView>(R.id.siv_modify_dmx_start_address)
                // With both channels set, the start address is the lower one: brightness 5 and CCT
                // 6 show 5. With only one channel set, that one is shown by the checks above.
                sivStartAddressView.setDesc(Math.min(mCurrentBrightNum,mCurrentCCTNum).toString())
            }
            // Delete is offered only for an item that already has an address.
            requireView().findViewById<Button>(R.id.bt_delete_dmx).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.bt_delete_dmx).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.iv_modify_dmx_bright_channel).setOnClickListener {
            // Passing "Default" makes the dialog title the brightness string, while the CCT icon
            // below passes the CCT type to get the CCT title.
            showBrightChannelNumDialog("Default")
        }

        requireView().findViewById<ImageView>(R.id.iv_modify_dmx_cct_channel).setOnClickListener {
            showCCTChannelNumDialog("Variable CCT Light Element")
        }

        requireView().findViewById<Button>(R.id.bt_delete_dmx).setOnClickListener {
            // Deletes by address; the result arrives through deleteSuccess or deleteFail.
            mModifyDMXPresenter?.deleteDmx(mDMXAddr)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared before inflating, so only the save item from this menu is shown.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if(itemId == R.id.menu_save){
            createOrUpdateDMX()
        }
        // Returns true for every item, so each selection counts as handled here.
        return true
    }

    private fun createOrUpdateDMX() {
        val mappings: ArrayList<Mapping> = ArrayList()
        // The required-channel check depends on the type. Types other than the two named ones skip
        // this check.
        if(dmxItemTypeDesc == "Default") {
            if(mTargetBrightNum <= 0) {
                toastMsg(getString(R.string.please_enter_channel_number))
                return
            }
        } else {
            if (dmxItemTypeDesc == "Variable CCT Light Element") {
                if(mTargetBrightNum <=0 && mTargetCCTNum<= 0) {
                    toastMsg(getString(R.string.please_enter_channel_for_cct_or_brightness))
                    return
                }
                if(mTargetCCTNum > 0) {
                    // A mixColorTemp mapping is added only for the variable CCT type.
                    mappings.add(Mapping(mTargetCCTNum, "mixColorTemp", "normal"))
                }
            }
        }
        // A level mapping is added for any type whose brightness target is positive.
        if(mTargetBrightNum > 0) {
            mappings.add(Mapping(mTargetBrightNum, "level", "normal"))
        }
        // reject channels already used by another DMX item
        if(mTargetCCTNum > 0 && DMXUtils.isCurrentChannelOccupied(mTargetCCTNum, mDMXAddr)) {
            val alertMsg = String.format(getString(R.string.the_channel_num_has_been_occupied_format) , mTargetCCTNum)
            showMsgDialog(null, alertMsg,{
                    dialog, _ ->
                dialog.dismiss()
            }, null)
            return
        }
        // Brightness is checked after CCT, so when both clash only the CCT channel is reported.
        if(mTargetBrightNum > 0 && DMXUtils.isCurrentChannelOccupied(mTargetBrightNum, mDMXAddr)) {
            val alertMsg = String.format(getString(R.string.the_channel_num_has_been_occupied_format) , mTargetBrightNum)
            showMsgDialog(null, alertMsg,{
                    dialog, _ ->
                dialog.dismiss()
            }, null)
            return
        }
        // Runs after the occupancy checks: brightness 3 with CCT 3 is refused here before any
        // request is sent.
        if(mTargetBrightNum == mTargetCCTNum) {
            toastMsg(getString(R.string.brightness_cct_can_not_be_same_channel))
            return
        }
        // A positive address sends a modify request with the same thing id and type; otherwise a
        // create request is sent.
        if(mDMXAddr > 0) {
            showLoading(getString(R.string.WAC_STRUT), getString(R.string.loading_modify_dmx))
            mModifyDMXPresenter?.modifyDmx(DmxModifyRequestBean(mDMXAddr, mappings, mDMXThingId, mDMXType))
        } else {
            val dmxCount = DMXUtils.getExistDMXSize()
            LogUtil.d("getExistDMXSize: size =$dmxCount")
            // At most 64 items may exist. With 64 already present, the limit dialog is shown and
            // nothing is sent; with 63, the create goes ahead.
            if(dmxCount >= 64) {
                showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_limit_dmx_create),{
                        dialog, _ ->
                    dialog.dismiss()
                }, null, true)
            } else {
                showLoading(getString(R.string.WAC_STRUT), getString(R.string.loading_create_dmx))
                mModifyDMXPresenter?.createDmx(DmxCreateRequestBean(mappings, mDMXThingId, mDMXType))
            }
        }
        mappings.clear()
    }

    private fun showBrightChannelNumDialog(dmxItemTypeDesc: String) {
        val title = getString(if(dmxItemTypeDesc == "Variable CCT Light Element") R.string.quotes_cct else R.string.quotes_brightness)
        // Any channel dialog already open under the shared tag is dismissed first, so only one is
        // shown at a time.
        var dialog: ChannelNumDialogFragment? = childFragmentManager.findFragmentByTag("ChannelNumDialogFragment") as? ChannelNumDialogFragment
        if(dialog != null) {
            dialog?.dismiss()
        }
        // The dialog reports the entered text. An empty entry sets the target to 0, which the save
        // checks treat as no channel.
        dialog = ChannelNumDialogFragment.newInstance({
            val tvBrightNum = requireView().findViewById<TextView>(R.id.tv_dmx_bright_channel_num)
            tvBrightNum.text = it
            mTargetBrightNum = if (it.isEmpty()) 0 else it.toInt()
        }, mCurrentBrightNum, title)
        val fragmentManager: androidx.fragment.app.FragmentManager = childFragmentManager
        val fragmentTransaction: androidx.fragment.app.FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(dialog, "ChannelNumDialogFragment")
        // commitAllowingStateLoss lets the dialog be added even after the fragment state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Works like the brightness dialog, but writes the CCT text view and mTargetCCTNum, and seeds
     * the dialog with mCurrentCCTNum.
     */
    private fun showCCTChannelNumDialog(dmxItemTypeDesc: String) {
        val title = getString(if(dmxItemTypeDesc == "Variable CCT Light Element") R.string.quotes_cct else R.string.quotes_brightness)
        var dialog: ChannelNumDialogFragment? = childFragmentManager.findFragmentByTag("ChannelNumDialogFragment") as? ChannelNumDialogFragment
        if(dialog != null) {
            dialog?.dismiss()
        }
        dialog = ChannelNumDialogFragment.newInstance({
            val tvCCTNum = requireView().findViewById<TextView>(R.id.tv_dmx_cct_channel_num)
            tvCCTNum.text = it
            mTargetCCTNum = if (it.isEmpty()) 0 else it.toInt()
        }, mCurrentCCTNum, title)
        val fragmentManager: androidx.fragment.app.FragmentManager = childFragmentManager
        val fragmentTransaction: androidx.fragment.app.FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(dialog, "ChannelNumDialogFragment")
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun lazyFetchData() {

    }

    private fun initToolBar() {
        // The title is the name of the fixture (type 1), group (type 2) or automation (type 3)
        // with this thing id. It is empty when either value is not positive, the type is unknown
        // or the lookup returns null.
        val name = if(mDMXType > 0 && mDMXThingId > 0) {
            when(mDMXType) {
                1-> FixtureDbUtils.getFixture(mDMXThingId)?.name ?: ""
                2-> GroupDbUtils.getGroup(mDMXThingId!!)?.name ?: ""
                3-> AutoDbUtils.getAutomation(mDMXThingId!!)?.name ?: ""
                else-> ""
            }
        } else {
            ""
        }
        setToolbarTitle(name, true)
        setToolbarBackButton(false, true)
    }

    override fun showCreateDMXSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        // A successful create finishes the whole activity, whereas a successful modify or delete
        // only goes back one step.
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
        // Detach pairs with the attach in initViews; the presenter object itself lives until
        // onDestroy releases it.
        mModifyDMXPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mModifyDMXPresenter?.destroy()
        mModifyDMXPresenter = null
    }
}
