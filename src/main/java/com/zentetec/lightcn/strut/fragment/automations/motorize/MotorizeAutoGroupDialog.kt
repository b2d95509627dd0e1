/*
 * Shows a dialog where the user picks one of four motor presets for a lighting group as an
 * automation setting. onCreate loads the group by the address in the arguments. Building the
 * dialog then resets all four buttons to plain and gives a "contained" background to each preset
 * reported by an online fixture, recording it in mPresetContainMap. Finally it highlights the
 * preset saved earlier for this group. A tap checks that map, asks the presenter to perform the
 * preset on the group and saves an AutomationShadow under the group address; presenter and Realm
 * are released in the destroy callbacks.
 */
package com.zentetec.lightcn.strut.fragment.automations.motorize

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.FixtureMotorizedPresenter
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.MotorizeTrackContract

import io.realm.Realm

class MotorizeAutoGroupDialog : BaseDialogFragment(), MotorizeTrackContract.View {

    /**
     * Stays null when arguments are missing or the lookup finds nothing; then the title, preset
     * backgrounds and click listeners are never set, and the buttons keep their reset look with no
     * listeners.
     */
    private var mGroupObject: GroupObject? = null

    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button
    private lateinit var tvName: TextView
    private lateinit var mIvClose: ImageView

    private lateinit var mRealm: Realm

    /**
     * Maps preset numbers to whether any online fixture reports that preset. initAllBtbackgound
     * seeds it false, updatePresetUI sets true, and checkPresetExist reads it before a preset is
     * performed.
     */
    private val mPresetContainMap = HashMap<Int,Boolean>()

    private var mPresenter: MotorizeTrackContract.Presenter? = null


    /**
     * Contract view callbacks that this dialog leaves empty, so level and on/off updates from the
     * presenter change nothing here.
     */
    override fun showLevel(level: Int) {

    }

    override fun showOnOff(isOn: Boolean) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is created here but only attached in initViews, after the dialog's views
        // exist.
        mPresenter = FixtureMotorizedPresenter()
        // Held for the fragment's lifetime and closed in onDestroy.
        mRealm = Realm.getDefaultInstance()
        setHasOptionsMenu(true)


        // onCreate runs before onCreateDialog, so mGroupObject is already set when initViews reads
        // it.
        arguments?.apply {
            val groupAddress = getInt(ARG_GROUP_ADDRESS)
            val groupObject = GroupDbUtils.getGroup(groupAddress)
            mGroupObject = groupObject
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)


