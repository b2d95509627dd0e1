/*
 * Shows a dialog where the user picks one of four stored motor presets for a single fixture as
 * part of an automation. onCreate loads the fixture from Realm by the address passed through
 * newInstance. initViews then colours the buttons to show which presets exist and which one was
 * chosen earlier. A click on an existing preset sends it to the presenter and records a snapshot
 * of the fixture, with that preset, through OccuAutoShadowMapUtils. The Realm instance and the
 * presenter live from onCreate to onDestroy, while the views exist only once onCreateDialog has
 * run.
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
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.FixtureMotorizedPresenter
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.MotorizeTrackContract
import io.realm.Realm

class MotorizeAutoDialog : BaseDialogFragment(),MotorizeTrackContract.View {


    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button
    /**
     * This is a Realm-managed object, so it stays readable only while mRealm is open. It is null
     * when no arguments were given or no fixture has the address, and then only the close button
     * does anything.
     */
    private var mFixtureObject: FixtureObject? = null
    private var mPresenter: MotorizeTrackContract.Presenter? = null
    private var mRealm: Realm? = null
    private lateinit var tvName: TextView
    private lateinit var mIvClose: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FixtureMotorizedPresenter()
        // Opened here and closed in onDestroy, so the fixture read from it stays usable for the
        // whole life of the dialog.
        mRealm = Realm.getDefaultInstance()
        setHasOptionsMenu(true)
        val arguments: Bundle? = arguments
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so a dialog built without
            // newInstance looks up address 0.
            val addr =
                arguments.getInt(ARG_FIXTURE_ADDRESS)
            mFixtureObject = mRealm
                ?.where(FixtureObject::class.java)
                ?.equalTo("addr", addr)
                ?.findFirst()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val mDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        mDialog.setCanceledOnTouchOutside(false)
        // Shown before setContentView because AlertDialog installs its own layout when it is first
        // created. A custom layout set earlier would be replaced, and the findViewById calls in
        // initViews would then fail on their non-null assertions.
        mDialog.show()
        mDialog.setContentView(R.layout.fragment_motorize_track_auto_dialog)
        val window = mDialog.window
        // Full screen width, with the height fitted to the content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initViews(mDialog)
        return mDialog
    }

    private fun initViews(mDialog: AlertDialog) {
        // Attached each time the dialog is built, and detached in onDestroyView.
        mPresenter?.attach(this)
        mBtPreset1 = mDialog.findViewById(R.id.btn_auto_motor_light_preset1)!!
        mBtPreset2 = mDialog.findViewById(R.id.btn_auto_motor_light_preset2)!!
        mBtPreset3 = mDialog.findViewById(R.id.btn_auto_motor_light_preset3)!!
        mBtPreset4 = mDialog.findViewById(R.id.btn_auto_motor_light_preset4)!!
        tvName = mDialog.findViewById(R.id.tv_auto_motor_light_dialog_title)!!
        mIvClose = mDialog.findViewById(R.id.iv_auto_motor_light_dialog_close)!!
        mIvClose.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                dismiss()
            }
        })
        // Everything below needs the fixture; without it the title stays unset and the preset
        // buttons get no listeners.
        mFixtureObject?.let { fixture ->
            //设置灯的名字
            tvName.text = fixture.name
            //设置预置位的使用情况
            initCurrentMotorPreset(fixture)
            // Must run after initCurrentMotorPreset so that the saved choice's highlight overrides
            // the plain existing-preset background.
            initStatesForAuto(fixture)

            mBtPreset1.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    // A missing preset shows a toast inside checkPresetExist and leaves the
                    // backgrounds and saved state untouched.
                    if(!checkPresetExist(PRESET_NUM_ONE)){
                        return
                    }
                    // Resetting every existing preset to the plain background clears the old
                    // highlight before the clicked button is marked. Example: presets 1 and 3
                    // exist and 1 is highlighted; clicking 3 sets both to the plain background,
                    // then gives 3 the selected one.
                    initCurrentMotorPreset(fixture)
                    mBtPreset1.setBackground(resources.getDrawable(R.drawable.auto_motor_preset_select_bg));
                    mPresenter?.performPreset(fixture.addr,PRESET_NUM_ONE)
                    saveStateForAuto(PRESET_NUM_ONE)
                }

            })

            // Same flow as preset 1: check, reset, highlight, send, save.
            mBtPreset2.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    if(!checkPresetExist(PRESET_NUM_TWO)){
                        return
                    }
                    initCurrentMotorPreset(fixture)
                    mBtPreset2.setBackground(resources.getDrawable(R.drawable.auto_motor_preset_select_bg));
                    mPresenter?.performPreset(fixture.addr,PRESET_NUM_TWO)
                    saveStateForAuto(PRESET_NUM_TWO)
                }

            })

            mBtPreset3.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    if(!checkPresetExist(PRESET_NUM_THREE)){
                        return
                    }
                    initCurrentMotorPreset(fixture)
                    mBtPreset3.setBackground(resources.getDrawable(R.drawable.auto_motor_preset_select_bg));
                    mPresenter?.performPreset(fixture.addr,PRESET_NUM_THREE)
                    saveStateForAuto(PRESET_NUM_THREE)
                }

            })

            mBtPreset4.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View) {
                    if(!checkPresetExist(PRESET_NUM_FOUR)){
                        return
                    }
                    initCurrentMotorPreset(fixture)
                    mBtPreset4.setBackground(resources.getDrawable(R.drawable.auto_motor_preset_select_bg));
                    mPresenter?.performPreset(fixture.addr,PRESET_NUM_FOUR)
                    saveStateForAuto(PRESET_NUM_FOUR)
                }

            })
        }
    }

    /**
     * 初始化已有预置位的按钮背景
     */
    private fun initCurrentMotorPreset(fixture: FixtureObject){
        // Only buttons whose number matches a position in presetInfo change, and positions outside
        // 1 to 4 are ignored. Other buttons keep their layout background, and a null context skips
        // the update.
        fixture.presetInfo?.let {
            it.forEach {
                when(it.position){
                    PRESET_NUM_ONE ->{
                        context?.let { mContext ->
                            val drawable = mContext.getDrawable(R.drawable.motor_preset_contrain_bg)
                            mBtPreset1.background = drawable
                        }
                    }
                    PRESET_NUM_TWO -> {
                        context?.let {
                                mContext ->  val drawable = mContext.getDrawable(R.drawable.motor_preset_contrain_bg)
                            mBtPreset2.background = drawable
                        }
                    }
                    PRESET_NUM_THREE ->  {
                        context?.let {
                                mContext ->  val drawable = mContext.getDrawable(R.drawable.motor_preset_contrain_bg)
                            mBtPreset3.background = drawable
                        }
                    }
                    PRESET_NUM_FOUR -> {
                        context?.let {
                                mContext ->  val drawable = mContext.getDrawable(R.drawable.motor_preset_contrain_bg)
                            mBtPreset4.background = drawable
                        }
                    }
                    else-> {}
                }
            }
        }
    }

    private fun initStatesForAuto(fixture: FixtureObject){
        // Reads the entry keyed by this fixture's address, the same key saveStateForAuto passes to
        // setConfigState. When nothing comes back, no button is highlighted.
        val configStateBean = OccuAutoShadowMapUtils.getConfigState(fixture.addr)
        configStateBean?.let {
            when(it.preset){
                PRESET_NUM_ONE ->{
                    val drawable = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mBtPreset1.background = drawable
                }
                PRESET_NUM_TWO -> {
                    val drawable = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mBtPreset2.background = drawable
                }
                PRESET_NUM_THREE ->  {
                    val drawable = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mBtPreset3.background = drawable
                }
                PRESET_NUM_FOUR -> {
                    val drawable = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                    mBtPreset4.background = drawable
                }
                else-> {}
            }
        }
    }

    /**
     * 存储用户选择预置位
     */
    private fun saveStateForAuto(mPreset : Int){
        // Copies the fixture's current on/off, level, temperature, colour, zoom, axis, timing,
        // tilt, pan and mixed-colour values into a new AutomationShadow. It then stores that
        // shadow under the fixture address, which is the key initStatesForAuto reads. Nothing is
        // stored without a fixture.
        mFixtureObject?.let { fixtureObject ->
            val automationShadow = AutomationShadow(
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
            // Records which of the four buttons was chosen.
            automationShadow.preset = mPreset
            OccuAutoShadowMapUtils.setConfigState(fixtureObject.addr, automationShadow)
        }
    }

    /**
     * 检查预置位的存在
     */
    private fun checkPresetExist(mPreset : Int) :Boolean{
        // Stays false when the fixture is null, presetInfo is null or empty, or no entry matches,
        // so each of these cases shows the toast. Example: positions 1 and 2 exist and mPreset is
        // 4, so the toast is formatted with 4 and false is returned.
        var isExist: Boolean = false
        mFixtureObject?.let { fixture ->
            fixture.presetInfo?.let {
                if(it.size > 0){
                    it.forEach {
                        if(it.position == mPreset){
                            isExist = true
                        }
                    }
                }
            }
        }

        if(!isExist){
            //预置不存在toast提示
            toastMsg(String.format(getString(R.string.preset_num_not_exist_format),mPreset))
        }
        return isExist
    }

    /**
     * 初始化所有按钮背景
     */
    private fun initAllBtbackgound(){
        mBtPreset1.setBackground(resources.getDrawable(R.drawable.motor_preset_bt_bg))
        mBtPreset2.setBackground(resources.getDrawable(R.drawable.motor_preset_bt_bg))
        mBtPreset3.setBackground(resources.getDrawable(R.drawable.motor_preset_bt_bg))
        mBtPreset4.setBackground(resources.getDrawable(R.drawable.motor_preset_bt_bg))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only detaches here; the presenter is kept until onDestroy so a rebuilt dialog can attach
        // it again.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is destroyed and the Realm closed; after this mFixtureObject must not be
        // read.
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }


    /**
     * The dialog ignores on/off and level updates and only sends presets through the presenter.
     */
    override fun showOnOff(isOn: Boolean) {
    }

    override fun showLevel(level: Int) {
    }

    companion object {
        const val ARG_FIXTURE_ADDRESS = "fixture_address"

        /**
         * Each value is compared with presetInfo positions and the saved preset, and is sent to
         * performPreset; the four buttons map to 1 through 4.
         */
        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        @JvmStatic
        fun newInstance(fixtureAddress: Int) = MotorizeAutoDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_FIXTURE_ADDRESS, fixtureAddress)
            }
        }
    }
}
