/*
 * Shows a control dialog for one motorized fixture and turns user input into presenter commands:
 * power, brightness, zoom, pan and tilt by holding arrow buttons, and recalling or saving four
 * presets. The fixture is looked up in Realm by the address passed to newInstance. onCreate loads
 * the fixture record, onCreateDialog builds the AlertDialog, and initViews binds the views, seeds
 * them from the record, wires RxBinding streams and listeners, and starts a 1 ms interval that
 * repeats movement while an arrow is held. Power state lives in the power checkbox's isSelected
 * flag, which the send helpers read to choose between a level command and a turn-on command.
 * Presenter callbacks refresh the sliders, preset buttons and boundary toasts. onPause stops any
 * movement, and onDestroy closes Realm and disposes the streams.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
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
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnMultiClickListener
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.ImageUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

class FixtureMotorizedDialog : BaseDialogFragment(), MotorizeTrackContract.View {
    companion object {
        /**
         * Period in milliseconds of the interval that startControlAxisInterval runs; that method
         * counts 500 ticks of it between ten-degree steps.
         */
        const val AXIS_INTERVAL_TIME = 1L
        /**
         * Delay in milliseconds before each axis runnable posts itself again while its direction
         * is still held.
         */
        const val AXIS_SEND_DELAY_TIME = 500L

        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        const val DOWN_RIGHT_AXIS_LIMIT_VALUE = 10
        const val UP_LEFT_AXIS_LIMIT_VALUE = 14590

        /**
         * Argument keys for the dialog's Bundle; ARG_FIXTURE_ADDRESS is read back in onCreate to
         * find the fixture record.
         */
        const val READ_FIXTURE_PER_DELAY = 3000L

        const val ARG_FIXTURE_ADDRESS = "fixture_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"
        /**
         * Request code that onActivityResult matches when the settings screen returns a new
         * fixture name.
         */
        const val REQUEST_CODE_FIXTURE_SETTINGS = 1

        @JvmStatic
        fun newInstance(fixtureAddress: Int): FixtureMotorizedDialog {
            // The address travels in the arguments Bundle rather than a constructor parameter, so
            // onCreate can read it again when the framework recreates the fragment.
            val dialog = FixtureMotorizedDialog()
            val bundle = Bundle()
            bundle.putInt(ARG_FIXTURE_ADDRESS, fixtureAddress)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Fixture address from the arguments; onPause still uses it for the stop command after
     * onDestroyView has cleared mFixtureObject.
     */
    private var mAddr = -1

    private lateinit var mTvTitle: TextView
    private lateinit var mCbPower: CheckBox
    private lateinit var mSbBrightness: SeekBar
    private lateinit var mSbZoom: SeekBar
    private lateinit var mTvLevelPercent: TextView
    private lateinit var mTvZoomPercent: TextView
    private lateinit var mIvLight: ImageView
    private lateinit var mIvUp: ImageView
    private lateinit var mIvLeft: ImageView
    private lateinit var mIvDown: ImageView
    private lateinit var mIvRight: ImageView
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mIvZoomAdd: ImageView
    private lateinit var mIvZoomSub: ImageView
    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button

    private var mPresenter: MotorizeTrackContract.Presenter? = null
    private var mRealm: Realm? = null
    /**
     * Bound to the main looper, so the axis runnables it posts run on the UI thread and can read
     * the pressing flags without locking.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mStatus = false

    /**
     * Realm record of the fixture being controlled; it stays null when no record matches the
     * address, and in that case initViews wires no controls.
     */
    private var mFixtureObject: FixtureObject? = null

    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Kept apart from mCompositeDisposable so the axis interval's subscription has its own
     * container; onDestroy clears both.
     */
    private val mControlAxisIntervalDisposable = CompositeDisposable()

    /**
     * One flag per arrow; each is true from that arrow's ACTION_DOWN until ACTION_UP,
     * ACTION_CANCEL or onPause. The interval and the runnables read these flags to decide whether
     * to keep moving.
     */
    private var isAxisUpPressing = false
    private var isAxisDownPressing = false
    private var isAxisLeftPressing = false
    private var isAxisRightPressing = false

    /**
     * Tick counters for the axis interval. Each tick adds 1 to the held direction's counter, and a
     * ten-degree step is sent when a counter reaches a multiple of 500, about every 500 ms at the
     * 1 ms period.
     */
    private var axisUpPressTime = 0
    private var axisDownPressTime = 0
    private var axisLeftPressTime = 0
    private var axisRightPressTime = 0

    /**
     * Last end-point flags seen for the left/right and up/down axes. setAxisSuccess compares them
     * with each response so that the boundary toast shows only on a 0 to 1 change.
     */
    private var preLREndPointFlag = 0
    private var preUDEndPointFlag = 0

    // Axis types: 32 = left, 128 = up, 16 = right, 64 = down
    private val mLeftRunnable: Runnable
        get() = Runnable {
            if (isAxisLeftPressing) {
                performTenDegree(32)
                removeAllCallbacks()
                mHandler.postDelayed(mLeftRunnable, AXIS_SEND_DELAY_TIME)
            }
        }

    private val mUpRunnable: Runnable
        get() = Runnable {
            if (isAxisUpPressing) {
                performTenDegree(128)
                removeAllCallbacks()
                mHandler.postDelayed(mUpRunnable, AXIS_SEND_DELAY_TIME)
            }
        }

    private val mRightRunnable: Runnable
        get() = Runnable {
            if (isAxisRightPressing) {
                performTenDegree(16)
                removeAllCallbacks()
                mHandler.postDelayed(mRightRunnable, AXIS_SEND_DELAY_TIME)
            }
        }

    private val mDownRunnable: Runnable
        get() = Runnable {
            if (isAxisDownPressing) {
                performTenDegree(64)
                removeAllCallbacks()
                mHandler.postDelayed(mDownRunnable, AXIS_SEND_DELAY_TIME)
            }
        }

    private var checkBoundaryCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FixtureMotorizedPresenter()
        mRealm = Realm.getDefaultInstance()
        setHasOptionsMenu(true)

        arguments?.let {
            mAddr = it.getInt(ARG_FIXTURE_ADDRESS)
            // findFirst returns null when no fixture has this address; the end-point flags then
            // fall back to 0.
            mFixtureObject = mRealm?.where(FixtureObject::class.java)?.equalTo("addr", mAddr)?.findFirst()
            // The flags are seeded from the stored record, so a fixture that is already at a
            // boundary when the dialog opens raises no toast on its first axis response.
            preLREndPointFlag = mFixtureObject?.lrEndPointFlag ?: 0
            preUDEndPointFlag = mFixtureObject?.udEndPointFlag ?: 0
        }
    }

    private fun startControlAxisInterval() {
        // Initial delay 0 and a 1 ms period; observeOn moves each tick to the main thread, where
        // the touch listeners change the flags and counters.
        val disposable = Observable.interval(0L, AXIS_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        //向左
                        if (isAxisLeftPressing) {
                            // Each held branch zeroes the other three counters, so a direction
                            // resumes from 0 after another has been held. Worked example with left
                            // held alone: ticks 1 to 499 only count, and tick 500 sends a
                            // ten-degree step and resets to 0. If two arrows are held at once,
                            // each branch zeroes the other's counter on every tick, so neither
                            // counter reaches 500 and only the one-degree steps from ACTION_DOWN
                            // are sent.
                            axisLeftPressTime += 1
                            axisUpPressTime = 0
                            axisRightPressTime = 0
                            axisDownPressTime = 0

                            if (axisLeftPressTime % 500 == 0) {
                                axisLeftPressTime = 0
                                performTenDegree(32)
                            }
                        }

                        //向上
                        if (isAxisUpPressing) {
                            axisUpPressTime += 1
                            axisLeftPressTime = 0
                            axisRightPressTime = 0
                            axisDownPressTime = 0

                            if (axisUpPressTime % 500 == 0) {
                                axisUpPressTime = 0
                                performTenDegree(128)
                            }
                        }

                        //向右
                        if (isAxisRightPressing) {
                            axisRightPressTime += 1
                            axisUpPressTime = 0
                            axisLeftPressTime = 0
                            axisDownPressTime = 0

                            if (axisRightPressTime % 500 == 0) {
                                axisRightPressTime = 0
                                performTenDegree(16)
                            }
                        }

                        //向下
                        if (isAxisDownPressing) {
                            axisDownPressTime += 1
                            axisUpPressTime = 0
                            axisLeftPressTime = 0
                            axisRightPressTime = 0

                            if (axisDownPressTime % 500 == 0) {
                                axisDownPressTime = 0
                                performTenDegree(64)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, { it.printStackTrace() })
        mControlAxisIntervalDisposable.add(disposable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // show() runs before setContentView. AlertDialog installs its own content when it is first
        // created, so the layout set afterwards replaces it, and the views are in place when
        // initViews looks them up.
        super.onCreateDialog(savedInstanceState)
        val dialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        // Touching outside the dialog does not close it; only ivClose or the settings button
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.setContentView(R.layout.fragment_motorize_track_dialog)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        initViews(dialog)
        return dialog
    }


    fun initViews(dialog: AlertDialog) {
        // The presenter is attached before any listener that calls it is wired. Each findViewById
        // below uses !!, so a layout without one of these ids throws here.
        mPresenter?.attach(this)
        mTvTitle = dialog.findViewById<TextView>(R.id.tv_light_dialog_title)!!
        val ivClose: ImageView = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)!!
        val ivSettings: ImageView = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)!!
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

        // Brightness uses 0..10000 and zoom uses 0..255; the percent and angle converters and the
        // step clamps assume these ranges.
        mSbBrightness.max = 10000
        mSbZoom.max = 255

        mFixtureObject?.apply {
            mTvTitle.text = this.name
            initStates(level, isStatus, zoom)

            // skip(1) drops the current checked value that checkedChanges emits on subscribe.
            // doOnNext flips isSelected for every change before throttleLast keeps only the last
            // change in each 500 ms window, so rapid taps still leave isSelected matching their
            // count. observeOn is needed because throttleLast emits on a background scheduler.
            val observable = RxCompoundButton.checkedChanges(mCbPower)
                    .skip(1)
                    .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                    .throttleLast(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
            mCompositeDisposable.add(observable.subscribe {
                // Power state is kept in isSelected, not in the checkbox's checked value: it is
                // flipped once per emitted change and the emitted value is never read. Setting
                // isSelected elsewhere does not emit here.
                // Power commands never carry a level below 10, even when the slider sits at 0.
                val currentLevel = mSbBrightness.progress.coerceAtLeast(10)
                if (mCbPower.isSelected) {
                    // Turning on also sends the zoom slider's value; turning off sends turnOnOff
                    // with isSelected, which is false here.
                    mPresenter?.turnOnMotorizePower(this.addr, currentLevel, true, mSbZoom.progress)
                } else {
                    mPresenter?.turnOnOff(this.addr, currentLevel, mCbPower.isSelected)
                }
                updateControlUI(this, mCbPower.isSelected, currentLevel)
            })

            // skip(1) drops the emission made on subscribe. doOnNext updates the percent, icon and
            // power state on every user move, and throttleLatest sends at most one command per
            // second, always including the latest value. userChanges ignores programmatic changes,
            // so updateControlUI setting progress does not loop back into this stream.
            val observable2 = RxSeekBar.userChanges(mSbBrightness).skip(1)
                    .doOnNext {
                        val currentLevel = it.coerceAtLeast(10)
                        updateControlUI(this, true, currentLevel)
                    }
                    .throttleLatest(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
            // By the time this runs, doOnNext has already marked power as on, so sendControlData
            // sends setLevel.
            mCompositeDisposable.add(observable2.subscribe {
                val currentLevel = it.coerceAtLeast(10)
                sendControlData(this, currentLevel)
            })

            // Same pattern as brightness: the zoom UI follows every move, and zoom commands go out
            // at most once per second.
            val observable3 = RxSeekBar.userChanges(mSbZoom).skip(1)
                    .doOnNext {
                        updateZoomUI(it)
                    }
                    .throttleLatest(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
            mCompositeDisposable.add(observable3.subscribe {
                sendZoomAndLevel(this.addr, it)
            })

            // Time in milliseconds of the previous handled minus change. It starts at 0, so the
            // first change always counts as more than LEVEL_CONTROL_INTERVAL_TIME apart and uses
            // LEVEL_CHANGE_STEP_2. Changes that come sooner than that interval after the previous
            // one use LEVEL_CHANGE_STEP_1.
            var timeNano = 0L
            val observable4 = RxCompoundButton.checkedChanges(mIvBrightnessSub)
                    .skip(1)
                    .throttleLatest(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
            mCompositeDisposable.add(observable4.subscribe {
                val currentTime = System.currentTimeMillis()
                if (currentTime - timeNano >= KinetronixConstant.LEVEL_CONTROL_INTERVAL_TIME) {
                    brightnessSub(this, KinetronixConstant.LEVEL_CHANGE_STEP_2)
                } else {
                    brightnessSub(this, KinetronixConstant.LEVEL_CHANGE_STEP_1)
                }
                timeNano = currentTime
            })

            var timeNano2 = 0L
            // Mirrors the minus stream with its own timestamp, so pressing plus and minus
            // alternately does not share timing.
            val observable5 = RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                    .skip(1)
                    .throttleLatest(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
            mCompositeDisposable.add(observable5.subscribe {
                val currentTime = System.currentTimeMillis()
                if (currentTime - timeNano2 >= KinetronixConstant.LEVEL_CONTROL_INTERVAL_TIME) {
                    brightnessAdd(this, KinetronixConstant.LEVEL_CHANGE_STEP_2)
                } else {
                    brightnessAdd(this, KinetronixConstant.LEVEL_CHANGE_STEP_1)
                }
                timeNano2 = currentTime
            })

            // One tap adds 20 and a double tap adds 40, capped at 255: for example, progress 240
            // plus 20 gives 260, which is capped to 255. openPower marks power on locally without
            // sending a power command; the zoom command carries the current level.
            mIvZoomAdd.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    openPower()
                    val value = (mSbZoom.progress + 20).coerceAtMost(255)
                    updateZoomUI(value)
                    sendZoomAndLevel(this@apply.addr, value)
                }

                override fun onDoubleClick(v: View) {
                    openPower()
                    val value = (mSbZoom.progress + 40).coerceAtMost(255)
                    updateZoomUI(value)
                    sendZoomAndLevel(this@apply.addr, value)
                }
            })

            // One tap subtracts 20 and a double tap subtracts 40, with a floor of 0: for example,
            // progress 30 minus 40 gives -10, which becomes 0.
            mIvZoomSub.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    openPower()
                    val value = (mSbZoom.progress - 20).coerceAtLeast(0)
                    updateZoomUI(value)
                    sendZoomAndLevel(this@apply.addr, value)
                }

                override fun onDoubleClick(v: View) {
                    openPower()
                    val value = (mSbZoom.progress - 40).coerceAtLeast(0)
                    updateZoomUI(value)
                    sendZoomAndLevel(this@apply.addr, value)
                }
            })

            // Pressing sends a one-degree step at once; holding lets the interval add ten-degree
            // steps. Release or cancel sends controlAxisStop. The listener returns true for every
            // event, so the view keeps receiving the ACTION_UP that follows ACTION_DOWN. The other
            // three arrows repeat this with their own axis types.
            mIvLeft.setOnTouchListener { _, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        LogUtil.d("left touch ACTION_DOWN")
                        isAxisLeftPressing = true
                        axisLeftPressTime = 0
                        // Resetting the counter on press makes the first ten-degree step come a
                        // full 500 ticks after the one-degree step.
                        removeAllCallbacks()
                        performOneDegree(32)

                        mIvLeft.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        LogUtil.d("left touch ACTION_UP")
                        //stop moving left
                        mPresenter?.controlAxisStop(this.addr)
                        isAxisLeftPressing = false
                        axisLeftPressTime = 0
                        removeAllCallbacks()

                        mIvLeft.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            mIvUp.setOnTouchListener { _, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisUpPressing = true
                        axisUpPressTime = 0
                        removeAllCallbacks()
                        performOneDegree(128)

                        mIvUp.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        //stop moving up
                        mPresenter?.controlAxisStop(this.addr)
                        isAxisUpPressing = false
                        axisUpPressTime = 0
                        removeAllCallbacks()

                        mIvUp.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            mIvRight.setOnTouchListener { _, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        LogUtil.d("right touch ACTION_DOWN")
                        isAxisRightPressing = true
                        axisRightPressTime = 0
                        removeAllCallbacks()
                        performOneDegree(16)

                        mIvRight.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        LogUtil.d("right touch ACTION_UP")
                        //stop moving right
                        mPresenter?.controlAxisStop(this.addr)
                        isAxisRightPressing = false
                        axisRightPressTime = 0
                        removeAllCallbacks()

                        mIvRight.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            mIvDown.setOnTouchListener { _, event ->
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisDownPressing = true
                        axisDownPressTime = 0
                        removeAllCallbacks()
                        performOneDegree(64)

                        mIvDown.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        //stop moving down
                        mPresenter?.controlAxisStop(this.addr)
                        isAxisDownPressing = false
                        axisDownPressTime = 0
                        removeAllCallbacks()

                        mIvDown.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            // The dialog is dismissed before the settings screen opens, with this fragment as the
            // result target; onActivityResult then receives the new name under
            // REQUEST_CODE_FIXTURE_SETTINGS.
            ivSettings.setOnClickListener {
                dismiss()
                MainContainerActivity.openFixtureSettingFragmentForResult(this@FixtureMotorizedDialog, this.addr.toString())
            }

            // A short tap recalls a preset, and performPresetSuccess then refreshes the controls
            // from the returned state. A long press asks for confirmation, shows a loading
            // indicator and saves the fixture's current state as that preset;
            // showConfigPresetSuccess or showConfigPresetFail then dismisses the loading
            // indicator. Presets 2 to 4 repeat this pattern.
            mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(this@apply.addr, PRESET_NUM_ONE)
                }
            })

            mBtPreset1.setOnLongClickListener {
                LogUtil.d("preset1 long click.")
                showMsgDialog(getString(R.string.WAC_STRUT),
                        String.format(getString(R.string.saving_preset_format), getString(R.string.preset1)),
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            showLoading(null, null, false)
                            mPresenter?.configPreset(this@apply.addr, PRESET_NUM_ONE)
                        },
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                        }, true, true)
                // Returning true consumes the long press, so the short-tap listener does not also
                // fire.
                true
            }

            mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset2 short click.")
                    mPresenter?.performPreset(this@apply.addr, PRESET_NUM_TWO)
                }
            })

            mBtPreset2.setOnLongClickListener {
                LogUtil.d("preset2 long click.")
                showMsgDialog(getString(R.string.WAC_STRUT),
                        String.format(getString(R.string.saving_preset_format), getString(R.string.preset2)),
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            showLoading(null, null, false)
                            mPresenter?.configPreset(this@apply.addr, PRESET_NUM_TWO)
                        },
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                        }, true, true)
                true
            }

            mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset3 short click.")
                    mPresenter?.performPreset(this@apply.addr, PRESET_NUM_THREE)
                }
            })

            mBtPreset3.setOnLongClickListener {
                LogUtil.d("preset3 long click.")
                showMsgDialog(getString(R.string.WAC_STRUT),
                        String.format(getString(R.string.saving_preset_format), getString(R.string.preset3)),
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            showLoading(null, null, false)
                            mPresenter?.configPreset(this@apply.addr, PRESET_NUM_THREE)
                        },
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                        }, true, true)
                true
            }

            mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset4 short click.")
                    mPresenter?.performPreset(this@apply.addr, PRESET_NUM_FOUR)
                }
            })

            mBtPreset4.setOnLongClickListener {
                LogUtil.d("preset4 long click.")
                showMsgDialog(getString(R.string.WAC_STRUT),
                        String.format(getString(R.string.saving_preset_format), getString(R.string.preset4)),
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            showLoading(null, null, false)
                            mPresenter?.configPreset(this@apply.addr, PRESET_NUM_FOUR)
                        },
                        DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                        }, true, true)
                true
            }

            // Buttons for presets already saved on the fixture get the filled background;
            // positions outside 1..4 change nothing.
            this.presetInfo?.let {
                if (it.isNotEmpty()) {
                    it.forEach { presetInfo ->
                        updatePresetUI(presetInfo.position)
                    }
                }
            }
        }
        // The interval starts even when no fixture record was found; with no arrow listeners set,
        // its flags stay false and it sends nothing.
        startControlAxisInterval()
    }

    /**
     * Does nothing when the fragment is detached from its context. An unknown position matches no
     * branch and leaves all four buttons unchanged.
     */
    private fun updatePresetUI(position: Int) {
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

    override fun showLevel(level: Int) {
    }

    override fun showOnOff(isOn: Boolean) {
    }

    /**
     * Zoom commands always carry the brightness level, with a floor of 10 as in the power
     * commands.
     */
    private fun sendZoomAndLevel(addr: Int, currentZoom: Int) {
        val currentLevel = mSbBrightness.progress.coerceAtLeast(10)
        mPresenter?.setZoom(addr, currentZoom, currentLevel)
    }

    /**
     * The new level is clamped to 10..10000; for example, progress 9995 plus 100 gives 10000. The
     * command is sent before updateControlUI marks power on, so when power was off,
     * sendControlData sends a turn-on command with this level instead of setLevel.
     */
    internal fun brightnessAdd(fixtureObject: FixtureObject, step: Int) {
        val currentLevel = (mSbBrightness.progress+step).coerceAtLeast(10).coerceAtMost(10000)
        sendControlData(fixtureObject, currentLevel)
        updateControlUI(fixtureObject, true, currentLevel)
    }

    /**
     * Only the floor is needed because subtracting cannot exceed the maximum; for example,
     * progress 40 minus 100 gives -60, which is raised to 10.
     */
    internal fun brightnessSub(fixtureObject: FixtureObject, step: Int) {
        val currentLevel = (mSbBrightness.progress-step).coerceAtLeast(10)
        sendControlData(fixtureObject, currentLevel)
        updateControlUI(fixtureObject, true, currentLevel)
    }

    /**
     * When power is marked on, only the level is sent; when it is off, a turn-on command carrying
     * the level is sent.
     */
    private fun sendControlData(fixtureObject: FixtureObject, currentLevel: Int) {
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(fixtureObject.addr, currentLevel)
        } else {
            mPresenter?.turnOnOff(fixtureObject.addr, currentLevel, true)
        }
    }

    /**
     * Used on opening and after a preset recall. Unlike updateControlUI, it also sets zoom from
     * the given state and can show power as off.
     */
    private fun initStates(level: Int, status: Boolean, zoom: Int) {
        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        val imageUtils = ImageUtils
        imageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)

        mSbZoom.progress = zoom
        mTvZoomPercent.text = convertZoomToPercent(zoom)
    }

    private fun updateControlUI(fixtureObject: FixtureObject, status: Boolean, level: Int) {
        mTvLevelPercent.text = convertLevelToPercent(level)
        // Setting progress here does not re-emit through RxSeekBar.userChanges, because those
        // changes do not come from the user.
        mSbBrightness.progress = level
        val imageUtils = ImageUtils
        imageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
    }

    /**
     * Changing zoom always marks power on and redraws the light icon as on at the current
     * brightness.
     */
    private fun updateZoomUI(zoom: Int) {
        openPower()
        val imageUtils = ImageUtils
        imageUtils.setImageColor(mIvLight, true, mSbBrightness.progress)

        mTvZoomPercent.text = convertZoomToPercent(zoom)
        mSbZoom.progress = zoom
    }

    private fun convertLevelToPercent(level: Int): String {
        // The level is shown as a share of 10000 with at most one decimal place; for example, 2550
        // becomes 25.5%, and 10 becomes 0.1%.
        val decimalFormat = DecimalFormat("#.#%")
        return decimalFormat.format(level.toFloat() / 10000F)
    }

    // Maps zoom 0..255 to a beam angle of 15..50 degrees
    private fun convertZoomToPercent(zoom: Int): String {
        // Worked example: zoom 128 gives 15 + 128 / 255 × 35 = 32.57, which is truncated to 32°.
        return (15 + zoom.toFloat() / 255F * 35).toInt().toString() + "°"
    }

    /**
     * Axis commands pass the step in degrees and the fixture's stored circle times for both axes;
     * nothing is sent once mFixtureObject has been cleared in onDestroyView.
     */
    private fun performOneDegree(axisType: Int) {
        mFixtureObject?.let {
            mPresenter?.setAxis(it.addr, axisType, 1, it.upDownCircleTime, it.leftRightCircleTime)
        }
    }
    private fun performTenDegree(axisType: Int) {
        mFixtureObject?.let {
            mPresenter?.setAxis(it.addr, axisType, 10, it.upDownCircleTime, it.leftRightCircleTime)
        }
    }

    /**
     * Each end-point flag is treated as 0 or 1, and the toast shows only when a flag changes from
     * 0 to 1. For example, pre 0 and response 1 shows the toast, and a following response of 1
     * does not. Left/right is checked first, so if both flags change in the same response only one
     * toast is shown.
     */
    override fun setAxisSuccess(axis: Int, fixtureControlResponse: FixtureControlResponse) {
        val lREndPointFlag = fixtureControlResponse.state.lREndPointFlag
        val uDEndPointFlag = fixtureControlResponse.state.uDEndPointFlag
        if (preLREndPointFlag == 0 && lREndPointFlag == 1) {
            toastMsg(getString(R.string.the_motor_has_reached_the_boundary))
        } else if (preUDEndPointFlag == 0 && uDEndPointFlag == 1) {
            toastMsg(getString(R.string.the_motor_has_reached_the_boundary))
        }
        // Both previous flags are updated on every response, including a 1 to 0 change, so
        // reaching the boundary again later shows the toast again.
        preLREndPointFlag = lREndPointFlag
        preUDEndPointFlag = uDEndPointFlag
    }

    /**
     * Changes only the local power state and slider drawables; it sends no command and does not
     * emit through the power checkbox stream.
     */
    private fun openPower() {
        if (!mCbPower.isSelected) {
            mCbPower.isSelected = true
            sbDrawByStatusOn()
        }
    }

    /**
     * Power state is kept in isSelected for both views; the slider drawables are swapped, but the
     * sliders' enabled state is left unchanged.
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
     * The controls are re-seeded from the state the fixture returns after recalling the preset,
     * but only while the fragment still has a context.
     */
    override fun performPresetSuccess(addr: Int, controlResponse: FixtureControlResponse) {
        context?.let {
            initStates(controlResponse.state.level, controlResponse.state.status, controlResponse.state.zoom)
        }
    }

    override fun showConfigPresetSuccess(addr: Int, preset: Int) {
        val presetNum = getPresetNum(preset)
        updatePresetUI(preset)

        dismissLoading()

        // After a save, the fixture is read again through the presenter.
        mPresenter?.readFixture(addr)

        showMsgDialog(getString(R.string.WAC_STRUT),
                String.format(getString(R.string.saving_preset_success_format), presetNum),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                }, null, true, true)
    }

    override fun showConfigPresetFail(preset: Int) {
        val presetNum = getPresetNum(preset)

        dismissLoading()
        showMsgDialog(getString(R.string.WAC_STRUT),
                String.format(getString(R.string.saving_preset_fail_format), presetNum),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                }, null, true, true)
    }

    /**
     * Maps 1..4 to the localized preset name used in the result messages; any other value yields
     * an empty label.
     */
    fun getPresetNum(preset: Int): String {
        var presetNum = ""
        when (preset) {
            PRESET_NUM_ONE -> {
                presetNum = getString(R.string.preset1)
            }
            PRESET_NUM_TWO -> {
                presetNum = getString(R.string.preset2)
            }
            PRESET_NUM_THREE -> {
                presetNum = getString(R.string.preset3)
            }
            PRESET_NUM_FOUR -> {
                presetNum = getString(R.string.preset4)
            }
        }
        return presetNum
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_FIXTURE_SETTINGS -> {
                    // The new name arrives as the string form of the result Intent's data Uri; a
                    // missing or empty value leaves the title unchanged.
                    val fixtureName = data?.data?.toString()
                    if (!fixtureName.isNullOrEmpty()) {
                        mTvTitle.text = fixtureName
                    }
                }
                else -> return
            }
        }
    }

    private fun sbDrawByStatusOn() {
        mSbBrightness.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_enable, null)
        mSbBrightness.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_press, null)
        mSbZoom.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_enable, null)
        mSbZoom.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_press, null)
    }

    private fun sbDrawByStatusOff() {
        mSbBrightness.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_disable, null)
        mSbBrightness.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_disable, null)
        mSbZoom.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_disable, null)
        mSbZoom.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_disable, null)
    }

    //最小化 最大化 回调
    override fun onPause() {
        super.onPause()
        // An arrow's ACTION_UP may not arrive once the dialog is paused, so a stop command is sent
        // when any direction is still held. The flags are then cleared so that the interval and
        // the runnables stop sending steps.
        removeAllCallbacks()
        if (isAxisLeftPressing || isAxisUpPressing || isAxisRightPressing || isAxisDownPressing) {
            mPresenter?.controlAxisStop(mAddr)
        }
        isAxisLeftPressing = false
        isAxisUpPressing = false
        isAxisRightPressing = false
        isAxisDownPressing = false
        setIvColorNormal()
    }

    private fun setIvColorNormal() {
        mIvLeft.setBackgroundColor(Color.TRANSPARENT)
        mIvRight.setBackgroundColor(Color.TRANSPARENT)
        mIvUp.setBackgroundColor(Color.TRANSPARENT)
        mIvDown.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Realm is closed here; after this, mFixtureObject must not be read, and onDestroyView has
        // already set it to null.
        mRealm?.close()
        mRealm = null
        removeAllCallbacks()
        // Clearing both containers disposes the control streams and the axis interval, so no tick
        // or throttled emission calls the presenter after destruction.
        mCompositeDisposable.clear()
        mControlAxisIntervalDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }

    fun removeAllCallbacks() {
        mHandler.removeCallbacks(mUpRunnable)
        mHandler.removeCallbacks(mDownRunnable)
        mHandler.removeCallbacks(mLeftRunnable)
        mHandler.removeCallbacks(mRightRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here, and clearing the fixture, stops presenter callbacks from touching views
        // that no longer exist; performOneDegree and performTenDegree then send nothing.
        mPresenter?.detach()
        mFixtureObject = null
    }

}
