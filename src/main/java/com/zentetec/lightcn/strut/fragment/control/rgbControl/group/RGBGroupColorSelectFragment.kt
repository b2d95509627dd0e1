/*
 * Provides a group lighting control page with two modes chosen by a switch. Color mode shows an
 * HSV color picker and a 0..100 brightness bar. Color-temperature mode shows an arc slider and a
 * 10..10000 level bar. initViews wires RxBinding streams from the switch, power checkbox, seek bar
 * and step buttons to RGBGroupControlPresenter, and onFragmentLoad restores the mode and values
 * each time the page loads. Current values are read first from static fields on RGBGroupBaseDialog
 * and fall back to the group's first fixture or to group-wide values. The Kelvin bounds come from
 * that fixture's steps table and must be set before any percent-to-Kelvin conversion.
 */
package com.zentetec.lightcn.strut.fragment.control.rgbControl.group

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
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.view.ColorTempArc
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.lightcn.strut.fragment.control.rgbControl.fixture.LazyFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Acts as the presenter's view, but showOnOff and showLevel are empty, so presenter callbacks do
 * not update this page; all UI state is driven by the local handlers.
 */
open class RGBGroupColorSelectFragment : LazyFragment(), RGBControlBaseContract.View {
    companion object {
        private const val TAG = "RGBGroupColorSelectFragment"
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        /**
         * Packs the group address and automation flag into the arguments bundle so they survive
         * fragment re-creation; onCreate reads them back.
         */
        @JvmStatic
        fun newInstance(address: Int, isForAuto: Boolean): RGBGroupColorSelectFragment {
            val fragment = RGBGroupColorSelectFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_GROUP_ADDRESS, address)
            bundle.putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, then destroyed and
     * nulled in onDestroy; every call goes through ?. so calls are skipped once it is null.
     */
    private var mPresenter: RGBGroupControlPresenter? = null
    protected lateinit var mSbBrightness: SeekBar
    private lateinit var mCbPower: CheckBox
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mTvLevelPercent: TextView
    private lateinit var mIvLight: ImageView
    private lateinit var mTuneColorSW: Switch
    protected var isForAuto = false
    /**
     * Holds every Rx subscription made in initViews and setSwitchListener; cleared in onDestroy.
     */
    protected val mCompositeDisposable = CompositeDisposable()
    private var mGroupObject: GroupObject? = null
    /**
     * Stays -1 when no address argument was supplied, and is then passed to GroupDbUtils.getGroup
     * as is.
     */
    private var mGroupAddress = -1

    /**
     * Kelvin bounds for the arc. These defaults are replaced by the first and last colorStepsValue
     * of the first fixture's colorTempStepsTable when that table is non-empty. Every arc percent
     * conversion divides by MAX - MIN.
     */
    private var COLOR_TEMP_PERCENT_MIN = 2700
    private var COLOR_TEMP_PERCENT_MAX = 6500
    /**
     * Main-thread handler for the delayed color-picker updates; its pending callbacks are removed
     * in onFragmentLoadStop and onDestroyView.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.fragment_rgb_color_select
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = RGBGroupControlPresenter()
        // Without arguments the address stays -1 and isForAuto stays false.
        if (arguments != null) {
            mGroupAddress = requireArguments().getInt(ARG_GROUP_ADDRESS, mGroupAddress)
            isForAuto = requireArguments().getBoolean(ARG_IS_FOR_AUTOMATION)
        }
    }

    override fun initViews() {
        // Attached before any listener below can call the presenter.
        mPresenter?.attach(this)
        setToolbarBackButton(false, false)
        mIvLight = findView(R.id.iv_light_brightness_rgb)
        mSbBrightness = findView(R.id.sb_light_brightness)
        mCbPower = findView(R.id.cb_light_power)
        mIvBrightnessAdd = findView(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = findView(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = findView(R.id.tv_light_level_percent)
        mTuneColorSW = findView(R.id.switch_tune_and_color)
        // Group is loaded from the database by address; a null group is handled like one with no
        // fixtures.
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        val list = mGroupObject?.listFixtures
        // With no fixture none of the listeners are wired, so the controls send nothing;
        // super.initViews still runs on every path.
        if (list.isNullOrEmpty()) {
            super.initViews()
            return
        }
        // The first fixture stands in for the whole group: it supplies the Kelvin range and the
        // fallback color, temperature and level values.
        val fixtureObject = list[0]
        if (fixtureObject == null) {
            super.initViews()
            return
        }
        val groupObj: GroupObject = mGroupObject!!
        // For example, a table whose steps run from 3000 to 5700 makes the range 3000..5700; a
        // null first or last entry keeps the current bound.
        COLOR_TEMP_PERCENT_MIN = if (!fixtureObject.colorTempStepsTable.isNullOrEmpty()) {
            fixtureObject?.colorTempStepsTable!![0]?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
        } else {
            COLOR_TEMP_PERCENT_MIN
        }
        COLOR_TEMP_PERCENT_MAX = if (!fixtureObject.colorTempStepsTable.isNullOrEmpty()) {
            fixtureObject?.colorTempStepsTable!![fixtureObject?.colorTempStepsTable!!.size - 1]?.colorStepsValue
                ?: COLOR_TEMP_PERCENT_MAX
        } else {
            COLOR_TEMP_PERCENT_MAX
        }
        // The picker supplies hue and saturation only; the HSV value is replaced by the brightness
        // bar, so picking a color never changes the brightness.
        requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).setColorListener(
            ColorListener { color, fromUser ->
                LogUtil.d("group setColorListener=$fromUser,hsv=$color")
                // Only events with fromUser true send a command; the others are only logged.
                if (fromUser) {
                    val sendRed: Int = Color.red(color)
                    val sendGreen: Int = Color.green(color)
                    val sendBlue: Int = Color.blue(color)
                    val hsv = floatArrayOf(0f, 0f, 0f)
                    Color.RGBToHSV(sendRed, sendGreen, sendBlue, hsv)
                    // Locale.US keeps the decimal separator a dot so toFloat can parse the string;
                    // HALF_UP rounds to two places, e.g. progress 57 gives 0.57.
                    val format = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
                    format.roundingMode = RoundingMode.HALF_UP
                    val str: String = format.format(mSbBrightness.progress / 100f)
                    val value: Float = str.toFloat()
                    val sendValue = floatArrayOf(hsv[0], hsv[1], value)
                    val newColor: Int = Color.HSVToColor(sendValue)
                    val red: Int = Color.red(newColor)
                    val green: Int = Color.green(newColor)
                    val blue: Int = Color.blue(newColor)
                    mPresenter?.setRGBValue(mGroupAddress, red, green, blue)
                }
            })

        setSwitchListener(fixtureObject, groupObj)

        // Maps the arc fraction linearly onto the Kelvin range. With 2700..6500, a fraction of 0.5
        // gives 0.5 * 3800 + 2700 = 4600. The result is clamped in case the fraction falls outside
        // 0..1.
        requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).setPercentListener { percenter ->
            LogUtil.d("color_temp_slide percenter =$percenter")
            val value = ((percenter * (COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN)).plus(
                COLOR_TEMP_PERCENT_MIN
            )
            ).roundToInt()
            val colorTemp = value.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
            // Brightness is clamped to the color-temperature level range 10..10000, since the arc
            // is shown only in that mode.
            val brightness = mSbBrightness.progress.coerceAtLeast(10).coerceAtMost(10000)
            mPresenter?.controlGroupColorTempK(mGroupAddress, colorTemp, brightness)
            // Rewrites the label and bar for the current progress and marks the controls enabled.
            updateControlUI(mSbBrightness.progress, true)
        }

        // skip(1) drops the current-state value that checkedChanges emits on subscribe;
        // throttleLatest limits power commands to one per 500 ms while still delivering the last
        // change.
        mCompositeDisposable.add(
            RxCompoundButton.checkedChanges(mCbPower)
                .skip(1)
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean: Boolean ->
                    mCbPower.isSelected = !mCbPower.isSelected
                    // mCbPower.isSelected has just been flipped. It, and not the emitted checked
                    // value, is the power state used here and by the command below.
                    setControlEnable(mCbPower.isSelected)
                    controlStatusAndBrightness(fixtureObject, groupObj, mCbPower.isSelected, mSbBrightness.progress)
                }
        )

        // userChanges ignores progress set in code, so the programmatic updates elsewhere do not
        // resend. doOnNext updates the label on every drag step, while throttleLatest lets through
        // at most one command per second, including the final position.
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness)
            .skip(1)
            .doOnNext { integer: Int ->
                if (mTuneColorSW.isChecked) {
                    // Color mode shows the raw 0..100 bar value as a percent.
                    val value = integer.coerceAtLeast(0).coerceAtMost(100)
                    mTvLevelPercent.text = String.format("%s%%", value)
                } else {
                    // Color-temperature mode shows level / 10000 as a percent, e.g. 2500 becomes
                    // 25%.
                    val value = integer.coerceAtLeast(10).coerceAtMost(10000)
                    mTvLevelPercent.text = convertLevelToPercent(value)
                }
                setControlEnable(true)
            }
            .throttleLatest(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { seekBar: Int ->
                controlStatusAndBrightness(fixtureObject, groupObj, true, seekBar)
            })

        // Taps arriving in quick succession use a larger step
        var currentSubTime: Long = 0
        // Steps are 1 or 5 percent in color mode and 10 or 500 level units in color-temperature
        // mode; the larger step applies when this tap is handled within 550 ms of the previous
        // one.
        mCompositeDisposable.add(
            RxCompoundButton.checkedChanges(mIvBrightnessSub)
                .skip(1)
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean: Boolean ->
                    val delayTime: Long = System.currentTimeMillis() - currentSubTime
                    if (delayTime > 550) {
                        brightnessSub(groupObj, fixtureObject, if (mTuneColorSW.isChecked) 1 else 10)
                    } else {
                        brightnessSub(groupObj, fixtureObject, if (mTuneColorSW.isChecked) 5 else 500)
                    }
                    // The timestamp is taken after the step, so the next gap is measured from this
                    // handled tap.
                    currentSubTime = System.currentTimeMillis()
                }
        )

        // Same stepping rules as the decrease button, with the result clamped to the mode's upper
        // bound.
        var currentAddTime: Long = 0
        mCompositeDisposable.add(
            RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                .skip(1)
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean: Boolean ->
                    val delayTime: Long = System.currentTimeMillis() - currentAddTime
                    if (delayTime > 550) {
                        brightnessAdd(groupObj, fixtureObject, if (mTuneColorSW.isChecked) 1 else 10)
                    } else {
                        brightnessAdd(groupObj, fixtureObject, if (mTuneColorSW.isChecked) 5 else 500)
                    }
                    currentAddTime = System.currentTimeMillis()
                }

        )
        // Runs after all listeners are wired, as on the early-return paths above.
        super.initViews()
    }

    /**
     * Handles mode switches in two stages. doOnNext at once swaps the visible control, records the
     * mode in RGBGroupBaseDialog.mCtMode and restores the bar and label. throttleLatest then sends
     * at most one command per 500 ms through sendControlByModeAndUI. Each call adds a new
     * subscription to mCompositeDisposable, and skip(1) drops the emission of the current state on
     * subscribe.
     */
    private fun setSwitchListener(fixtureObject: FixtureObject, groupObj: GroupObject) {
        mCompositeDisposable.add(
            RxCompoundButton.checkedChanges(mTuneColorSW)
                .skip(1)
                .doOnNext { isChecked: Boolean ->
                    if (isChecked!!) {
                        requireView().findViewById<ColorTempArc>(R.id.color_temp_slide)
                            .visibility = View.GONE
                        requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)
                            .visibility = View.VISIBLE
                        RGBGroupBaseDialog.mCtMode = false
                        mSbBrightness.max = 100
                    } else {
                        requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)
                            .visibility = View.GONE
                        requireView().findViewById<ColorTempArc>(R.id.color_temp_slide)
                            .visibility = View.VISIBLE
                        RGBGroupBaseDialog.mCtMode = true
                        // The max is changed before progress is written at the end, so a level
                        // such as 5000 is not clipped by a previous max of 100.
                        mSbBrightness.max = 10000
                    }
                    setControlEnable(true)
                    var value: Int
                    if (isChecked!!) {
                        val red: Int = RGBGroupBaseDialog.mRed ?: fixtureObject.red
                        val green: Int = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
                        val blue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue
                        val hsv = floatArrayOf(0f, 0f, 0f)
                        Color.RGBToHSV(red, green, blue, hsv)
                        // The percent is the HSV value of the stored color, e.g. RGB 128,0,0 has
                        // value 128/255 ≈ 0.502, giving 50.
                        value = (hsv[2] * 100).toInt().coerceAtLeast(0).coerceAtMost(100)
                        mTvLevelPercent.text = String.format("%s%%", value)
                        val rgb: Int = Color.rgb(red, green, blue)
                        // Picker selection is delayed by 1000 ms and skipped if the picker is no
                        // longer visible by then.
                        mHandler.postDelayed({
                            if (requireView().findViewById<View>(R.id.hsv_color_pan_selector)
                                    .getVisibility() == View.VISIBLE
                            ) {
                                requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).setHsvPaletteDrawable()
                                requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)
                                    .selectByHsvColor(rgb)
                            }
                        }, 1000)
                    } else {
                        val colorTemp: Int = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
                        // The level falls back to the fixture's level and is clamped to 10..10000.
                        value = (RGBGroupBaseDialog.mLightLevel ?: fixtureObject.level).coerceAtLeast(10).coerceAtMost(10000)
                        mTvLevelPercent.text = convertLevelToPercent(value)
                        requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).setTempPercent(
                            DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
                                .format((colorTemp.toDouble() - COLOR_TEMP_PERCENT_MIN) / (COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN))
                                .toDouble()
                        )
                    }
                    // Progress is set in code here, which RxSeekBar.userChanges does not report,
                    // so this sends no brightness command itself.
                    mSbBrightness.progress = value
                }
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean: Boolean ->
                    sendControlByModeAndUI(fixtureObject, groupObj)
                }
        )

    }

    /**
     * Sends a power or brightness command for the current mode. In color mode, on sends the
     * picker's current color scaled to the level percent, and off sends controlRGBStatus false. In
     * color-temperature mode, the level and stored temperature are clamped, then sent with
     * controlGroupColorTempK when on or turnOnOff false when off.
     */
    private fun controlStatusAndBrightness(fixtureObject: FixtureObject, groupObj: GroupObject, status: Boolean, level: Int) {
        if (mTuneColorSW.isChecked) {
            if (status!!) {
                val value = level.coerceAtLeast(0).coerceAtMost(100)
                val addr = groupObj?.addr
                // Extracts 8-bit channels from the picker's ARGB int: bits 16–23 are red, 8–15
                // green and 0–7 blue.
                val sendRed: Int =
                    (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.shr(16))?.and(0xff)!!
                val sendGreen: Int =
                    (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.shr(8))?.and(0xff)!!
                val sendBlue: Int = requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.and(0xff)!!
                sendValueData(value, addr!!, sendRed, sendGreen, sendBlue)
            } else {
                mPresenter?.controlRGBStatus(groupObj.addr, false)
            }
        } else {
            val level = level.coerceAtLeast(10).coerceAtMost(10000)
            val colorTemp: Int = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
            // The stored temperature may lie outside the fixture's range, so it is clamped to
            // COLOR_TEMP_PERCENT_MIN..MAX before sending.
            val validColorTemp = colorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
            if (status) {
                mPresenter?.controlGroupColorTempK(groupObj?.addr!!, validColorTemp, level)
            } else {
                mPresenter?.turnOnOff(groupObj?.addr!!, level, false)
            }
        }
    }

    /**
     * Resends the current state after a mode switch. In color mode it sends the picker color at
     * the bar's percent. In color-temperature mode it sends the stored temperature at the bar's
     * level, raised to at least 10. Writing progress back keeps the bar at the value just sent.
     */
    private fun sendControlByModeAndUI(fixtureObject: FixtureObject, groupObj: GroupObject) {
        if (mTuneColorSW.isChecked) {
            val value: Int = mSbBrightness.progress.coerceAtLeast(0)
            mSbBrightness.progress = value
            val addr = groupObj?.addr
            val sendRed: Int =
                (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.shr(16))?.and(0xff)!!
            val sendGreen: Int =
                (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.shr(8))?.and(0xff)!!
            val sendBlue: Int = requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.and(0xff)!!
            sendValueData(value, addr!!, sendRed, sendGreen, sendBlue)
        } else {
            val value: Int = mSbBrightness.progress.coerceAtLeast(10)
            mSbBrightness.progress = value
            val colorTemp: Int = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
            val validColorTemp = colorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
            mPresenter?.controlGroupColorTempK(groupObj.addr, validColorTemp, value)
        }
    }

    /**
     * Keeps the hue and saturation of the given color and replaces its HSV value with brightness /
     * 100 rounded to two decimals, then sends the resulting RGB. For example, pure red 255,0,0 has
     * HSV 0,1,1; with brightness 50 it becomes 0,1,0.5, a red at about half intensity.
     */
    private fun sendValueData(brightness: Int, addr: Int, sendRed: Int, sendGreen: Int, sendBlue: Int) {

        val hsv = floatArrayOf(0f, 0f, 0f)
        Color.RGBToHSV(sendRed, sendGreen, sendBlue, hsv)

        val format = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        format.roundingMode = RoundingMode.HALF_UP
        val sendValue = floatArrayOf(hsv[0], hsv[1], format.format(brightness / 100f).toFloat())
        val newColor: Int = Color.HSVToColor(sendValue)
        val red: Int = Color.red(newColor)
        val green: Int = Color.green(newColor)
        val blue: Int = Color.blue(newColor)
        mPresenter?.setRGBValue(addr, red, green, blue)
    }

    /**
     * Re-reads the group each time the page loads. It restores the switch, visible control, arc
     * position, enabled state, bar and label from RGBGroupBaseDialog values, falling back to the
     * first fixture or to group-wide values from GroupObjectUtils.
     */
    override fun onFragmentLoad() {
        super.onFragmentLoad()
        LogUtil.d("onFragmentLoad")
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        val list = mGroupObject?.listFixtures
        // With no fixture, the page keeps whatever state it already had.
        if (list.isNullOrEmpty()) {
            return
        }
        val fixtureObject = list[0] ?: return
        COLOR_TEMP_PERCENT_MIN = if (!fixtureObject.colorTempStepsTable.isNullOrEmpty()) {
            fixtureObject?.colorTempStepsTable!![0]?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
        } else {
            COLOR_TEMP_PERCENT_MIN
        }
        COLOR_TEMP_PERCENT_MAX = if (!fixtureObject.colorTempStepsTable.isNullOrEmpty()) {
            fixtureObject?.colorTempStepsTable!![fixtureObject?.colorTempStepsTable!!.size - 1]?.colorStepsValue
                ?: COLOR_TEMP_PERCENT_MAX
        } else {
            COLOR_TEMP_PERCENT_MAX
        }

        // Removing the listener keeps the programmatic isChecked change below from running the
        // mode-switch pipeline; setSwitchListener then binds a new one.
        mTuneColorSW.setOnCheckedChangeListener(null)
        // The switch is checked for color mode, so it is the inverse of the CT-mode flag.
        mTuneColorSW.isChecked = !(RGBGroupBaseDialog.mCtMode ?: fixtureObject.isCtmode)
        setSwitchListener(fixtureObject, mGroupObject!!)
        // Unlike the switch handler, the fallback temperature here is the group-wide value from
        // GroupObjectUtils, not the first fixture's.
        val colorTemp: Int = RGBGroupBaseDialog.mMixColorTemp ?: GroupObjectUtils.getGroupColorTemp(mGroupObject!!)
        requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).setTempPercent(
            DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
                .format((colorTemp.toDouble() - COLOR_TEMP_PERCENT_MIN) / (COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN))
                .toDouble()
        )
        // The power state decides whether the controls start enabled.
        val fixtureOnOff: Boolean = RGBGroupBaseDialog.mStatus ?: GroupObjectUtils.getGroupStatus(mGroupObject!!)!!

        if (mTuneColorSW.isChecked) {
            requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).visibility = View.GONE
            requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility = View.VISIBLE
            mSbBrightness.max = 100
        } else {
            requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).visibility = View.GONE
            requireView().findViewById<ColorTempArc>(R.id.color_temp_slide).visibility = View.VISIBLE
            mSbBrightness.max = 10000

        }
        val red: Int = RGBGroupBaseDialog.mRed ?: fixtureObject.red
        val green: Int = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
        val blue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue
        val rgb: Int = Color.rgb(red, green, blue)

        // Same delayed picker selection as in the switch handler, done only if color mode left the
        // picker visible.
        mHandler.postDelayed({
            if (requireView().findViewById<View>(R.id.hsv_color_pan_selector).getVisibility() == View.VISIBLE) {
                requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).setHsvPaletteDrawable()
                requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector).selectByHsvColor(rgb)
            }
        }, 1000)
        setControlEnable(fixtureOnOff)
        val value: Int
        if (mTuneColorSW.isChecked) {
            // The max is set again right before progress so the value below is not clipped.
            mSbBrightness.max = 100
            val hsv = floatArrayOf(0f, 0f, 0f)
            Color.RGBToHSV(red, green, blue, hsv)
            value = (hsv[2] * 100).toInt().coerceAtLeast(0).coerceAtMost(100)
            mTvLevelPercent.text = String.format("%s%%", value)
        } else {
            mSbBrightness.max = 10000
            // The fallback level is the group average from GroupObjectUtils.
            val level = RGBGroupBaseDialog.mLightLevel ?: GroupObjectUtils.getGroupAvgLevel(mGroupObject!!)
            value = level.coerceAtLeast(10).coerceAtMost(10000)
            mTvLevelPercent.text = convertLevelToPercent(value)

        }
        mSbBrightness.progress = value

    }

    /**
     * Saves the picker's current color channels to RGBGroupBaseDialog.mColorPanRed, mColorPanGreen
     * and mColorPanBlue when the page stops, and cancels pending picker updates so they do not run
     * after leaving.
     */
    override fun onFragmentLoadStop() {
        super.onFragmentLoadStop()
        LogUtil.d("onFragmentLoadStop")
        RGBGroupBaseDialog.mColorPanRed = (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.shr(16))?.and(0xff)!!
        RGBGroupBaseDialog.mColorPanGreen = (requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.shr(8))?.and(0xff)!!
        RGBGroupBaseDialog.mColorPanBlue = requireView().findViewById<ColorPickerView>(R.id.hsv_color_pan_selector)?.color?.and(0xff)!!
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Steps the bar and sends the new brightness. In color mode the step applies to a 0..100
     * percent, sent with the stored color rather than the picker's; e.g. 97 + 5 clamps to 100. In
     * color-temperature mode the range is 10..10000; e.g. 9800 + 500 gives 10000.
     */
    private fun brightnessAdd(groupObj: GroupObject, fixtureObject: FixtureObject, add: Int) {
        if (mTuneColorSW.isChecked) {
            val value: Int = (mSbBrightness.progress + add).coerceAtLeast(0).coerceAtMost(100)
            mSbBrightness.progress = value
            val addr = groupObj?.addr!!
            val sendRed: Int = RGBGroupBaseDialog.mRed ?: fixtureObject.red
            val sendGreen: Int = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
            val sendBlue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue
            sendValueData(value, addr, sendRed, sendGreen, sendBlue)
        } else {
            val value: Int = (mSbBrightness.progress + add).coerceAtLeast(10).coerceAtMost(10000)
            mSbBrightness.progress = value
            val colorTemp: Int = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
            val validColorTemp = colorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
            mPresenter?.controlGroupColorTempK(groupObj.addr, validColorTemp, value)
        }
        updateControlUI(mSbBrightness.progress, true)
    }

    /**
     * Mirrors brightnessAdd. In color mode 3 - 5 clamps to 0. In color-temperature mode 300 - 500
     * clamps to 10, so the level sent there never drops below 10.
     */
    private fun brightnessSub(groupObj: GroupObject, fixtureObject: FixtureObject, reduce: Int) {
        if (mTuneColorSW.isChecked) {
            val value: Int = (mSbBrightness.progress - reduce).coerceAtLeast(0).coerceAtMost(100)
            mSbBrightness.progress = value
            val addr = groupObj?.addr
            val sendRed: Int = RGBGroupBaseDialog.mRed ?: fixtureObject.red
            val sendGreen: Int = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
            val sendBlue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue
            sendValueData(value, addr!!, sendRed, sendGreen, sendBlue)
        } else {
            val value: Int = (mSbBrightness.progress - reduce).coerceAtLeast(10).coerceAtMost(10000)
            mSbBrightness.progress = value
            val colorTemp: Int = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
            val validColorTemp = colorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
            mPresenter?.controlGroupColorTempK(groupObj.addr, validColorTemp, value)
        }
        updateControlUI(mSbBrightness.progress, true)
    }

    /**
     * Sends only the level when the power control is marked selected; otherwise sends turnOnOff
     * with true together with the level.
     */
    private fun sendControlData(groupObj: GroupObject, currentLevel: Int) {
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, currentLevel)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, currentLevel, true)
        }
    }

    /**
     * Clamps progress to the active mode's range, writes the label and bar, then applies status to
     * the controls' selected and enabled state.
     */
    private fun updateControlUI(progress: Int, status: Boolean) {
        var value: Int
        if (mTuneColorSW.isChecked) {
            value = progress.coerceAtLeast(0).coerceAtMost(100)
            mTvLevelPercent.text = String.format("%s%%", value)
        } else {
            value = progress.coerceAtLeast(10).coerceAtMost(10000)
            mTvLevelPercent.text = convertLevelToPercent(value)
        }
        mSbBrightness.progress = value
        setControlEnable(status)
    }

    override fun lazyFetchData() {}

    override fun showOnOff(isOn: Boolean) {}
    override fun showLevel(level: Int) {}

    /**
     * Open so subclasses can change how the controls reflect power. Here the bar and power box are
     * marked selected and the light image enabled; the bar's own enabled state is not changed.
     */
    protected open fun setControlEnable(status: Boolean) {
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
        mIvLight.isEnabled = status
    }

    /**
     * Maps a 0..10000 level to a percent with one decimal: 5000 gives 50%, 1234 gives 12.3% and 10
     * gives 0.1%. Values above 10000 show as 100%. The pattern uses the default locale's symbols.
     */
    private fun convertLevelToPercent(level: Int): String {
        val currentLevel: Float = level.coerceAtMost(10000) / 10000f
        val format = DecimalFormat("#.#%")
        return format.format(currentLevel)
    }

    /**
     * Detaches the presenter along with the view and drops pending picker updates, which would
     * otherwise call requireView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * clear disposes every subscription; the presenter is destroyed and dropped only here, after
     * the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.clear()
        mGroupObject = null
        mPresenter?.destroy()
        mPresenter = null
    }

}
