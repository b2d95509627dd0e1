/*
 * Shows a dialog that controls one fixture's power and brightness, or edits that fixture's
 * automation shadow state when opened for automation. onCreate reads the address and mode from the
 * arguments and creates the presenter. onCreateDialog builds and shows the dialog, and
 * onCreateView then runs initViews. initViews loads the fixture, draws its starting state and
 * subscribes Rx streams for the power box, the seek bar and the add and subtract buttons. Each
 * input goes through sendControlData to the presenter and through updateControlUI to the screen,
 * and in automation mode also to the shadow map; brightness uses a 10..10000 scale.
 */
package com.zentetec.light.strut.fragment.control.singleControl

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.ImageUtils
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity
import com.zentetec.light.strut.fragment.control.ControlBaseContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Open so subclasses can override initStates and setControlEnable and inflate an extra layout
 * through setExtLayout.
 */
open class FixtureControlDialog : BaseDialogFragment(), ControlBaseContract.ControlView {

    /**
     * Looked up by address in initViews; if no fixture is found, only the close button gets a
     * listener.
     */
    protected var mFixtureObject: FixtureObject? = null
    private lateinit var mTvTitle: TextView
    protected var mPresenter: FixtureControlPresenter? = null // Use nullable for lifecycle
    protected lateinit var mSbBrightness: SeekBar
    private lateinit var mIvLight: ImageView
    private lateinit var mCbPower: CheckBox
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mTvLevelPercent: TextView
    /**
     * Stays -1 when the arguments carry no address.
     */
    private var mFixtureAddress = -1
    /**
     * When true, the settings icon is hidden and every UI update is also written into the
     * automation shadow map.
     */
    protected var isForAuto = false

    /**
     * Holds every input subscription; it is cleared in onDestroy, not onDestroyView.
     */
    protected val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FixtureControlPresenter() // Initialize here
        arguments?.let {
            mFixtureAddress = it.getInt(ARG_FIXTURE_ADDRESS, mFixtureAddress)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is discarded; an AlertDialog with a custom style is returned instead.
        super.onCreateDialog(savedInstanceState)
        val alertDialog = AlertDialog.Builder(
            requireContext(), R.style.commonDialogCustom
        ).create()
        alertDialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before its content and width are set, so the AlertDialog's own setup
        // on show does not replace the custom layout.
        alertDialog.show()
        alertDialog.setContentView(R.layout.fragment_base_control_dialog)
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return alertDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views live in the dialog's window, which onCreateDialog has already built by the
        // time onCreateView runs.
        dialog?.let { initViews(it) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    
    private fun initViews(dialog: Dialog) {
        // Attached before any stream is subscribed, so presenter calls from the streams have a
        // view.
        mPresenter?.attach(this)

        mTvTitle = dialog.findViewById(R.id.tv_light_dialog_title)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)
        val ivSettings = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)
        mIvLight = dialog.findViewById(R.id.iv_light_brightness)
        mSbBrightness = dialog.findViewById(R.id.sb_light_brightness)
        mCbPower = dialog.findViewById(R.id.cb_light_power)
        mIvBrightnessAdd = dialog.findViewById(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = dialog.findViewById(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = dialog.findViewById(R.id.tv_light_level_percent)

        ivSettings.visibility = if (isForAuto) View.GONE else View.VISIBLE

        ivClose.setOnClickListener { dismiss() }
        // 10000 is 100%; the lowest level the controls send is 10.
        mSbBrightness.max = 10000

        mFixtureObject = FixtureDbUtils.getFixture(mFixtureAddress)

        mFixtureObject?.let { fixture ->
            mTvTitle.text = fixture.name

            if (isForAuto) {
                initStatesForAuto(fixture)
            } else {
                // Direct mode shows the stored level even when the fixture is off, whereas
                // automation mode shows 0 for an off state.
                initStates(fixture, fixture.level, fixture.isStatus)
            }

            // Power Button
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mCbPower).skip(1)
                    .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { _ ->
                        val currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
                        // skip(1) drops the initial checked value. The doOnNext flips isSelected
                        // on every change before throttling, so the final selection matches all
                        // clicks while only the latest is sent. The level is floored at 10, so
                        // progress 0 is sent as 10.
                        mPresenter?.turnOnOff(fixture.addr, currentLevel, mCbPower.isSelected)
                        updateControlUI(fixture, mCbPower.isSelected, currentLevel)
                    }
            )

            // Brightness SeekBar: UI follows every change, data is sent throttled
            mCompositeDisposable.add(
                RxSeekBar.userChanges(mSbBrightness).skip(1)
                    .doOnNext { progress ->
                        val currentLevel = 10.coerceAtLeast(progress)
                        // The UI follows every drag at once and always shows the fixture as on.
                        updateControlUI(fixture, true, currentLevel)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { progress ->
                        val currentLevel = 10.coerceAtLeast(progress)
                        // throttleLatest sends at most one level per second, always including the
                        // last one; sendControlData turns the fixture on if it is off.
                        sendControlData(fixture, currentLevel)
                    }
            )

            // Brightness Sub Button: quick repeated presses use a larger step
            var subTime = 0L
            // Two presses 300 ms apart: the first is handled at once with step 10, the second
            // arrives about 500 ms later from throttleLatest, which is under 550 ms, so it uses
            // step 500.
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIvBrightnessSub).skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // subTime starts at 0, so the first press always uses the small step.
                        if (System.currentTimeMillis() - subTime > 550) {
                            brightnessSub(fixture, 10)
                        } else {
                            brightnessSub(fixture, 500)
                        }
                        subTime = System.currentTimeMillis()
                    }
            )

