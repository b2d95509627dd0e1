/*
 * Dialog for picking one of four motor presets for a fixture that onCreate loads from Realm by its
 * address. On opening, buttons for presets the fixture has get one background, and the preset last
 * stored for that address in OccuAutoShadowMapUtils is drawn as selected. Clicking a preset that
 * exists repaints the buttons, passes the fixture address and preset number to the presenter, and
 * stores a snapshot of the fixture with that preset back in the map. onCreate must run before
 * onCreateDialog, because it creates the presenter and opens the Realm that initViews uses;
 * onDestroyView detaches the presenter and onDestroy releases both.
 */
package com.zentetec.light.strut.fragment.automations.motorize

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.motorizedControl.FixtureMotorizedPresenter
import com.zentetec.light.strut.fragment.control.motorizedControl.MotorizeTrackContract

import io.realm.Realm

class MotorizeAutoDialog : BaseDialogFragment(), MotorizeTrackContract.View {


    /**
     * The four buttons stand for preset positions 1 to 4, matching the PRESET_NUM constants.
     */
    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button
    /**
     * Created in onCreate and set to null in onDestroy, so the ?. calls do nothing after that.
     */
    private var mPresenter: MotorizeTrackContract.Presenter? = null
    private lateinit var mIvClose: ImageView
    private lateinit var tvName: TextView
    /**
     * Opened in onCreate and closed in onDestroy; mFixtureObject is read through it, so the
     * fixture can only be used while this instance is open.
     */
    private var mRealm: Realm? = null
    /**
     * Null when there are no arguments or no row has the address; then initViews wires only the
     * close button.
     */
    private var mFixtureObject: FixtureObject? = null

