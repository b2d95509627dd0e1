/*
 * Drives one lighting group in two modes chosen by mTuneColorSW. When it is checked the mode is
 * RGB: an HSV colour picker is shown and the brightness bar runs 0 to 100. When it is unchecked
 * the mode is colour temperature: an arc is shown and the bar runs 10 to 10000. The group comes
 * from GroupDbUtils, and its first fixture gives the default values and the temperature range;
 * values already held on RGBGroupBaseDialog take precedence over both. initViews finds the views
 * and turns user input into throttled RxBinding streams that call the presenter, onFragmentLoad
 * refills the UI from stored state, and onFragmentLoadStop writes the picker colour back to
 * RGBGroupBaseDialog.
 */
package com.zentetec.light.strut.fragment.control.rgbControl.group

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorListener
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.ColorTempArc
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.light.strut.fragment.control.rgbControl.fixture.LazyFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Implements the presenter's view contract, but showLevel and showOnOff are empty, so presenter
 * callbacks never change the UI; every UI value is set from local input or stored state.
 */
open class RGBGroupColorSelectFragment : LazyFragment(), RGBControlBaseContract.View {

    companion object {
        private const val TAG = "RGBGroupColorSelectFragment"

        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        @JvmStatic
        fun newInstance(address: Int, isForAutomation: Boolean): RGBGroupColorSelectFragment {
            val fragment = RGBGroupColorSelectFragment()
            val arg = Bundle()
            arg.putInt(ARG_GROUP_ADDRESS, address)
            arg.putBoolean(ARG_IS_FOR_AUTOMATION, isForAutomation)
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Stays -1 when no address argument is given, and that value is still passed to
     * GroupDbUtils.getGroup.
     */
    private var mGroupAddress = -1
    private var mGroupObject: GroupObject? = null

    private var mPresenter: RGBGroupControlPresenter? = null

    /**
     * Set from ARG_IS_FOR_AUTOMATION in onCreate; it is protected, so subclasses can read it.
     */
    protected var isForAuto = false

    private lateinit var mIvLight: ImageView
    protected lateinit var mSbBrightness: SeekBar
    private lateinit var mCbPower: CheckBox
    /**
     * The add and sub buttons are CheckBoxes, so each tap toggles the checked state, and the
     * streams in initViews treat either change as one press.
     */
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mTvLevelPercent: TextView
    /**
     * Checked means RGB mode and unchecked means colour-temperature mode; most methods below
     * branch on this one flag.
     */
    internal lateinit var mTuneColorSW: Switch
    /**
     * Holds every stream subscription; it is cleared only in onDestroy, not in onDestroyView.
     */
    protected val mCompositeDisposable = CompositeDisposable()
    /**
     * Remembers the current switch subscription so setSwitchListener can drop it before adding a
     * new one, since initViews and onFragmentLoad both call it.
     */
    private var mSwitchDisposable: Disposable? = null

    /**
     * Default bounds of the colour temperature range, used until the first fixture's
     * colorTempStepsTable supplies its first and last colorStepsValue.
     */
    private var COLOR_TEMP_PERCENT_MIN = 2700
    private var COLOR_TEMP_PERCENT_MAX = 6500

    /**
     * Main-looper handler for the delayed picker updates; its callbacks are removed in
     * onFragmentLoadStop and onDestroyView.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.fragment_rgb_color_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter = RGBGroupControlPresenter()

        arguments?.let {
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS, mGroupAddress)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
        }
    }

    /**
     * The selected state of mCbPower is also the group's on/off state, which the power stream and
     * sendControlData read back; subclasses may override this to change more controls.
     */
    protected open fun setControlEnable(fixtureIsWorking: Boolean) {
        mSbBrightness.isSelected = fixtureIsWorking
        mCbPower.isSelected = fixtureIsWorking
        mIvLight.isEnabled = fixtureIsWorking
    }

    override fun initViews() {
        // Attaches the presenter before any stream below is able to call it.
        mPresenter?.attach(this)
        setToolbarBackButton(false, false)

        mIvLight = findView(R.id.iv_light_brightness_rgb)
        mSbBrightness = findView(R.id.sb_light_brightness)
        mCbPower = findView(R.id.cb_light_power)
        mIvBrightnessAdd = findView(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = findView(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = findView(R.id.tv_light_level_percent)
        mTuneColorSW = findView(R.id.switch_tune_and_color)

        // If the group is missing or has no fixtures, no listener is wired at all; only the first
        // fixture supplies defaults and the temperature range.
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        mGroupObject?.let { group ->
            val listFixtures = group.listFixtures
            if (listFixtures.isNullOrEmpty()) return@let
            val fixtureObject = listFixtures[0]
            if (fixtureObject != null) {
                // The first table entry sets the minimum and the last entry sets the maximum; a
                // null or empty table keeps the value already there.
                COLOR_TEMP_PERCENT_MIN = fixtureObject.colorTempStepsTable?.firstOrNull()?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
                COLOR_TEMP_PERCENT_MAX = fixtureObject.colorTempStepsTable?.lastOrNull()?.colorStepsValue ?: COLOR_TEMP_PERCENT_MAX

                // Only changes made by the user send a command, so colours set from code
                // (selectByHsvColor) do not echo back to the lights.
                requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).setColorListener(ColorListener { color, fromUser ->
                    LogUtil.d("group setColorListener=$fromUser,hsv=$color")
                    if (fromUser) {
                        // Extract RGB values from the adjusted color
                        val red = Color.red(color)
                        val green = Color.green(color)
                        val blue = Color.blue(color)

                        // Convert RGB to HSV
                        val hsv = FloatArray(3)
                        Color.RGBToHSV(red, green, blue, hsv)

                        // Adjust Value based on brightness percentage
                        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
                        decimalFormat.roundingMode = RoundingMode.HALF_UP

                        val h = hsv[0]
                        val s = hsv[1]
                        // Discards the picker's brightness and uses the bar instead: progress 57
                        // becomes V 0.57 ("0.##", HALF_UP), while hue and saturation stay as
                        // picked.
                        val v = decimalFormat.format((mSbBrightness.progress / 100.0f)).toFloat()
                        val adjustedHSV = floatArrayOf(h, s, v)
                        val hsvColorValue = Color.HSVToColor(adjustedHSV)

                        val sendRed = Color.red(hsvColorValue)
                        val sendGreen = Color.green(hsvColorValue)
                        val sendBlue = Color.blue(hsvColorValue)

                        // For example, pure red picked with the bar at 50 is sent as red at about
                        // half intensity.
                        mPresenter?.setRGBValue(mGroupAddress, sendRed, sendGreen, sendBlue)
                    }
                })

                setSwitchListener(fixtureObject, group)

                requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).setPercentListener { percent ->
                    LogUtil.d("color_temp_slide percenter =" + percent)
                    // Maps the arc fraction linearly onto the range: 0.5 with 2700..6500 gives 0.5
                    // × 3800 + 2700 = 4600, clamped to the bounds.
                    val temperature =
                        (percent * (COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN) + COLOR_TEMP_PERCENT_MIN).roundToInt()
                            .coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(
                                COLOR_TEMP_PERCENT_MAX)
                    // The bar's progress is clamped to the temperature-mode level range 10..10000
                    // before it is sent; updateControlUI then redraws the label and bar.
                    var level = mSbBrightness.progress.coerceAtLeast(10).coerceAtMost(10000)
                    mPresenter?.controlGroupColorTempK(mGroupAddress, temperature, level)
                    updateControlUI(mSbBrightness.progress, true)
                }

                // skip(1) drops the value RxBinding emits as soon as it subscribes. isSelected is
                // flipped in doOnNext, before the 500 ms throttle, so every tap toggles the state
                // even when the throttle drops the event itself.
                val power =
                    RxCompoundButton.checkedChanges(mCbPower).skip(1)
                        .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                // Reads the toggled isSelected rather than the emitted checked value, so on/off
                // follows the flip made above.
                mCompositeDisposable.add(power.subscribe { checked ->

                    setControlEnable(mCbPower.isSelected)
                    controlStatusAndBrightness(fixtureObject, group, mCbPower.isSelected, mSbBrightness.progress)
                })

                // userChanges ignores progress set from code. The label updates on every event
                // (for example 2500 shows "25%" in temperature mode), but commands are throttled
                // to one per second.
                val seekBar =
                    RxSeekBar.userChanges(mSbBrightness).skip(1)
                        .doOnNext { level ->
                            if (mTuneColorSW.isChecked) {
                                val tempLevel: Int = level.coerceAtLeast(0).coerceAtMost(100)
                                mTvLevelPercent.text = String.format("%s%%", tempLevel)
                            } else {
                                val tempLevel: Int = level.coerceAtLeast(10).coerceAtMost(10000)
                                mTvLevelPercent.text = convertLevelToPercent(tempLevel)
                            }
                            setControlEnable(true)
                        }.throttleLatest(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                // Sends with status true, so dragging the bar also sends the group an "on"
                // command.
                mCompositeDisposable.add(seekBar.subscribe { level ->
                    controlStatusAndBrightness(fixtureObject, group, true, level)
                })

                // Presses closer than 550 ms to the previous one use the larger step
                var currentSubTime = 0L
                 // The first press compares against 0, so its gap is always large and it uses the
                 // small step; taps on the sub button within 550 ms of the last handled one use
                 // the larger step, 5 in RGB or 500 in temperature mode.
                 mCompositeDisposable.add(
                    RxCompoundButton.checkedChanges(mIvBrightnessSub).skip(1)
                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val pressTime: Long = System.currentTimeMillis() - currentSubTime
                            if (pressTime > 550) {
                                brightnessSub(group, fixtureObject, if (mTuneColorSW.isChecked) 1 else 10)
                            } else {
                                brightnessSub(group, fixtureObject, if (mTuneColorSW.isChecked) 5 else 500)
                            }
                            currentSubTime = System.currentTimeMillis()
                        }
                )

                // Same timing rule as the sub button, but raises the level; each button keeps its
                // own last-press time.
                var currentAddTime = 0L
                 mCompositeDisposable.add(
                    RxCompoundButton.checkedChanges(mIvBrightnessAdd).skip(1)
                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val pressTime: Long = System.currentTimeMillis() - currentAddTime
                            if (pressTime > 550) {
                                brightnessAdd(group, fixtureObject, if (mTuneColorSW.isChecked) 1 else 10)
                            } else {
                                brightnessAdd(group, fixtureObject, if (mTuneColorSW.isChecked) 5 else 500)
                            }
                            currentAddTime = System.currentTimeMillis()
                        }
                )


            }
        }

        super.initViews()
    }

    /**
     * Each switch change first swaps the visible control, the bar range and
     * RGBGroupBaseDialog.mCtMode, then sets the bar and label from stored values. After a 500 ms
     * throttle it sends one command for the new mode.
     */
    private fun setSwitchListener(
        fixtureObject: FixtureObject, groupObj: GroupObject
    ) {
        mSwitchDisposable?.let { mCompositeDisposable.remove(it) }
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mTuneColorSW).skip(1)
            .doOnNext { isChecked ->
                if (isChecked) {
                    requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).visibility = View.GONE
                    requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility = View.VISIBLE
                    // Stores the mode on RGBGroupBaseDialog, which onFragmentLoad reads first when
                    // it restores the switch.
                    RGBGroupBaseDialog.mCtMode = false
                    // The new max is set before progress is assigned at the end of doOnNext; a
                    // SeekBar clamps progress to its current max, so setting progress first would
                    // cap a temperature level of 5000 at 100.
                    mSbBrightness.max = 100
                } else {
                    requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility = View.GONE
                    requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).visibility = View.VISIBLE
                    RGBGroupBaseDialog.mCtMode = true
                    mSbBrightness.max = 10000
                }
                setControlEnable(true)
                val level: Int
                if (isChecked) {
                    val r = RGBGroupBaseDialog.mRed ?: fixtureObject.red
                    val g = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
                    val b = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue
                    val hsv = FloatArray(3)
                    Color.RGBToHSV(r, g, b, hsv)
                    // HSV value as a percent: a stored colour with V 0.8 puts the bar at 80.
                    val hsVal = (hsv[2] * 100).toInt()
                    level = hsVal.coerceAtLeast(0).coerceAtMost(100)
                    mTvLevelPercent.text = String.format("%s%%", level)
                    val colorInt = Color.rgb(r, g, b)
                    // After a 1 s delay the picker is shown again at the stored colour, but only
                    // if it is still visible, in case the user switched back in the meantime.
                    mHandler.postDelayed({
                        if(requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility == View.VISIBLE) {
                            requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).setHsvPaletteDrawable()
                            requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).selectByHsvColor(colorInt)
                        }
                    }, 1000)
                } else {
                    // Stored temperature and level on RGBGroupBaseDialog win over the fixture's
                    // own values.
                    val ctValue = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
                    val brightnessLevel = RGBGroupBaseDialog.mLightLevel ?: fixtureObject.level
                    level = brightnessLevel.coerceAtLeast(10).coerceAtMost(10000)
                    mTvLevelPercent.text = convertLevelToPercent(level)
                    // Converts the temperature back to an arc fraction: 4600 in 2700..6500 gives
                    // 1900 / 3800, formatted "#.00" as 0.50.
                    requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).setTempPercent(
                        DecimalFormat("#.00", DecimalFormatSymbols(Locale.US)).format(
                            (ctValue - COLOR_TEMP_PERCENT_MIN).toDouble() / (COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN))
                            .toDouble())
                }
                mSbBrightness.progress = level
            }
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs after the throttle, so several quick toggles send only the latest mode's
                // command.
                sendControlByModeAndUI(fixtureObject, groupObj)
            }.also { mSwitchDisposable = it })
    }

    /**
     * In RGB mode, on sends the picker's current colour at the given progress (0..100) and off
     * calls controlRGBStatus. In temperature mode the level is clamped to 10..10000 and the stored
     * temperature to the range; on sends both and off calls turnOnOff.
     */
    private fun controlStatusAndBrightness(
        fixtureObject: FixtureObject,
        groupObj: GroupObject,
        status: Boolean,
        progress: Int
    ) {
        if (mTuneColorSW.isChecked) {
            if (status) {
                sendValueData(
                    progress.coerceAtLeast(0).coerceAtMost(100),
                    groupObj.addr,
                    (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).color shr 16) and 0xFF,
                    (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).color shr 8) and 0xFF,
                    requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).color and 0xFF
                )
            } else {
                mPresenter?.controlRGBStatus(groupObj.addr, false)
            }
        } else {
            val level = progress.coerceAtLeast(10).coerceAtMost(10000)
            //progress control and status control
            var colorTempProgress = RGBGroupBaseDialog.mMixColorTemp
                ?: fixtureObject.mixColorTemp
            colorTempProgress =
                colorTempProgress.coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
                    .coerceAtMost(COLOR_TEMP_PERCENT_MAX)
            if (status) {
                mPresenter?.controlGroupColorTempK(groupObj.addr, colorTempProgress, level)
            } else {
                mPresenter?.turnOnOff(groupObj.addr, level, false)
            }
        }
    }

    /**
     * Resends the current state for the mode just chosen. RGB mode uses the stored colour from
     * RGBGroupBaseDialog or the fixture, not the picker; temperature mode raises the level to at
     * least 10.
     */
    private fun sendControlByModeAndUI(
        fixtureObject: FixtureObject,
        groupObj: GroupObject
    ) {
        if (mTuneColorSW.isChecked) {
            var currentLevel = mSbBrightness.progress
            currentLevel = currentLevel.coerceAtLeast(0)
            mSbBrightness.progress = currentLevel
            sendValueData(
                level = currentLevel,
                addr = groupObj.addr,
                sendRed = (RGBGroupBaseDialog.mRed ?: fixtureObject.red),
                sendGreen = (RGBGroupBaseDialog.mGreen ?: fixtureObject.green),
                sendBlue = (RGBGroupBaseDialog.mBlue ?: fixtureObject.blue)
            )
        } else {
            val brightness = mSbBrightness.progress
            val level = brightness.coerceAtLeast(10)
            mSbBrightness.progress = level
            mPresenter?.controlGroupColorTempK(
                groupObj.addr,
                (RGBGroupBaseDialog.mMixColorTemp
                    ?: fixtureObject.mixColorTemp).coerceAtLeast(
                    COLOR_TEMP_PERCENT_MIN
                ).coerceAtMost(COLOR_TEMP_PERCENT_MAX), level
            )
        }
    }

    /**
     * Keeps the hue and saturation of the given colour and replaces its HSV value with level /
     * 100, so the brightness is carried inside the RGB values sent to the presenter.
     */
    private fun sendValueData(
        level: Int,
        addr: Int,
        sendRed: Int,
        sendGreen: Int,
        sendBlue: Int
    ) {
        val hsv = FloatArray(3)
        Color.RGBToHSV(sendRed, sendGreen, sendBlue, hsv)

        // Adjust Value based on brightness percentage
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        decimalFormat.roundingMode = RoundingMode.HALF_UP

        val h = hsv[0]
        val s = hsv[1]
        val v = decimalFormat.format((level / 100.0f)).toFloat()
        val adjustedHSV = floatArrayOf(h, s, v)
        val hsvColorValue = Color.HSVToColor(adjustedHSV)

        val red = Color.red(hsvColorValue)
        val green = Color.green(hsvColorValue)
        val blue = Color.blue(hsvColorValue)
        mPresenter?.setRGBValue(addr, red, green, blue)
    }

    override fun showLevel(level: Int) { }

    override fun showOnOff(onOff: Boolean) { }

    /**
     * Data loading is done in onFragmentLoad instead.
     */
    override fun lazyFetchData() { }

    /**
     * Rebuilds the whole UI from stored state each time the page loads; the bare return exits the
     * method when the group has no fixtures.
     */
    override fun onFragmentLoad() {
        super.onFragmentLoad()
        LogUtil.d("onFragmentLoad")
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        var level: Int
        mGroupObject?.let { group ->
            val listFixtures = group.listFixtures
            if (listFixtures.isNullOrEmpty()) return
            val fixtureObject = listFixtures[0]
            if (fixtureObject != null) {
                COLOR_TEMP_PERCENT_MIN = fixtureObject.colorTempStepsTable?.firstOrNull()?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
                COLOR_TEMP_PERCENT_MAX = fixtureObject.colorTempStepsTable?.lastOrNull()?.colorStepsValue ?: COLOR_TEMP_PERCENT_MAX
                // Removing the listener that RxBinding installed stops the isChecked change below
                // from reaching the old switch stream and sending a command; setSwitchListener
                // then subscribes again.
                mTuneColorSW.setOnCheckedChangeListener(null)
                // The switch is checked when the mode is not colour temperature; a null mCtMode
                // falls back to the fixture's isCtmode.
                mTuneColorSW.isChecked = !(RGBGroupBaseDialog.mCtMode ?: fixtureObject.isCtmode)
                setSwitchListener(fixtureObject, group)

                // Uses the stored temperature if there is one, otherwise the group-wide value from
                // GroupObjectUtils.
                val temp = RGBGroupBaseDialog.mMixColorTemp ?: GroupObjectUtils.getGroupColorTemp(group)
                requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).setTempPercent(
                    DecimalFormat("#.00", DecimalFormatSymbols(Locale.US)).format(
                        (temp - COLOR_TEMP_PERCENT_MIN).toDouble() / (COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN))
                        .toDouble())

                // Stored on/off status is preferred over the status computed from the group.
                val isFixtureWorking = RGBGroupBaseDialog.mStatus ?: GroupObjectUtils.getGroupStatus(group)
                if (mTuneColorSW.isChecked) {
                    requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).visibility = View.GONE
                    requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility = View.VISIBLE
                    mSbBrightness.max = 100
                } else {
                    requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility = View.GONE
                    requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).visibility = View.VISIBLE
                    mSbBrightness.max = 10000
                }
                val r = RGBGroupBaseDialog.mRed ?: fixtureObject.red
                val g = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
                val b = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue

                val colorInt = Color.rgb(r, g, b)
                // The same delayed picker refresh as the switch handler, also cancelled in
                // onFragmentLoadStop.
                mHandler.postDelayed({
                    if(requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility == View.VISIBLE) {
                        requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).setHsvPaletteDrawable()
                        requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).selectByHsvColor(colorInt)
                    }
                }, 1000)

                setControlEnable(isFixtureWorking)
                if (mTuneColorSW.isChecked) {
                    mSbBrightness.max = 100
                    val hsv = FloatArray(3)
                    Color.RGBToHSV(r, g, b, hsv)
                    val hsVal = (hsv[2] * 100).toInt()
                    level = hsVal.coerceAtLeast(0).coerceAtMost(100)
                    mTvLevelPercent.text = String.format("%s%%", level)
                } else {
                    mSbBrightness.max = 10000
                    // In temperature mode the bar starts from the stored level or the group's
                    // average level, clamped to 10..10000.
                    val temp = RGBGroupBaseDialog.mLightLevel ?: GroupObjectUtils.getGroupAvgLevel(group)
                    level = temp.coerceAtLeast(10).coerceAtMost(10000)
                    mTvLevelPercent.text = convertLevelToPercent(level)
                }
                // Set after max was set for the mode, so it is not clamped by the other mode's
                // range.
                mSbBrightness.progress = level
            }
        }
    }

    /**
     * Saves the picker's current colour bytes to RGBGroupBaseDialog and cancels any pending picker
     * refresh before the page is left.
     */
    override fun onFragmentLoadStop() {
        super.onFragmentLoadStop()
        LogUtil.d("onFragmentLoadStop")
        RGBGroupBaseDialog.mColorPanRed = (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).color shr 16) and 0xFF
        RGBGroupBaseDialog.mColorPanGreen = (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).color shr 8) and 0xFF
        RGBGroupBaseDialog.mColorPanBlue = (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).color and 0xFF)
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Raises the bar by step, clamps it to the mode's range and sends it: in RGB mode 98 + 5 gives
     * 100, and in temperature mode 9800 + 500 gives 10000, sent with the stored temperature.
     */
    internal fun brightnessAdd(groupObj: GroupObject, fixtureObject: FixtureObject, step: Int) {
        if (mTuneColorSW.isChecked) {
            val level = (mSbBrightness.progress + step).coerceAtLeast(0).coerceAtMost(100)
            mSbBrightness.progress = level
            sendValueData(level, groupObj.addr,
                (RGBGroupBaseDialog.mRed ?: fixtureObject.red),
                (RGBGroupBaseDialog.mGreen ?: fixtureObject.green),
                (RGBGroupBaseDialog.mBlue ?: fixtureObject.blue)
            )
        } else {
            val brightnessLevel = mSbBrightness.progress + step
            val level = brightnessLevel.coerceAtLeast(10).coerceAtMost(10000)
            mSbBrightness.progress = level
            mPresenter?.controlGroupColorTempK(
                groupObj.addr,
                (RGBGroupBaseDialog.mMixColorTemp
                    ?: fixtureObject.mixColorTemp).coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
                    .coerceAtMost(COLOR_TEMP_PERCENT_MAX), level
            )
        }
        updateControlUI(mSbBrightness.progress, true)
    }

    /**
     * Lowers the bar by step with the same clamping: in temperature mode 400 − 500 becomes 10, and
     * in RGB mode 3 − 5 becomes 0.
     */
    internal fun brightnessSub(groupObj: GroupObject, fixtureObject: FixtureObject, step: Int) {
        if (mTuneColorSW.isChecked) {
            val bright = (mSbBrightness.progress - step).coerceAtLeast(0).coerceAtMost(100)
            mSbBrightness.progress = bright
            sendValueData(bright, groupObj.addr,
                (RGBGroupBaseDialog.mRed ?: fixtureObject.red),
                (RGBGroupBaseDialog.mGreen ?: fixtureObject.green),
                (RGBGroupBaseDialog.mBlue ?: fixtureObject.blue)
            )
        } else {
            val brightnessLevel = mSbBrightness.progress - step
            val bright = brightnessLevel.coerceAtLeast(10).coerceAtMost(10000)
            mSbBrightness.progress = bright
            mPresenter?.controlGroupColorTempK(
                groupObj.addr,
                (RGBGroupBaseDialog.mMixColorTemp
                    ?: fixtureObject.mixColorTemp).coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
                    .coerceAtMost(COLOR_TEMP_PERCENT_MAX), bright
            )
        }
        updateControlUI(mSbBrightness.progress, true)
    }

    /**
     * When the group is marked on, only the level is sent; otherwise turnOnOff is sent with true
     * together with the level.
     */
    private fun sendControlData(groupObj: GroupObject, currentLevel: Int) {
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, currentLevel)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, currentLevel, true)
        }
    }

    /**
     * Clamps level to the current mode's range, writes the label and bar, and then sets the
     * enabled look.
     */
    private fun updateControlUI(level: Int, isFixtureWorking: Boolean) {
        var progress = level
        if (mTuneColorSW.isChecked) {
            progress = progress.coerceAtLeast(0).coerceAtMost(100)
            mTvLevelPercent.text = String.format("%s%%", progress)
        } else {
            progress = progress.coerceAtLeast(10).coerceAtMost(10000)
            mTvLevelPercent.text = convertLevelToPercent(progress)
        }
        mSbBrightness.progress = progress
        setControlEnable(isFixtureWorking)
    }

    /**
     * Shows a 0..10000 level as a percent with one decimal: 5000 gives "50%" and 10 gives "0.1%".
     */
    private fun convertLevelToPercent(level: Int): String {
        val decimalFormat = DecimalFormat("#.#%")
        return decimalFormat.format(level.coerceAtMost(10000) / 10000F)
    }

    /**
     * Detaches the presenter and drops pending picker refreshes once the view is gone, since those
     * callbacks call requireView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every stream subscription while leaving the container usable.
        mCompositeDisposable.clear()
        mGroupObject = null

        mPresenter?.destroy()
        mPresenter = null
    }
}