            // Brightness Add Button: quick repeated presses use a larger step
            var addTime = 0L
            // Mirrors the subtract button, with the same 550 ms window and steps of 10 and 500.
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIvBrightnessAdd).skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (System.currentTimeMillis() - addTime > 550) {
                            brightnessAdd(fixture, 10)
                        } else {
                            brightnessAdd(fixture, 500)
                        }
                        addTime = System.currentTimeMillis()
                    }
            )

            // Settings Button
            ivSettings.setOnClickListener {
                dismiss()
                // The fragment is passed as the result target after the dialog is dismissed.
                MainContainerActivity.openFixtureSettingFragmentForResult(this, fixture.addr.toString())
            }
        }
    }

    /**
     * Returns the inflated view, or null when the stub is missing or already inflated, since an
     * inflated stub has no parent.
     */
    protected open fun setExtLayout(extLayoutId: Int): View? {
         val vsExt = dialog?.findViewById<ViewStub>(R.id.vs_control_ext)
        vsExt?.let {
            it.layoutResource = extLayoutId
            if (it.parent != null) { // Check if inflation is possible
                return it.inflate()
            }
        }
        return null
    }

    internal fun brightnessAdd(fixtureObject: FixtureObject, step: Int) {
        if (mSbBrightness.progress < 10000) {
            // Clamped to 10..10000, for example 9800 plus 500 gives 10000; nothing is sent once
            // progress is already at 10000.
            val newLevel = 10000.coerceAtMost(10.coerceAtLeast(mSbBrightness.progress + step))
            sendControlData(fixtureObject, newLevel)
            updateControlUI(fixtureObject, true, newLevel)
        }
    }

    internal fun brightnessSub(fixtureObject: FixtureObject, step: Int) {
        if (mSbBrightness.progress > 10) {
            // For example 300 minus 500 gives 10; nothing is sent at or below 10.
            val newLevel = 10.coerceAtLeast(mSbBrightness.progress - step)
            sendControlData(fixtureObject, newLevel)
            updateControlUI(fixtureObject, true, newLevel)
        }
    }

    private fun sendControlData(fixtureObject: FixtureObject, currentLevel: Int) {
        // Power state is read from isSelected, which setControlEnable and the power stream
        // maintain, not from isChecked.
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(fixtureObject.addr, currentLevel)
        } else {
            // Power is off: turn it on at the requested level
            mPresenter?.turnOnOff(fixtureObject.addr, currentLevel, true)
        }
    }

    private fun updateControlUI(fixtureObject: FixtureObject, status: Boolean, inputLevel: Int) {
        var level = inputLevel

        if (isForAuto) {
            // Override level if not on
            if (!status) level = 0

            val configState = OccuAutoShadowMapUtils.getConfigState(fixtureObject.addr)?.also {
                it.level = level
                it.isStatus = status
            } ?: run {
                val state = AutomationShadow(
                    "", -1, fixtureObject.addr, -1, status, level,
                    fixtureObject.temperature, fixtureObject.blue, fixtureObject.green,
                    fixtureObject.red, fixtureObject.zoom, fixtureObject.axis, fixtureObject.timeLr,
                    fixtureObject.timeUd, fixtureObject.tilt, fixtureObject.pan, fixtureObject.mixColorTemp
                )
                 state.mixColorTemp = fixtureObject.mixColorTemp
                state
            }
            // Stored back in both cases, so later updates find and modify the same entry.
            OccuAutoShadowMapUtils.setConfigState(fixtureObject.addr, configState)
        }
        mTvLevelPercent.text = convertLevelToPercent(level)
        // Setting progress in code does not emit from RxSeekBar.userChanges, which only reports
        // user changes, so this does not loop back into the seek bar stream.
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        // This also updates the power box's isSelected, which sendControlData and the power stream
        // read.
        setControlEnable(status)
    }

    private fun initStatesForAuto(fixtureObject: FixtureObject) {
        OccuAutoShadowMapUtils.getConfigState(fixtureObject.addr)?.let {
            // A shadow state takes priority over the fixture's stored state; either way an off
            // state starts at level 0.
            initStates(fixtureObject, if (it.isStatus) it.level else 0, it.isStatus)
        } ?: initStates(fixtureObject, if (fixtureObject.isStatus) fixtureObject.level else 0, fixtureObject.isStatus)
    }

    /**
     * Subclasses overriding this should keep the updateControlUI call, since in automation mode it
     * writes the starting state into the shadow map.
     */
    protected open fun initStates(fixtureObject: FixtureObject, level: Int, status: Boolean) {
        // updateControlUI will set the SeekBar progress and other UI elements
        updateControlUI(fixtureObject, status, level)

        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
    }

    private fun convertLevelToPercent(level: Int): String {
        // For example 5000 gives "50%", 10 gives "0.1%", and anything above 10000 is shown as
        // "100%".
        return DecimalFormat("#.#%").format(level.coerceAtMost(10000) / 10000.0f) // Coerce level to max 10000
    }

    protected open fun setControlEnable(status: Boolean) {
        // Selection on the seek bar and power box carries the on or off state that the other
        // methods read.
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached here, but the input streams stay subscribed until onDestroy.
        mPresenter?.detach()
        mFixtureObject = null // Clear the object reference
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the subscriptions but leaves the composite usable.
        mCompositeDisposable.clear() // Clear disposables when fragment is destroyed
        mPresenter?.destroy()
        mPresenter = null
    }


    companion object {
        const val ARG_FIXTURE_ADDRESS = "fixture_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        @JvmStatic
        fun newInstance(fixtureAddress: Int, isForAuto: Boolean): FixtureControlDialog {
            val args = Bundle().apply {
                putInt(ARG_FIXTURE_ADDRESS, fixtureAddress)
                putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            }
            return FixtureControlDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * The presenter's level and on or off callbacks are left empty; the dialog redraws from its
     * own inputs instead.
     */
    override fun showLevel(level: Int) {
    }

    override fun showOnOff(isOn: Boolean) {
    }
}