    companion object {
        /**
         * Key under which newInstance stores the address and onCreate reads it back.
         */
        const val ARG_FIXTURE_ADDRESS = "fixture_address"
        /**
         * Preset numbers are compared with presetInfo.position and with the stored shadow's preset
         * field.
         */
        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        @JvmStatic
        fun newInstance(fixtureAddress: Int): MotorizeAutoDialog {
            val motorizeAutoDialog = MotorizeAutoDialog()
            val bundle = Bundle()
            bundle.putInt(ARG_FIXTURE_ADDRESS, fixtureAddress)
            motorizeAutoDialog.arguments = bundle
            return motorizeAutoDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter = FixtureMotorizedPresenter()
        mRealm = Realm.getDefaultInstance()

        setHasOptionsMenu(true)

        // findFirst gives the first fixture whose "addr" matches, or null.
        arguments?.let {
            mFixtureObject = mRealm?.where(FixtureObject::class.java)?.equalTo("addr", it.getInt(ARG_FIXTURE_ADDRESS))?.findFirst()
        }
    }

    /**
     * The View callbacks for on/off and level are empty, so this dialog ignores them.
     */
    override fun showOnOff(isOn: Boolean) {}

    override fun showLevel(level: Int) {}

    /**
     * Pairs with attach in initViews, which runs on each onCreateDialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }


    /**
     * The Dialog returned by super is discarded and replaced by a custom AlertDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val alertDialog: AlertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        alertDialog.setCanceledOnTouchOutside(false)
        // show() runs first so the dialog's own content is set up; setContentView then replaces it
        // with this layout before the views are looked up.
        alertDialog.show()
        alertDialog.setContentView(R.layout.fragment_motorize_track_auto_dialog)
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initViews(alertDialog)

        return alertDialog
    }

    /**
     * Each lookup uses !!, so the layout must contain every one of these ids or this throws.
     */
    private fun initViews(alertDialog: AlertDialog) {
        mPresenter?.attach(this)
        mBtPreset1 = alertDialog.findViewById<Button>(R.id.btn_auto_motor_light_preset1)!!
        mBtPreset2 = alertDialog.findViewById<Button>(R.id.btn_auto_motor_light_preset2)!!
        mBtPreset3 = alertDialog.findViewById<Button>(R.id.btn_auto_motor_light_preset3)!!
        mBtPreset4 = alertDialog.findViewById<Button>(R.id.btn_auto_motor_light_preset4)!!
        tvName = alertDialog.findViewById<TextView>(R.id.tv_auto_motor_light_dialog_title)!!
        mIvClose = alertDialog.findViewById<ImageView>(R.id.iv_auto_motor_light_dialog_close)!!
        mIvClose.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dismiss()
            }
        })
        // Existing presets are painted first, then the stored selection is painted over one of
        // them.
        mFixtureObject?.also { fixtureObject: FixtureObject ->
            tvName.text = fixtureObject.name
            initCurrentMotorPreset(fixtureObject)
            initStatesForAuto(fixtureObject)

            // If the fixture has no preset 1, checkPresetExist shows a toast and nothing else
            // happens. Otherwise existing presets are reset before this one is marked. Example:
            // presets 1 and 3 exist and 3 is selected; clicking 1 repaints 1 and 3 with the plain
            // background, then gives 1 the selected one.
            mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(PRESET_NUM_ONE)) {
                        return
                    }
                    initCurrentMotorPreset(fixtureObject)
                    mBtPreset1.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_ONE)
                    saveStateForAuto(PRESET_NUM_ONE)
                }
            })

            mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(PRESET_NUM_TWO)) {
                        return
                    }
                    initCurrentMotorPreset(fixtureObject)
                    mBtPreset2.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_TWO)
                    saveStateForAuto(PRESET_NUM_TWO)
                }
            })

            mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(PRESET_NUM_THREE)) {
                        return
                    }
                    initCurrentMotorPreset(fixtureObject)
                    mBtPreset3.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_THREE)
                    saveStateForAuto(PRESET_NUM_THREE)
                }
            })

            // Same sequence as the other buttons, for position 4.
            mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (!checkPresetExist(PRESET_NUM_FOUR)) {
                        return
                    }
                    initCurrentMotorPreset(fixtureObject)
                    mBtPreset4.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_FOUR)
                    saveStateForAuto(PRESET_NUM_FOUR)
                }
            })
        }
    }

    /**
     * 设置当前电机存在的preset
     */
    private fun initCurrentMotorPreset(fixtureObject: FixtureObject) {
        // A null or empty preset list returns at once, leaving every background as it was.
        val presetInfos = fixtureObject.presetInfo
        if (presetInfos.isNullOrEmpty()) {
            return
        }

        for (presetInfo in presetInfos) {
            // Nothing is painted while the fragment has no context. Positions outside 1 to 4 match
            // no branch and are skipped.
            context?.also { context ->
                when (presetInfo.position) {
                    PRESET_NUM_ONE -> mBtPreset1.background = context.getDrawable(R.drawable.motor_preset_contrain_bg)
                    PRESET_NUM_TWO -> mBtPreset2.background = context.getDrawable(R.drawable.motor_preset_contrain_bg)
                    PRESET_NUM_THREE -> mBtPreset3.background = context.getDrawable(R.drawable.motor_preset_contrain_bg)
                    PRESET_NUM_FOUR -> mBtPreset4.background = context.getDrawable(R.drawable.motor_preset_contrain_bg)
                }
            }
        }
    }

    /**
     * 从OccuAutoShadowMapUtils中取出需要展示的状态
     */
    private fun initStatesForAuto(fixtureObject: FixtureObject) {
        // Null when no state is stored for this address, and then no button is marked.
        val configState = OccuAutoShadowMapUtils.getConfigState(fixtureObject.addr)
        configState?.also {
            // A stored preset outside 1 to 4 leaves the buttons unchanged.
            when (configState.preset) {
                PRESET_NUM_ONE -> mBtPreset1.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                PRESET_NUM_TWO -> mBtPreset2.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                PRESET_NUM_THREE -> mBtPreset3.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                PRESET_NUM_FOUR -> mBtPreset4.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
            }
        }
    }

    private fun saveStateForAuto(preset: Int) {
        // The shadow copies the fixture's current values; its first, second and fourth arguments
        // are fixed rather than taken from the fixture.
        mFixtureObject?.also { fixtureObject ->
            val shadow = AutomationShadow(
                    "",
                    -1,
                    fixtureObject.addr,
                    -1,
                    fixtureObject.isStatus,
                    fixtureObject.level,
                    fixtureObject.temperature,
                    fixtureObject.blue,
                    fixtureObject.green,
                    fixtureObject.red,
                    fixtureObject.zoom,
                    fixtureObject.axis,
                    fixtureObject.timeLr,
                    fixtureObject.timeUd,
                    fixtureObject.tilt,
                    fixtureObject.pan,
                    fixtureObject.mixColorTemp
            )
            // This is the value initStatesForAuto reads back the next time the dialog opens for
            // this address.
            shadow.preset = preset
            // Replaces any state stored earlier for the same address.
            OccuAutoShadowMapUtils.setConfigState(fixtureObject.addr, shadow)
        }
    }

    /**
     * 检测preset是否存在
     */
    private fun checkPresetExist(presetNum: Int): Boolean {
        var exist = false

        val presetInfos = mFixtureObject?.presetInfo
        // A null list counts as size 0, so the loop is skipped and the preset counts as missing.
        if (presetInfos?.size ?: 0 > 0) {
            // The scan does not stop at the first match; duplicates give the same result.
            for (presetInfo in presetInfos!!) {
                if (presetInfo.position == presetNum) {
                    exist = true
                }
            }
        }

        if (!exist) {     //判断preset是否存在
            val format = getString(R.string.preset_num_not_exist_format)
            // The requested number fills the format string, so the toast names the missing preset.
            val string = String.format(format, presetNum)
            toastMsg(string)
        }
        return exist
    }

    private fun initAllBtbackgound() {
        // Unlike initCurrentMotorPreset, this sets all four buttons whether or not the fixture has
        // those presets.
        mBtPreset1.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset2.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset3.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset4.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
    }
}