        val builder= AlertDialog.Builder(requireContext(), R.style.commonDialogCustom)


        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before setContentView so that the custom layout, not the alert's
        // default one, is what initViews searches with findViewById.
        dialog.show()
        dialog.setContentView(R.layout.fragment_motorize_track_auto_dialog)
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Each lookup in initViews uses !!, so a layout missing any of the six ids throws here.
        initViews(dialog)
        return dialog
    }


    private fun initViews(dialog: AlertDialog) {

        mPresenter?.attach(this)

        mBtPreset1 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset1)!!
        mBtPreset2 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset2)!!
        mBtPreset3 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset3)!!
        mBtPreset4 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset4)!!
        tvName = dialog.findViewById<TextView>(R.id.tv_auto_motor_light_dialog_title)!!
        mIvClose = dialog.findViewById<ImageView>(R.id.iv_auto_motor_light_dialog_close)!!


        // Must come before initCurrentMotorPreset: every preset starts plain and false, so only
        // presets found afterwards count as present.
        initAllBtbackgound()

        mIvClose.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dismiss()
            }
        })

        // Contained backgrounds are applied first and the saved selection second, so the saved
        // preset's highlight wins on its button.
        mGroupObject?.apply{
            tvName.text = name
            //load all presets of the online fixtures.
            initCurrentMotorPreset()
            //load state for automation.
            initStatesForAuto(this)

            mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // A preset marked absent only shows a toast; nothing is performed or saved.
                    if (!checkPresetExist(mBtPreset1,1)){
                        return
                    }

                    // Restores the contained background on every present preset, which clears the
                    // previous highlight. Example: with 2 selected, tapping 3 turns 2 and 3 back
                    // to contained, then 3 gets the select background.
                    initCurrentMotorPreset()
                    mBtPreset1.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(this@apply.addr,1)
                    // Saved so that initStatesForAuto highlights this preset the next time the
                    // dialog opens for the group.
                    saveStateForAuto(PRESET_NUM_ONE)
                }
            })

            mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(mBtPreset2,2)){
                        return
                    }
                    initCurrentMotorPreset()
                    mBtPreset2.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(this@apply.addr,2)
                    saveStateForAuto(PRESET_NUM_TWO)
                }
            })

            mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(mBtPreset3,3)){
                        return
                    }
                    initCurrentMotorPreset()
                    mBtPreset3.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(this@apply.addr,3)
                    saveStateForAuto(PRESET_NUM_THREE)
                }
            })

            mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(mBtPreset4,4)){
                        return
                    }
                    initCurrentMotorPreset()
                    mBtPreset4.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(this@apply.addr,4)
                    saveStateForAuto(PRESET_NUM_FOUR)
                }
            })

        }

    }



    /**
     * load all presets of the online fixtures.
     * */
    private fun initCurrentMotorPreset() {
        mGroupObject?.apply {
            // A null or empty fixture list leaves every preset marked absent.
            if (listFixtures.isNullOrEmpty()){
                return
            }
            listFixtures.forEach {
                //Only online fixtures contribute their presets.
                val isFixtureOnline = it.isOnline
                val presetInfo = it.presetInfo
                if (isFixtureOnline && !presetInfo.isNullOrEmpty()){
                    // A preset reported by several fixtures just sets the same entry true again.
                    presetInfo.forEach {
                        updatePresetUI(it.position)
                    }
                }
            }

        }
    }


    private fun updatePresetUI(position: Int) {
        // The map is updated even when context is null; positions outside 1 to 4 are stored but
        // change no button.
        mPresetContainMap[position] = true
        context?.let {
            when (position) {
                PRESET_NUM_ONE -> {
                    mBtPreset1.background = it.getDrawable(R.drawable.preset_contained_selector)
                }
                PRESET_NUM_TWO -> {
                    mBtPreset2.background = it.getDrawable(R.drawable.preset_contained_selector)
                }
                PRESET_NUM_THREE -> {
                    mBtPreset3.background = it.getDrawable(R.drawable.preset_contained_selector)
                }
                PRESET_NUM_FOUR -> {
                    mBtPreset4.background = it.getDrawable(R.drawable.preset_contained_selector)
                }
            }
        }

    }

    /**
     * load state for automation.
     * */
    private fun initStatesForAuto(groupObject: GroupObject) {
        //마지막 상태 반영
        val configState = OccuAutoShadowMapUtils.getConfigState(groupObject.addr)
        // With no saved state for this address nothing is highlighted; a saved preset outside 1 to
        // 4 also highlights nothing.
        configState?.apply {
            when (preset) {
                PRESET_NUM_ONE -> {
                    mBtPreset1.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                }
                PRESET_NUM_TWO -> {
                    mBtPreset2.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                }
                PRESET_NUM_THREE -> {
                    mBtPreset3.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                }
                PRESET_NUM_FOUR -> {
                    mBtPreset4.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                }
            }
        }
    }

    private fun saveStateForAuto(presetNum: Int) {
        mGroupObject?.apply {
            // Captures the group's current status, average level, average zoom and colour
            // temperature from GroupObjectUtils, with the other positional fields fixed as shown.
            val automationShadow = AutomationShadow(
                "",
                -1, -1, addr,
                GroupObjectUtils.getGroupStatus(this),
                GroupObjectUtils.getGroupAvgLevel(this),
                0, 0, 0, 0,
                GroupObjectUtils.getGroupAvgZoom(this),
                0, 0, 0, 0, 0,
                GroupObjectUtils.getGroupColorTemp(this)
            )
            automationShadow.preset = presetNum
            // Keyed by group address, so each save replaces the group's previous state;
            // initStatesForAuto reads this same entry.
            OccuAutoShadowMapUtils.setConfigState(addr, automationShadow)
        }
    }

    @Synchronized
    private fun checkPresetExist(presetBt: Button,presetNum: Int): Boolean {
        var isExist = false
        // A missing key counts as absent, keeping the default false.
        mPresetContainMap[presetNum]?.let {
            isExist = it
        }
        if (!isExist){
            // The toast text comes from a string resource, formatted with the tapped preset
            // number.
            val toastMsg = String.format(
                    getString(R.string.preset_num_not_exist_format),
                    presetNum
            )
            toastMsg(toastMsg)
        }
        return isExist
    }

    private fun initAllBtbackgound(){
        mBtPreset1.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset2.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset3.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset4.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        // Seeds keys 1 to 4 so lookups find an explicit false rather than nothing.
        for (i in 1..4){
            mPresetContainMap[i] = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach in initViews.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresetContainMap.clear()
        // Closes the Realm instance opened in onCreate.
        mRealm.close()
        // After this, calls through mPresenter?. do nothing.
        mPresenter = null
    }

    companion object {
        /**
         * Bundle key written by newInstance and read in onCreate.
         */
        const val ARG_GROUP_ADDRESS = "group_address"
        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        /**
         * Creates a new dialog for the group with the given address.
         */
        @JvmStatic
        fun newInstance(groupAddress: Int) =
            MotorizeAutoGroupDialog().apply {
                // Only the address is passed; the group itself is fetched from the database in
                // onCreate, so the dialog shows whatever is stored at that moment.
                arguments = Bundle().apply {
                    putInt(ARG_GROUP_ADDRESS, groupAddress)
                }
            }
    }
}
