/*
 * Shows a pop-up control panel for one motorized light fixture, found by the address passed in its
 * arguments, and turns the user's input into presenter calls that drive the fixture's power,
 * brightness, zoom, pan/tilt axes and four presets. onCreate loads the stored fixture from Realm,
 * onCreateDialog builds the window and initViews wires every listener, each of which updates the
 * on-screen state at once and sends the matching command through the presenter. The presenter
 * reports back through the view callbacks, which refresh the controls, warn when a motor reaches a
 * boundary and confirm preset saves. Power state is kept in the power checkbox's selected flag,
 * not its checked flag, and brightness, zoom and axis code all read it. Pressing an arrow sends a
 * one-step move, holding it repeats ten-step moves from a shared timer, and releasing it, or
 * pausing the fragment, sends a stop.
 */
package com.zentetec.lightcn.strut.fragment.control.motorizedControl

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.lightcn.common.data.bean.FixtureControlResponse
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.listener.OnMultiClickListener
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.ImageUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Acts as the view half of the motorized-track contract, so the presenter created in onCreate
 * calls back into this class once initViews has attached it.
 */
class FixtureMotorizedDialog : BaseDialogFragment(), MotorizeTrackContract.View {

    private lateinit var mTvTitle: TextView
    private lateinit var mSbBrightness: SeekBar
    private lateinit var mCbPower: CheckBox
    private lateinit var mIvLeft: ImageView
    private lateinit var mIvUp: ImageView
    private lateinit var mIvRight: ImageView
    private lateinit var mIvDown: ImageView
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox

    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button
    private lateinit var mSbZoom: SeekBar

    private lateinit var mTvZoomPercent: TextView
    private lateinit var mTvLevelPercent: TextView

    private lateinit var mIvZoomAdd: ImageView
    private lateinit var mIvZoomSub: ImageView

    private lateinit var mIvLight: ImageView

    /**
     * Opened in onCreate and closed in onDestroy; mFixtureObject is read through this instance.
     */
    private var mRealm: Realm? = null
    /**
     * Null when the arguments hold no address, when no stored fixture has that address, and after
     * onDestroyView; each axis helper checks it before sending.
     */
    private var mFixtureObject: FixtureObject? = null

    private var mPresenter: MotorizeTrackContract.Presenter? = null

    /**
     * Main-thread handler that runs the self-posting direction runnables.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the subscriptions for the power, brightness, zoom and brightness-step controls, all
     * cleared together in onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Kept apart from the UI subscriptions so the axis repeat timer has its own container;
     * onDestroy clears both.
     */
    private val mControlAxisIntervalDisposable = CompositeDisposable()

    /**
     * Stays -1 until onCreate reads the address; onPause uses it to send the axis stop without
     * needing the fixture object.
     */
    private var mAddr = -1

    /**
     * Last boundary flags seen for the left/right and up/down axes, seeded from the stored fixture
     * so setAxisSuccess only warns when a flag changes from 0 to 1.
     */
    private var preLREndPointFlag = 0
    private var preUDEndPointFlag = 0

    private var mStatus = false

    companion object {
        const val UP_LEFT_AXIS_LIMIT_VALUE = 14590
        const val AXIS_SEND_DELAY_TIME = 500L
        const val AXIS_INTERVAL_TIME = 1L
        const val READ_FIXTURE_PER_DELAY = 3000L
        const val REQUEST_CODE_FIXTURE_SETTINGS = 1
        const val ARG_FIXTURE_ADDRESS = "fixture_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        const val DOWN_RIGHT_AXIS_LIMIT_VALUE = 10

        /**
         * Stores only the fixture address in the arguments; onCreate reads it back to load the
         * fixture.
         */
        @JvmStatic
        fun newInstance(fixtureAddress: Int): FixtureMotorizedDialog {
            val dialog = FixtureMotorizedDialog()
            val args = Bundle()
            args.putInt(ARG_FIXTURE_ADDRESS, fixtureAddress)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Runs before onCreateDialog, so the presenter, the Realm instance and the fixture already
     * exist when initViews wires the controls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FixtureMotorizedPresenter()
        mRealm = Realm.getDefaultInstance()
        setHasOptionsMenu(true)

        arguments?.let {
            mAddr = it.getInt(ARG_FIXTURE_ADDRESS)
            // Takes the first stored fixture whose addr matches; if there is none, mFixtureObject
            // stays null and initViews skips all listener wiring.
            mFixtureObject = mRealm?.where(FixtureObject::class.java)?.equalTo("addr", mAddr)?.findFirst()
            // A missing fixture gives both previous flags 0, so the first boundary report of 1
            // raises a warning.
            preLREndPointFlag = mFixtureObject?.lREndPointFlag ?: 0
            preUDEndPointFlag = mFixtureObject?.uDEndPointFlag ?: 0
        }
    }

    /**
     * Per-direction tick counters for the repeat timer; each is reset on press, on release and
     * whenever it reaches the send threshold.
     */
    private var axisLeftPressTime = 0
    private var axisRightPressTime = 0
    private var axisUpPressTime = 0
    private var axisDownPressTime = 0

    private var checkBoundaryCount = 0

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, ACTION_CANCEL or onPause; the timer and the
     * runnables send moves only while a flag is set.
     */
    private var isAxisLeftPressing = false
    private var isAxisRightPressing = false
    private var isAxisUpPressing = false
    private var isAxisDownPressing = false

    // Axis codes: 32 = left, 128 = up, 16 = right, 64 = down
    private fun startControlAxisInterval() {
        // Ticks every AXIS_INTERVAL_TIME ms from time zero and counts ticks, not real time, on the
        // main thread; when a held direction's counter reaches AXIS_SEND_DELAY_TIME (500) ticks it
        // sends a ten-step move and restarts the count. Each direction's block zeroes the other
        // three counters, so the count starts over when the held arrow changes.
        val disposable = Observable.interval(0L, AXIS_INTERVAL_TIME, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    if (isAxisLeftPressing) {
                        axisLeftPressTime++
                        axisUpPressTime = 0
                        axisRightPressTime = 0
                        axisDownPressTime = 0

                        // The counter is an Int and the constant a Long, so the modulo is done in
                        // Long. For example, after ticks 1 to 499 nothing is sent, and tick 500
                        // gives 0 and fires the move.
                        if (axisLeftPressTime % AXIS_SEND_DELAY_TIME == 0.toLong()) {
                            axisLeftPressTime = 0
                            performTenDegree(32)
                        }
                    }

                    if (isAxisUpPressing) {
                        axisUpPressTime++
                        axisLeftPressTime = 0
                        axisRightPressTime = 0
                        axisDownPressTime = 0
                        if (axisUpPressTime % AXIS_SEND_DELAY_TIME == 0.toLong()) {
                            axisUpPressTime = 0
                            performTenDegree(128)
                        }
                    }

                    if (isAxisRightPressing) {
                        axisRightPressTime++
                        axisUpPressTime = 0
                        axisLeftPressTime = 0
                        axisDownPressTime = 0
                        if (axisRightPressTime % AXIS_SEND_DELAY_TIME == 0.toLong()) {
                            axisRightPressTime = 0
                            performTenDegree(16)
                        }
                    }

                    if (isAxisDownPressing) {
                        axisDownPressTime++
                        axisUpPressTime = 0
                        axisLeftPressTime = 0
                        axisRightPressTime = 0
                        if (axisDownPressTime % AXIS_SEND_DELAY_TIME == 0.toLong()) {
                            axisDownPressTime = 0
                            performTenDegree(64)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, { throwable ->
                LogUtil.d("startControlAxisInterval throwable=${throwable?.message}")
            })

        // Kept in its own container so onDestroy can stop the timer by clearing it.
        mControlAxisIntervalDisposable.add(disposable)
    }

    /**
     * The base result is ignored, and an AlertDialog with the custom style is built instead so
     * initViews can look up the layout's views on it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val dialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        dialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // the first time it is shown, which would replace a layout set earlier.
        dialog.show()
        dialog.setContentView(R.layout.fragment_motorize_track_dialog)
        dialog.window?.let {
            // Set after the content is in place so the dialog fills the screen width and wraps its
            // height.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        initViews(dialog)
        return dialog
    }

    /**
     * Each call builds a new runnable. While the left flag is set, it sends a ten-step move and
     * posts a fresh copy of itself AXIS_SEND_DELAY_TIME ms later. Once the flag is cleared it does
     * nothing, which ends the chain; the up, right and down versions below follow the same
     * pattern.
     */
    private fun getMLeftRunnable(): Runnable {
        return Runnable {
            if (isAxisLeftPressing) {
                performTenDegree(32)
                removeAllCallbacks()
                mHandler.postDelayed(getMLeftRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    private fun getMUpRunnable(): Runnable {
        return Runnable {
            if (isAxisUpPressing) {
                performTenDegree(128)
                removeAllCallbacks()
                mHandler.postDelayed(getMUpRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    private fun getMRightRunnable(): Runnable {
        return Runnable {
            if (isAxisRightPressing) {
                performTenDegree(16)
                removeAllCallbacks()
                mHandler.postDelayed(getMRightRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    private fun getMDownRunnable(): Runnable {
        return Runnable {
            if (isAxisDownPressing) {
                performTenDegree(64)
                removeAllCallbacks()
                mHandler.postDelayed(getMDownRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    /**
     * Looks up every control with a non-null assertion, so a layout without one of these ids fails
     * here. The repeat timer is started even when no fixture was found.
     */
    fun initViews(dialog: AlertDialog) {
        // Attached first so presenter callbacks can reach this view as soon as any listener sends
        // a command.
        mPresenter?.attach(this)

        mTvTitle = dialog.findViewById<TextView>(R.id.tv_light_dialog_title)!!
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)!!
        val ivSettings = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)!!

        mIvLight = dialog.findViewById<ImageView>(R.id.iv_light_brightness)!!
        mSbBrightness = dialog.findViewById<SeekBar>(R.id.sb_light_brightness)!!
        mSbZoom = dialog.findViewById<SeekBar>(R.id.sb_motor_light_zoom)!!
        mCbPower = dialog.findViewById<CheckBox>(R.id.cb_light_power)!!
        mTvLevelPercent = dialog.findViewById<TextView>(R.id.tv_light_level_percent)!!
        mTvZoomPercent = dialog.findViewById<TextView>(R.id.tv_zoom_percent)!!
        mIvLeft = dialog.findViewById<ImageView>(R.id.iv_motor_light_left)!!
        mIvUp = dialog.findViewById<ImageView>(R.id.iv_motor_light_up)!!
        mIvRight = dialog.findViewById<ImageView>(R.id.iv_motor_light_right)!!
        mIvDown = dialog.findViewById<ImageView>(R.id.iv_motor_light_down)!!
        mIvBrightnessAdd = dialog.findViewById<CheckBox>(R.id.iv_light_brightness_add_checkbox)!!
        mIvBrightnessSub = dialog.findViewById<CheckBox>(R.id.iv_light_brightness_sub_checkbox)!!

        mIvZoomAdd = dialog.findViewById<ImageView>(R.id.iv_motor_zoom_add)!!
        mIvZoomSub = dialog.findViewById<ImageView>(R.id.iv_motor_zoom_sub)!!
        mBtPreset1 = dialog.findViewById<Button>(R.id.btn_motor_light_preset1)!!
        mBtPreset2 = dialog.findViewById<Button>(R.id.btn_motor_light_preset2)!!
        mBtPreset3 = dialog.findViewById<Button>(R.id.btn_motor_light_preset3)!!
        mBtPreset4 = dialog.findViewById<Button>(R.id.btn_motor_light_preset4)!!

        ivClose.setOnClickListener { dismiss() }

        // Brightness works on a 0 to 10000 scale. Every path that sends a level raises it to at
        // least 10, so the fixture is never sent a zero brightness.
        mSbBrightness.max = 10000

        // Zoom works on a 0 to 255 scale, which convertZoomToPercent maps to 15 to 50 degrees.
        mSbZoom.max = 255

        // Everything below runs only for a found fixture. The brightness and zoom seek bars use
        // userChanges, which emits only user drags plus one initial value that skip(1) drops, so
        // setting progress in code never feeds back. Their doOnNext updates the screen on every
        // change, while throttleLatest limits sends to one per 1000 ms (twice
        // AXIS_SEND_DELAY_TIME) and still sends the last value.
        mFixtureObject?.let { fixtureObject ->
            mTvTitle.text = fixtureObject.name

            // Fills the panel from the stored level, on/off status and zoom before any listener is
            // subscribed.
            initStates(fixtureObject.level, fixtureObject.isStatus, fixtureObject.zoom)

            // 开关监听
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mCbPower)
                    .skip(1)
                    .throttleLast(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The emitted checked value is ignored; each throttled emission flips the
                        // selected flag, which is the power state the rest of the dialog reads.
                        // skip(1) drops the value emitted on subscribe, and throttleLast passes on
                        // only the last change in each 500 ms window.
                        mCbPower.isSelected = !mCbPower.isSelected
                        // Raises the level to the floor of 10; for example, progress 3 is sent as
                        // 10.
                        val currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
                        if (mCbPower.isSelected) {
                            // Turning on goes through the motorized call, which also carries the
                            // current zoom; turning off uses the plain on/off call.
                            mPresenter?.turnOnMotorizePower(fixtureObject.addr, currentLevel, true, mSbZoom.progress)
                        } else {
                            mPresenter?.turnOnOff(fixtureObject.addr, currentLevel, mCbPower.isSelected)
                        }

                        // Status comes from the flipped selected flag, so the icon tint and seek
                        // bar drawables follow the new power state.
                        updateControlUI(fixtureObject, mCbPower.isSelected, currentLevel)
                    }
            )

            // 亮度监听
            mCompositeDisposable.add(
                RxSeekBar.userChanges(mSbBrightness)
                    .skip(1)
                    .doOnNext { level -> updateControlUI(fixtureObject, true, 10.coerceAtLeast(level)) }
                    .throttleLatest(AXIS_SEND_DELAY_TIME * 2, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { level -> sendControlData(fixtureObject, 10.coerceAtLeast(level)) }
            )

            // zoom 监听
            mCompositeDisposable.add(
                RxSeekBar.userChanges(mSbZoom)
                    .skip(1)
                    .doOnNext { zoom -> updateZoomUI(zoom) }
                    .throttleLatest(AXIS_SEND_DELAY_TIME * 2, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { zoom -> sendZoomAndLevel(fixtureObject.addr, zoom) }
            )

            // 亮度减监听
            var currentSubTime = 0L
            // Each throttled change of the decrease checkbox lowers brightness by a step chosen
            // from the time since the previous handled change.
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIvBrightnessSub)
                    .skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A gap of more than 550 ms gives a fine step of 10; a faster repeat gives
                        // 500. For example, changes at 0 ms and 500 ms step by 10 and then by 500.
                        if (System.currentTimeMillis() - currentSubTime > 550L) {
                            brightnessSub(fixtureObject, 10)
                        } else {
                            brightnessSub(fixtureObject, 500)
                        }
                        currentSubTime = System.currentTimeMillis()
                    }
            )

            // 亮度加监听
            var currentAddTime = 0L
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                    .skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Same timing rule as the decrease button: a first or slow change adds 10,
                        // and a quick follow-up adds 500.
                        if (System.currentTimeMillis() - currentAddTime > 550L) {
                            brightnessAdd(fixtureObject, 10)
                        } else {
                            brightnessAdd(fixtureObject, 500)
                        }
                        currentAddTime = System.currentTimeMillis()
                    }
            )

            // zoom Add 按钮
            mIvZoomAdd.setOnClickListener(object : OnMultiClickListener() {
                // openPower marks power as on before the new zoom is sent, so the controls draw in
                // the enabled style.
                override fun onSingleClick(view: View) {
                    openPower()
                    // A single click adds 20 and a double click adds 40, capped at the seek bar
                    // maximum; for example, 240 + 20 gives 255.
                    val zoom = (mSbZoom.progress + 20).coerceAtMost(255)
                    updateZoomUI(zoom)
                    sendZoomAndLevel(fixtureObject.addr, zoom)
                }

                override fun onDoubleClick(view: View) {
                    openPower()
                    val zoom = (mSbZoom.progress + 40).coerceAtMost(255)
                    updateZoomUI(zoom)
                    sendZoomAndLevel(fixtureObject.addr, zoom)
                }
            })

            // zoom Sub 按钮
            mIvZoomSub.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(view: View) {
                    openPower()
                    // Lowered by 20, or by 40 on a double click, and never below 0; for example,
                    // 15 - 20 gives 0.
                    val zoom = (mSbZoom.progress - 20).coerceAtLeast(0)
                    updateZoomUI(zoom)
                    sendZoomAndLevel(fixtureObject.addr, zoom)
                }

                override fun onDoubleClick(view: View) {
                    openPower()
                    val zoom = (mSbZoom.progress - 40).coerceAtLeast(0)
                    updateZoomUI(zoom)
                    sendZoomAndLevel(fixtureObject.addr, zoom)
                }
            })

            // left
            mIvLeft.setOnTouchListener { _, event ->
                return@setOnTouchListener when (event.action) {
                    // Returning true from ACTION_DOWN keeps this view receiving the later move, up
                    // and cancel events of the same gesture.
                    MotionEvent.ACTION_DOWN -> {
                        LogUtil.d("left touch ACTION_DOWN")
                        // Setting the flag lets the repeat timer start counting toward the first
                        // ten-step move, AXIS_SEND_DELAY_TIME ticks after this one-step move.
                        isAxisLeftPressing = true
                        axisLeftPressTime = 0
                        removeAllCallbacks()
                        // A tap sends exactly one one-step move; only holding the arrow adds the
                        // repeated ten-step moves.
                        performOneDegree(32)
                        mIvLeft.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                        true
                    }

                    // Cancel is handled like release, so a gesture taken over by a parent still
                    // stops the motor.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        LogUtil.d("left touch ACTION_UP")
                        // The stop is sent before the flag is cleared; from then on, the timer
                        // sends nothing more for this direction.
                        mPresenter?.controlAxisStop(fixtureObject.addr)
                        isAxisLeftPressing = false
                        axisLeftPressTime = 0
                        removeAllCallbacks()
                        mIvLeft.setBackgroundColor(Color.TRANSPARENT)
                        true
                    }

                    else -> true
                }
            }

            // up
            mIvUp.setOnTouchListener { _, event ->
                return@setOnTouchListener when (event.action) {
                    // Same press and release handling as the left arrow, using axis code 128.
                    MotionEvent.ACTION_DOWN -> {
                        isAxisUpPressing = true
                        axisUpPressTime = 0
                        removeAllCallbacks()
                        performOneDegree(128)
                        mIvUp.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                        true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(fixtureObject.addr)
                        isAxisUpPressing = false
                        axisUpPressTime = 0
                        removeAllCallbacks()
                        mIvUp.setBackgroundColor(Color.TRANSPARENT)
                        true
                    }

                    else -> true
                }
            }

            // right
            mIvRight.setOnTouchListener { _, event ->
                return@setOnTouchListener when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        LogUtil.d("right touch ACTION_DOWN")
                        isAxisRightPressing = true
                        axisRightPressTime = 0
                        removeAllCallbacks()
                        performOneDegree(16)
                        mIvRight.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                        true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        LogUtil.d("right touch ACTION_UP")
                        mPresenter?.controlAxisStop(fixtureObject.addr)
                        isAxisRightPressing = false
                        axisRightPressTime = 0
                        removeAllCallbacks()
                        mIvRight.setBackgroundColor(Color.TRANSPARENT)
                        true
                    }

                    else -> true
                }
            }

            // down
            mIvDown.setOnTouchListener { _, event ->
                return@setOnTouchListener when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisDownPressing = true
                        axisDownPressTime = 0
                        removeAllCallbacks()
                        performOneDegree(64)
                        mIvDown.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                        true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(fixtureObject.addr)
                        isAxisDownPressing = false
                        axisDownPressTime = 0
                        removeAllCallbacks()
                        mIvDown.setBackgroundColor(Color.TRANSPARENT)
                        true
                    }

                    else -> true
                }
            }

            // settings
            ivSettings.setOnClickListener {
                // The dialog is closed before the settings screen opens; a renamed fixture comes
                // back through onActivityResult.
                dismiss()
                MainContainerActivity.openFixtureSettingFragmentForResult(
                    this@FixtureMotorizedDialog,
                    fixtureObject.addr.toString()
                )
            }

            // presets
            mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
                // A short click recalls preset 1, and performPresetSuccess then redraws the panel
                // from the state the fixture reports.
                override fun onSingleClick(view: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_ONE)
                }
            })
            // Returning true consumes the long press, so the short-click listener does not also
            // recall the preset.
            mBtPreset1.setOnLongClickListener {
                LogUtil.d("preset1 long click.")
                showMsgDialog(getString(R.string.STRUT),
                    String.format(getString(R.string.saving_preset_format), getString(R.string.preset1)),
                    { dialog, _ ->
                        dialog.dismiss()
                        // A loading indicator stays up until showConfigPresetSuccess or
                        // showConfigPresetFail dismisses it.
                        showLoading(null, null, false)
                        mPresenter?.configPreset(fixtureObject.addr, PRESET_NUM_ONE)
                    }, { dialog, _ -> dialog.dismiss() }, true, true)
                true
            }

            mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View) {
                    LogUtil.d("preset2 short click.")
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_TWO)
                }
            })
            mBtPreset2.setOnLongClickListener {
                LogUtil.d("preset2 long click.")
                showMsgDialog(getString(R.string.STRUT),
                    String.format(getString(R.string.saving_preset_format), getString(R.string.preset2)),
                    { dialog, _ ->
                        dialog.dismiss()
                        showLoading(null, null, false)
                        mPresenter?.configPreset(fixtureObject.addr, PRESET_NUM_TWO)
                    }, { dialog, _ -> dialog.dismiss() }, true, true)
                true
            }

            mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View) {
                    LogUtil.d("preset3 short click.")
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_THREE)
                }
            })
            mBtPreset3.setOnLongClickListener {
                LogUtil.d("preset3 long click.")
                showMsgDialog(getString(R.string.STRUT),
                    String.format(getString(R.string.saving_preset_format), getString(R.string.preset3)),
                    { dialog, _ ->
                        dialog.dismiss()
                        showLoading(null, null, false)
                        mPresenter?.configPreset(fixtureObject.addr, PRESET_NUM_THREE)
                    }, { dialog, _ -> dialog.dismiss() }, true, true)
                true
            }

            mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View) {
                    LogUtil.d("preset4 short click.")
                    mPresenter?.performPreset(fixtureObject.addr, PRESET_NUM_FOUR)
                }
            })
            mBtPreset4.setOnLongClickListener {
                LogUtil.d("preset4 long click.")
                showMsgDialog(getString(R.string.STRUT),
                    String.format(getString(R.string.saving_preset_format), getString(R.string.preset4)),
                    { dialog, _ ->
                        dialog.dismiss()
                        showLoading(null, null, false)
                        mPresenter?.configPreset(fixtureObject.addr, PRESET_NUM_FOUR)
                    }, { dialog, _ -> dialog.dismiss() }, true, true)
                true
            }


            // Each preset already stored for the fixture gets the filled background; positions
            // other than 1 to 4 are ignored by updatePresetUI.
            fixtureObject.presetInfo?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        updatePresetUI(it.position)
                    }
                }
            }
        }

        // Runs even when no fixture was found, but the axis helpers then send nothing because
        // mFixtureObject is null.
        startControlAxisInterval()
    }

    /**
     * Marks a preset button as holding a saved preset; it does nothing when the fragment has no
     * context.
     */
    private fun updatePresetUI(position: Int) {
        context?.let { context ->
            when (position) {
                PRESET_NUM_ONE -> mBtPreset1.background = context.getDrawable(R.drawable.preset_contained_selector)
                PRESET_NUM_TWO -> mBtPreset2.background = context.getDrawable(R.drawable.preset_contained_selector)
                PRESET_NUM_THREE -> mBtPreset3.background = context.getDrawable(R.drawable.preset_contained_selector)
                PRESET_NUM_FOUR -> mBtPreset4.background = context.getDrawable(R.drawable.preset_contained_selector)
            }
        }
    }

    /**
     * Zoom commands always carry the current brightness, raised to at least 10.
     */
    private fun sendZoomAndLevel(addr: Int, currentZoom: Int) {
        val currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
        mPresenter?.setZoom(addr, currentZoom, currentLevel)
    }

    /**
     * Clamps the new level to 10 to 10000; for example, progress 9800 + 500 gives 10000.
     */
    private fun brightnessAdd(fixtureObject: FixtureObject, step: Int) {
        // The command is sent before the UI update, so sendControlData still sees the old power
        // state and switches the fixture on if it was off; updateControlUI then marks power as on.
        val currentLevel = (10000.coerceAtMost(10.coerceAtLeast(mSbBrightness.progress + step)))
        sendControlData(fixtureObject, currentLevel)
        updateControlUI(fixtureObject, true, currentLevel)
    }

    /**
     * Only the lower bound of 10 is applied; for example, progress 300 - 500 gives 10.
     */
    private fun brightnessSub(fixtureObject: FixtureObject, step: Int) {
        val currentLevel = 10.coerceAtLeast(mSbBrightness.progress - step)
        sendControlData(fixtureObject, currentLevel)
        updateControlUI(fixtureObject, true, currentLevel)
    }

    /**
     * Picks the command from the power state: a plain level change when on, or a switch-on at the
     * given level when off.
     */
    private fun sendControlData(fixtureObject: FixtureObject, currentLevel: Int) {
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(fixtureObject.addr, currentLevel)
        } else {
            mPresenter?.turnOnOff(fixtureObject.addr, currentLevel, true)
        }
    }

    /**
     * Brings labels, seek bars, icon tint and power state to a full fixture state; used for the
     * stored state and for preset results.
     */
    private fun initStates(level: Int, status: Boolean, zoom: Int) {
        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)

        mSbZoom.progress = zoom
        mTvZoomPercent.text = convertZoomToPercent(zoom)
    }

    /**
     * Same as initStates but leaves zoom untouched; the fixture argument is not read.
     */
    private fun updateControlUI(fixtureObject: FixtureObject, status: Boolean, level: Int) {
        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
    }

    /**
     * Any zoom change counts as switching the light on, so the icon is tinted as on at the current
     * brightness.
     */
    private fun updateZoomUI(zoom: Int) {
        openPower()
        ImageUtils.setImageColor(mIvLight, true, mSbBrightness.progress)
        mTvZoomPercent.text = convertZoomToPercent(zoom)
        mSbZoom.progress = zoom
    }

    /**
     * For example, 5000 gives 50%, 10 gives 0.1% and 10000 gives 100%.
     */
    private fun convertLevelToPercent(level: Int): String {
        val format = DecimalFormat("#.#%")
        return format.format(level / 10000.0f)
    }

    /**
     * Maps zoom 0 to 255 linearly onto a beam angle of 15 to 50 degrees, cut to an integer; for
     * example, 0 gives 15°, 128 gives 32° and 255 gives 50°.
     */
    private fun convertZoomToPercent(zoom: Int): String {
        val z = 15 + zoom / 255f * 35
        return "${z.toInt()}°"
    }

    /**
     * Sends a one-step move on the given axis, together with the fixture's up/down and left/right
     * circle times.
     */
    private fun performOneDegree(axisType: Int) {
        mFixtureObject?.let {
            mPresenter?.setAxis(it.addr, axisType, 1, it.upDownCircleTime, it.leftRightCircleTime)
        }
    }

    /**
     * Same as performOneDegree but with a step count of 10, used for the repeats while an arrow is
     * held.
     */
    private fun performTenDegree(axisType: Int) {
        mFixtureObject?.let {
            mPresenter?.setAxis(it.addr, axisType, 10, it.upDownCircleTime, it.leftRightCircleTime)
        }
    }


    override fun showLevel(level: Int) {
        // do nothing
    }

    override fun showOnOff(isOn: Boolean) {
        // do nothing
    }

    /**
     * Warns only when an end-point flag changes from 0 to 1, so repeated reports at the boundary
     * stay silent. The left/right flag is checked first, so if both change at once there is a
     * single warning.
     */
    override fun setAxisSuccess(axis: Int, fixtureControlResponse: FixtureControlResponse) {
        val lrEndPointFlag = fixtureControlResponse.state.lREndPointFlag
        val udEndPointFlag = fixtureControlResponse.state.uDEndPointFlag
        if (preLREndPointFlag == 0 && lrEndPointFlag == 1) {
            toastMsg(getString(R.string.the_motor_has_reached_the_boundary))
        } else if (preUDEndPointFlag == 0 && udEndPointFlag == 1) {
            toastMsg(getString(R.string.the_motor_has_reached_the_boundary))
        }
        // Both flags are stored even when no warning was shown, so leaving a boundary (back to 0)
        // re-arms the warning.
        preLREndPointFlag = lrEndPointFlag
        preUDEndPointFlag = udEndPointFlag
    }

    /**
     * Only changes local state and seek bar drawables; the caller sends the command.
     */
    private fun openPower() {
        if (!mCbPower.isSelected) {
            mCbPower.isSelected = true
            sbDrawByStatusOn()
        }
    }

    /**
     * Copies the status onto the selected flags of the brightness bar and the power checkbox.
     * Because the checked flag is left alone, this does not trigger the power listener.
     */
    private fun setControlEnable(status: Boolean) {
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
        if (status) {
            sbDrawByStatusOn()
        } else {
            sbDrawByStatusOff()
        }
    }

    /**
     * The context check skips the update once the fragment is detached.
     */
    override fun performPresetSuccess(addr: Int, controlResponse: FixtureControlResponse) {
        context?.let {
            initStates(controlResponse.state.level, controlResponse.state.status, controlResponse.state.zoom)
        }
    }

    /**
     * After a save, the fixture is read again through the presenter so its stored data can pick up
     * the new preset.
     */
    override fun showConfigPresetSuccess(addr: Int, preset: Int) {
        val presetNum = getPresetNum(preset)
        updatePresetUI(preset)
        dismissLoading()
        mPresenter?.readFixture(addr)
        showMsgDialog(getString(R.string.STRUT),
            String.format(getString(R.string.saving_preset_success_format), presetNum),
            { dialog, _ -> dialog.dismiss() }, null, true, true)
    }

    /**
     * Only removes the loading indicator and reports the failure; the preset button keeps its
     * current background.
     */
    override fun showConfigPresetFail(preset: Int) {
        val presetNum = getPresetNum(preset)
        dismissLoading()
        showMsgDialog(getString(R.string.STRUT),
            String.format(getString(R.string.saving_preset_fail_format), presetNum),
            { dialog, _ -> dialog.dismiss() }, null, true, true)
    }

    /**
     * Turns a preset number 1 to 4 into its display name for the save messages.
     */
    fun getPresetNum(preset: Int): String = when (preset) {
        PRESET_NUM_ONE -> getString(R.string.preset1)
        PRESET_NUM_TWO -> getString(R.string.preset2)
        PRESET_NUM_THREE -> getString(R.string.preset3)
        PRESET_NUM_FOUR -> getString(R.string.preset4)
        else -> ""
    }

    /**
     * Handles only a successful result for REQUEST_CODE_FIXTURE_SETTINGS; the returned data URI's
     * text becomes the dialog title.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FIXTURE_SETTINGS) {
                data?.data?.toString()?.let {
                    if (it.isNotEmpty()) {
                        mTvTitle.text = it
                    }
                }
            }
        }
    }

    /**
     * Enabled drawables for both seek bars, used whenever power is on.
     */
    private fun sbDrawByStatusOn() {
        mSbBrightness.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_enable, null)
        mSbBrightness.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_press, null)

        mSbZoom.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_enable, null)
        mSbZoom.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_press, null)
    }


    /**
     * Disabled drawables for both seek bars, used when setControlEnable gets false.
     */
    private fun sbDrawByStatusOff() {
        mSbBrightness.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_disable, null)
        mSbBrightness.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_disable, null)

        mSbZoom.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_disable, null)
        mSbZoom.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_disable, null)
    }

    /**
     * A release event may never arrive once the fragment pauses, so any held arrow is stopped here
     * with a single stop for the stored address.
     */
    override fun onPause() {
        super.onPause()
        removeAllCallbacks()
        if (isAxisLeftPressing || isAxisUpPressing || isAxisRightPressing || isAxisDownPressing) {
            mPresenter?.controlAxisStop(mAddr)
        }
        // Clearing every flag stops the repeat timer and any posted runnable from sending more
        // moves.
        isAxisLeftPressing = false
        isAxisUpPressing = false
        isAxisRightPressing = false
        isAxisDownPressing = false
        setIvColorNormal()
    }

    /**
     * Removes the pressed highlight from all four arrows.
     */
    private fun setIvColorNormal() {
        mIvLeft.setBackgroundColor(Color.TRANSPARENT)
        mIvRight.setBackgroundColor(Color.TRANSPARENT)
        mIvUp.setBackgroundColor(Color.TRANSPARENT)
        mIvDown.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Clearing the two containers stops the repeat timer and all control subscriptions; the
     * presenter is destroyed last and then dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRealm?.close()
        mRealm = null
        removeAllCallbacks()
        mCompositeDisposable.clear()
        mControlAxisIntervalDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }

    /**
     * Called on every press, release, pause and destroy, and by each direction runnable before it
     * posts its next copy.
     */
    fun removeAllCallbacks() {
        mHandler.removeCallbacks(getMUpRunnable())
        mHandler.removeCallbacks(getMDownRunnable())
        mHandler.removeCallbacks(getMLeftRunnable())
        mHandler.removeCallbacks(getMRightRunnable())
    }

    /**
     * The presenter is detached and the fixture reference dropped, so a late timer tick or
     * runnable finds no fixture and sends nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mFixtureObject = null
    }
}
