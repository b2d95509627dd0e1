/*
 * Drives the colour controls of one lighting group. Users can switch between a tune-white mode
 * (brightness plus colour temperature in Kelvin) and a colour mode (hue/saturation/value,
 * red/green/blue sliders and a hex field). The group is loaded by address from GroupDbUtils, and
 * only its first fixture supplies the colour-temperature bounds and fallback values. Each slider
 * has an Rx pipeline: doOnNext redraws the linked views at once, throttleLatest limits how often
 * the presenter is called, and the subscriber sends the value. Cached values in
 * RGBGroupBaseDialog's shared fields take precedence over the fixture's stored values. initViews
 * wires all listeners, and onFragmentLoad sets slider ranges and fills the views with the current
 * state.
 */
package com.zentetec.lightcn.strut.fragment.control.rgbControl.group

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.lightcn.strut.fragment.control.rgbControl.fixture.LazyFragment
import com.zentetec.lightcn.strut.utils.InputFilterMinMax
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

open class RGBGroupHSVFragment : LazyFragment(), RGBControlBaseContract.View {

    /**
     * Stays -1 unless the fragment arguments carry an address, and this value is what
     * GroupDbUtils.getGroup receives in initViews and onFragmentLoad.
     */
    private var mGroupAddress: Int = -1
    /**
     * Looked up again in both initViews and onFragmentLoad; when the lookup gives null, no
     * listener is wired and no state is shown.
     */
    private var mGroupObject: GroupObject? = null
    protected lateinit var mSbHue: SeekBar
    protected lateinit var mSbSaturation: SeekBar
    protected lateinit var mSbValue: SeekBar
    protected lateinit var mSbRed: SeekBar
    protected lateinit var mSbGreen: SeekBar
    protected lateinit var mSbBlue: SeekBar
    protected lateinit var mSbBrightness: SeekBar
    protected lateinit var mSbColorTemp: SeekBar
    protected lateinit var mEtHue: EditText
    protected lateinit var mEtSaturation: EditText
    protected lateinit var mEtValue: EditText
    protected lateinit var mEtRed: EditText
    protected lateinit var mEtGreen: EditText
    protected lateinit var mEtBlue: EditText
    protected lateinit var mEtHexString: EditText
    /**
     * Every Rx subscription made here is added to this container, which is cleared only in
     * onDestroy, not in onDestroyView.
     */
    protected val mCompositeDisposable:CompositeDisposable = CompositeDisposable()

    /**
     * Its isSelected flag, not its checked state, is read as the power state by the power pipeline
     * and sendControlData; setControlEnable also writes that flag.
     */
    private lateinit var mCbPower: CheckBox
    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, destroyed and nulled
     * in onDestroy; every call goes through ?. so calls after onDestroy are skipped.
     */
    private var mPresenter: RGBGroupControlPresenter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_rgb_hsl_control
    }

    companion object {
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        private const val TAG = "RGBGroupHSVFragment"

        /**
         * The automation flag is stored in the arguments, but only the address is read back by
         * this class, in onCreate.
         */
        @JvmStatic
        fun newInstance(address: Int, isForAuto: Boolean) = RGBGroupHSVFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_GROUP_ADDRESS, address)
                putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The current field value (-1) is the fallback when the key is absent.
            mGroupAddress = requireArguments().getInt(ARG_GROUP_ADDRESS, mGroupAddress)
        }
        mPresenter = RGBGroupControlPresenter()
    }

    /**
     * Kelvin bounds that default to 2700..6500 and are replaced by the first and last
     * colorStepsValue of the first fixture's colorTempStepsTable; mSbColorTemp's progress is
     * Kelvin minus this minimum, so with 2700 and 6500 the slider spans 0..3800.
     */
    private var COLOR_TEMP_PERCENT_MIN = 2700  //(2.7K)
    private var COLOR_TEMP_PERCENT_MAX = 6500 //(6.5K)

    @SuppressLint("CheckResult")
    override fun initViews() {
        // Attached before any listener below can reach the presenter.
        mPresenter?.attach(this)

        setToolbarBackButton(false, false)
        mCbPower = findView(R.id.cb_hsl_light_power)
        mSbBrightness = findView(R.id.sb_rgb_hsl_light_brightness)
        mSbColorTemp = findView(R.id.sb_rgb_tune_white_cct)

        mSbHue = findView(R.id.sb_rgb_hsl_hue)
        mSbSaturation = findView(R.id.sb_rgb_hsl_saturation)
        mSbValue = findView(R.id.sb_rgb_hsl_value)
        mSbRed = findView(R.id.sb_rgb_hsl_red)
        mSbGreen = findView(R.id.sb_rgb_hsl_green)
        mSbBlue = findView(R.id.sb_rgb_hsl_blue)

        mEtHue = findView(R.id.et_rgb_hsl_hue)
        mEtSaturation = findView(R.id.et_rgb_hsl_saturation)
        mEtValue = findView(R.id.et_rgb_hsl_value)
        mEtRed = findView(R.id.et_rgb_hsl_red_value)
        mEtGreen = findView(R.id.et_rgb_hsl_green)
        mEtBlue = findView(R.id.et_rgb_hsl_blue)
        mEtHexString = findView(R.id.et_rgb_hsl_hex)

        // Brightness level runs 0..10000 in hundredths of a percent; convertLevelToPercentValue
        // turns 10000 into "100".
        mSbBrightness.max = 10000
        // The typed ranges match the slider maxima set in onFragmentLoad: hue 0..360, saturation
        // and value 0..100, each RGB channel 0..255.
        mEtHue.filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "360"))
        mEtSaturation.filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "100"))
        mEtValue.filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "100"))
        mEtRed.filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "255"))
        mEtGreen.filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "255"))
        mEtBlue.filters = arrayOf<InputFilter>(
                InputFilterMinMax("0", "255"))

        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)

        mGroupObject?.let { group ->
            (group.listFixtures?.firstOrNull { true }) ?.let { fixture ->

                fixture.colorTempStepsTable?.takeIf { it.isNotEmpty() }?.first()?.apply {
                    COLOR_TEMP_PERCENT_MIN = colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
                }
                fixture.colorTempStepsTable?.takeIf { it.isNotEmpty() }?.last()?.apply {
                    COLOR_TEMP_PERCENT_MAX = colorStepsValue ?: COLOR_TEMP_PERCENT_MAX
                }

                mSbBrightness.max = 10000
                setSwitchListener(fixture, group)
                // skip(1) drops the state that checkedChanges emits on subscribe. doOnNext flips
                // isSelected on every tap, including taps the 500 ms throttleLatest later drops,
                // so the subscriber reads the final toggled state. In colour mode, on resends the
                // colour built from the HSV sliders and off calls controlRGBStatus with false. In
                // tune-white mode, on sends colour temperature with level, and off calls turnOnOff
                // with false.
                mCompositeDisposable.add(
                    RxCompoundButton.checkedChanges(mCbPower).skip(1)
                        .doOnNext {
                            mCbPower.isSelected = !mCbPower.isSelected
                        }
                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // In colour mode this value is only shown by updateControlUI; the
                            // tune-white branch overwrites it from the brightness slider.
                            var currentLevel = RGBGroupBaseDialog.mLightLevel ?: fixture.level

                            if (requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).isChecked) {
                                if (mCbPower.isSelected)
                                    sendValueData(mSbValue.progress, group, fixture)
                                else
                                    mPresenter?.controlRGBStatus(group.addr, false)
                            } else {
                                // Level is floored at 10, i.e. 0.1 %, and written back so the
                                // slider never shows less.
                                currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
                                    mSbBrightness.progress = currentLevel
                                var mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: fixture.mixColorTemp
                                // Clamped into the fixture bounds, e.g. a stored 2000 K with
                                // bounds 2700..6500 becomes 2700.
                                mixColorTemp =
                                    mixColorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
                                if (mCbPower.isSelected)
                                    mPresenter?.controlGroupColorTempK(
                                        group.addr,
                                        mixColorTemp,
                                        currentLevel
                                    )
                                else
                                    mPresenter?.turnOnOff(group.addr, currentLevel, false)
                            }
                            // Redraws brightness with the power state just sent, and
                            // setControlEnable copies that state back onto mCbPower.
                            updateControlUI(fixture, mCbPower.isSelected, currentLevel)
                        })

                // doOnNext redraws the brightness text on every move; the send happens at most
                // about once per second, with throttleLatest keeping the newest level, floored at
                // 10.
                mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness).skip(1)
                    .doOnNext {
                        val currentLevel = 10.coerceAtLeast(it)
                        updateControlUI(fixture, true, currentLevel)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        val currentLevel = 10.coerceAtLeast(it)
                        sendControlData(group, fixture, currentLevel)
                    })


                mCompositeDisposable.add(RxSeekBar.userChanges(mSbColorTemp).skip(1)
                    .doOnNext {
                        // Slider progress is an offset from the minimum, e.g. progress 800 with a
                        // 2700 minimum shows 3500 K.
                        updateColorTempUI(fixture, true, it + COLOR_TEMP_PERCENT_MIN)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The Kelvin value is clamped again before sending, and the level comes
                        // from the brightness slider floored at 10.
                        var colorTempK = it + COLOR_TEMP_PERCENT_MIN
                        colorTempK = colorTempK.coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
                        colorTempK = colorTempK.coerceAtMost(COLOR_TEMP_PERCENT_MAX)
                        var currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
                        mPresenter?.controlGroupColorTempK(group.addr, colorTempK, currentLevel)
                    })

                // Each HSV slider redraws the HSV views at once with the other two sliders'
                // current values, then a throttled send converts all three to RGB and pushes that
                // to the presenter and the RGB views.
                mCompositeDisposable.add(RxSeekBar.userChanges(mSbHue).skip(1)
                    .doOnNext {
                        updateHSVUI(fixture, it, mSbSaturation.progress, mSbValue.progress, true)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sendHueData(it, fixture, group)
                    })

                mCompositeDisposable.add(RxSeekBar.userChanges(mSbSaturation).skip(1)
                    .doOnNext {
                        updateHSVUI(fixture, mSbHue.progress, it, mSbValue.progress, true)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sendSaturationData(it, fixture, group)
                    })

                mCompositeDisposable.add(RxSeekBar.userChanges(mSbValue).skip(1)
                    .doOnNext {
                        updateHSVUI(fixture, mSbHue.progress, mSbSaturation.progress, it, true)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sendValueData(it, group, fixture)
                    })

                // Each RGB slider redraws the RGB and hex views at once, then a throttled send
                // pushes the three channels and refreshes the HSV views from them.
                mCompositeDisposable.add(RxSeekBar.userChanges(mSbRed).skip(1)
                    .doOnNext {
                        updateRGBUI(fixture, it, mSbGreen.progress, mSbBlue.progress, true)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sendRedData(fixture, it, group)
                    })

                mCompositeDisposable.add(RxSeekBar.userChanges(mSbGreen).skip(1)
                    .doOnNext {
                        updateRGBUI(fixture, mSbRed.progress, it, mSbBlue.progress, true)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sendGreenData(fixture, it, group)
                    })

                mCompositeDisposable.add(RxSeekBar.userChanges(mSbBlue).skip(1)
                    .doOnNext {
                        updateRGBUI(fixture, mSbRed.progress, mSbGreen.progress, it, true)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sendBlueData(fixture, it, group)
                    })

                // Brightness is typed as a percent and scaled by 100 to a level, e.g. "45.5" gives
                // 4550, "0" is raised to 10 and "150" capped at 10000. actionId 0 is
                // EditorInfo.IME_ACTION_UNSPECIFIED. After handling, false lets the editor's
                // default action run, while other actions return true as consumed.
                requireView().findViewById<EditText>(R.id.et_rgb_hsl_brightness)
                    .setOnEditorActionListener { _, actionId, _ ->
                        return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                            val etBrightness = requireView().findViewById<EditText>(R.id.et_rgb_hsl_brightness)
                            val text = etBrightness.text.toString().trim()
                            if (text.isEmpty()) {
                                toastMsg("Could not enter a empty value")
                                return@setOnEditorActionListener false
                            }
                            var currentLevel = (text.toDouble() * 100).toInt()
                            currentLevel = 10.coerceAtLeast(currentLevel)
                            currentLevel = 10000.coerceAtMost(currentLevel)
                            // Setting progress in code does not emit from RxSeekBar.userChanges,
                            // which reports only user changes, so the value is sent once, below.
                            mSbBrightness.progress = currentLevel
                            sendControlData(group, fixture, currentLevel)
                            setControlEnable(true)
                            false
                        } else {
                            true
                        }
                    }

                // Colour temperature is typed in Kelvin and clamped to the bounds, e.g. 7000 with
                // a 6500 maximum becomes 6500 and moves the slider to progress 3800.
                requireView().findViewById<EditText>(R.id.et_rgb_tune_white_cct)
                    .setOnEditorActionListener { _, actionId, _ ->
                        return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                            val etCct = requireView().findViewById<EditText>(R.id.et_rgb_tune_white_cct)
                            val text = etCct.text.toString().trim()
                            if (text.isEmpty()) {
                                toastMsg("Could not enter a empty value")
                                return@setOnEditorActionListener false
                            }
                            var colorTempK = text.toInt()
                            colorTempK = colorTempK.coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
                            colorTempK = colorTempK.coerceAtMost(COLOR_TEMP_PERCENT_MAX)
                            // The level sent with it is the brightness slider clamped to
                            // 10..10000.
                            var currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
                            currentLevel = 10000.coerceAtMost(currentLevel)
                            mSbColorTemp.progress = colorTempK - COLOR_TEMP_PERCENT_MIN
                            mPresenter?.controlGroupColorTempK(group.addr, colorTempK, currentLevel)
                            setControlEnable(true)
                            false
                        } else {
                            true
                        }
                    }

                // The hue, saturation, value and RGB fields below share one pattern: reject empty
                // text, move the slider, then send through the same method the throttled slider
                // pipeline uses.
                mEtHue.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtHue.text.toString().trim()

                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty value")
                            return@setOnEditorActionListener false
                        }
                        mSbHue.progress = text.toInt()
                        sendHueData(text.toInt(), fixture, group)
                        false
                    } else {
                        true
                    }
                }
                mEtSaturation.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtSaturation.text.toString().trim()
                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty value")
                            return@setOnEditorActionListener false
                        }
                        mSbSaturation.progress = text.toInt()
                        sendSaturationData(text.toInt(), fixture, group)
                        false
                    } else {
                        true
                    }
                }
                mEtValue.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtValue.text.toString().trim()
                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty value")
                            return@setOnEditorActionListener false
                        }
                        mSbValue.progress = text.toInt()
                        sendValueData(text.toInt(), group, fixture)
                        false
                    } else {
                        true
                    }
                }
                mEtRed.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtRed.text.toString().trim()
                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty value")
                            return@setOnEditorActionListener false
                        }
                        mSbRed.progress = text.toInt()
                        sendRedData(fixture, text.toInt(), group)
                        false
                    } else {
                        true
                    }
                }
                mEtGreen.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtGreen.text.toString().trim()
                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty value")
                            return@setOnEditorActionListener false
                        }
                        mSbGreen.progress = text.toInt()
                        sendGreenData(fixture, text.toInt(), group)
                        false
                    } else {
                        true
                    }
                }
                mEtBlue.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtBlue.text.toString().trim()
                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty value")
                            return@setOnEditorActionListener false
                        }
                        mSbBlue.progress = text.toInt()
                        sendBlueData(fixture, text.toInt(), group)
                        false
                    } else {
                        true
                    }
                }
                // Typed hex fills every view and sends the colour, e.g. "FF8000" gives r=255,
                // g=128, b=0, hue 30.1 truncated to 30, saturation 100 and value 100.
                mEtHexString.setOnEditorActionListener { v, actionId, event ->
                    return@setOnEditorActionListener if (actionId == 0 || actionId == EditorInfo.IME_ACTION_DONE) {
                        val text = mEtHexString.text.toString().trim()

                        if (text.isEmpty()) {
                            toastMsg("Could not enter a empty Hex")
                            return@setOnEditorActionListener false
                        }
                        // Only a six-character hex string reaches parseColor, as "#RRGGBB", which
                        // yields an opaque colour.
                        if (text.length != 6 || !text.all { it in "0123456789abcdefABCDEF" }) {
                            toastMsg("Please enter a correct Hex String")
                            return@setOnEditorActionListener false
                        }

                        val color = Color.parseColor("#$text")
                        //转变成R G B的值
                        val r = Color.red(color)
                        val g = Color.green(color)
                        val b = Color.blue(color)
                        // RGB and hex views are refreshed first, then the HSV views derived from
                        // the same channels.
                        updateRGBUIByHSV(fixture, r, g, b)

                        //根据RGB的值转变成H S V 并更新滑块位置（H 0-360  S 0-100%  V 0-100%）
                        val hsvs = floatArrayOf(0f, 0f, 0f)

                        Color.RGBToHSV(r, g, b, hsvs)
                        val h = hsvs[0].toInt()
                        val s = (hsvs[1] * 100).toInt()
                        val v = (hsvs[2] * 100).toInt()
                        updateHSVUIByRGB(fixture, h, s, v, true)

                        // The presenter receives the exact parsed channels, not a colour rebuilt
                        // from the truncated HSV values.
                        mPresenter?.setRGBValue(group.addr, r, g, b)

                        false
                    } else {
                        true
                    }
                }
            }
        }


        super.initViews()
    }

    private fun setSwitchListener(fixtureObject: FixtureObject, groupObj: GroupObject) {
        // Checked means colour mode: the tune-white panel hides, the hex layout shows and
        // RGBGroupBaseDialog.mCtMode becomes false. Unchecked reverses all three. skip(1) drops
        // the initial state emitted on subscribe, so only user changes reach this pipeline.
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(requireView().findViewById(R.id.switch_rgb_tune_white_and_hsl))
            .skip(1)
            .doOnNext {
                if (it) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.GONE
                    requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.VISIBLE
                    RGBGroupBaseDialog.mCtMode = false
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.GONE
                    RGBGroupBaseDialog.mCtMode = true
                }
                // Marks every control and the power flag as on, since a mode change is treated as
                // turning the light on.
                setControlEnable(true)
            }
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the tune-white branch replaces this; in colour mode the cached or fixture
                // level is just redrawn.
                var currentLevel = RGBGroupBaseDialog.mLightLevel ?: fixtureObject.level
                if (it) {
                    // Switching to colour resends the colour built from the current HSV sliders.
                    sendValueData(mSbValue.progress, groupObj, fixtureObject)
                } else {
                    //如果彩光值是关闭的，则发送调光值
                    currentLevel = 10.coerceAtLeast(mSbBrightness.progress)
                    // Kept in 10..10000 and written back to the slider before sending.
                    currentLevel = 10000.coerceAtMost(currentLevel)
                    mSbBrightness.progress = currentLevel
                    // Cached dialog value first, then the fixture's, then clamped into the Kelvin
                    // bounds, as in the power pipeline.
                    var mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
                    mixColorTemp =
                        mixColorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
                    mPresenter?.controlGroupColorTempK(
                        groupObj.addr,
                        mixColorTemp,
                        currentLevel
                    )
                }
                // Always redrawn with status true, matching the on state set in doOnNext.
                updateControlUI(fixtureObject, true, currentLevel)
            }
        )
    }

    override fun onFragmentLoad() {
        super.onFragmentLoad()
        // Slider maxima are set on every load; they line up with the input filters set in
        // initViews.
        mSbBrightness.max = 10000
        // The colour-temperature slider spans the distance between the bounds, e.g. 6500 - 2700 =
        // 3800.
        mSbColorTemp.max = COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN
        mSbHue.max = 360
        mSbSaturation.max = 100
        mSbValue.max = 100
        mSbRed.max = 255
        mSbGreen.max = 255
        mSbBlue.max = 255
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)

        mGroupObject?.let { group ->
            (group.listFixtures?.firstOrNull { true }) ?.let { fixture ->

                fixture.colorTempStepsTable?.takeIf { it.isNotEmpty() }?.first()?.apply {
                    COLOR_TEMP_PERCENT_MIN = colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
                }
                fixture.colorTempStepsTable?.takeIf { it.isNotEmpty() }?.last()?.apply {
                    COLOR_TEMP_PERCENT_MAX = colorStepsValue ?: COLOR_TEMP_PERCENT_MAX
                }

                // Removing the listener keeps the isChecked write below from reaching the earlier
                // subscription; setSwitchListener then subscribes again, and its skip(1) drops the
                // state that new subscription emits first.
                requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).setOnCheckedChangeListener(null)
                // Checked means colour mode, so it is the inverse of CT mode, taken from the
                // shared dialog field first and the fixture's isCtmode otherwise.
                requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).isChecked =
                    !(RGBGroupBaseDialog.mCtMode ?: fixture.isCtmode)
                setSwitchListener(fixture, group)

                // Panel visibility is set here directly because the programmatic isChecked write
                // does not pass through the switch pipeline's doOnNext.
                if (requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).isChecked) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.GONE
                    requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.GONE
                }


                mSbBrightness.max = 10000
                // Cached dialog values take precedence; otherwise colour temperature, status and
                // level come from GroupObjectUtils for the whole group, and RGB from the first
                // fixture.
                val colorTempK = RGBGroupBaseDialog.mMixColorTemp ?: GroupObjectUtils.getGroupColorTemp(group)
                val red: Int = RGBGroupBaseDialog.mRed ?: fixture.red
                val green: Int = RGBGroupBaseDialog.mGreen ?: fixture.green
                val blue: Int = RGBGroupBaseDialog.mBlue ?: fixture.blue
                val hsvs = floatArrayOf(0f, 0f, 0f)
                // HSV is derived from RGB, e.g. (255, 0, 0) gives hue 0, saturation 1 and value 1,
                // shown as 0, 100 and 100.
                Color.RGBToHSV(red, green, blue, hsvs)
                var status = RGBGroupBaseDialog.mStatus ?: GroupObjectUtils.getGroupStatus(group)
                // Level is kept in 10..10000 before display.
                val currentLevel = 10.coerceAtLeast(RGBGroupBaseDialog.mLightLevel ?: GroupObjectUtils.getGroupAvgLevel(group))
                        .coerceAtMost(10000)

                // Each update calls setControlEnable(status), so the last one decides the selected
                // state, including the power flag.
                updateColorTempUI(fixture, status, colorTempK)
                updateControlUI(fixture, status, currentLevel)
                updateRGBUI(fixture, red, green, blue, status)
                updateHSVUI(
                    fixture,
                    hsvs[0].toInt(),
                    (hsvs[1] * 100).toInt(),
                    (hsvs[2] * 100).toInt(),
                    status
                )
            }
        }

    }

    override fun onFragmentLoadStop() {
        super.onFragmentLoadStop()
    }


    override fun lazyFetchData() {

    }

    /**
     * Only logs when the page becomes visible; nothing is reloaded here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            Log.d(TAG, "onHiddenChanged: hsl page")
        }
    }

    /**
     * groupObject mSbBlue
     */
    private fun sendBlueData(fixtureObject: FixtureObject, value: Int, groupObj: GroupObject) {
        // The new blue is sent with the red and green the sliders hold now. Only the HSV views are
        // refreshed afterwards, because the RGB slider or field already shows the value.
        mPresenter?.setRGBValue(groupObj.addr, mSbRed.progress, mSbGreen.progress, value)
        //转变成HSV 更新UI
        val hsvs = floatArrayOf(0f, 0f, 0f)
        Color.RGBToHSV(mSbRed.progress, mSbGreen.progress, value, hsvs)
        val mHue = hsvs[0].toInt()
        val mSaturation = (hsvs[1] * 100).toInt()
        val mValue = (hsvs[2] * 100).toInt()
        updateHSVUIByRGB(fixtureObject, mHue, mSaturation, mValue, true)
    }

    /**
     * groupObject mSbGreen
     */
    private fun sendGreenData(fixtureObject: FixtureObject, value: Int, groupObj: GroupObject) {
        // Same as sendBlueData, with the new value in the green channel.
        mPresenter?.setRGBValue(groupObj.addr, mSbRed.progress, value, mSbBlue.progress)

        val hsvs = floatArrayOf(0f, 0f, 0f)
        Color.RGBToHSV(mSbRed.progress, value, mSbBlue.progress, hsvs)
        val mHue = hsvs[0].toInt()
        val mSaturation = (hsvs[1] * 100).toInt()
        val mValue = (hsvs[2] * 100).toInt()
        updateHSVUIByRGB(fixtureObject, mHue, mSaturation, mValue, true)
    }

    /**
     * groupObject mSbRed
     */
    private fun sendRedData(fixtureObject: FixtureObject, value: Int, groupObj: GroupObject) {
        //下发value RGB
        mPresenter?.setRGBValue(groupObj.addr, value, mSbGreen.progress, mSbBlue.progress)
        //转变成HSV 更新UI
        val hsvs = floatArrayOf(0f, 0f, 0f)
        // e.g. red 255 with green 0 and blue 0 gives hue 0, saturation 100 and value 100.
        Color.RGBToHSV(value, mSbGreen.progress, mSbBlue.progress, hsvs)
        val mHue = hsvs[0].toInt()
        val mSaturation = (hsvs[1] * 100).toInt()
        val mValue = (hsvs[2] * 100).toInt()
        //这里不需要修改H S V值，直接赋值就行
        updateHSVUIByRGB(fixtureObject, mHue, mSaturation, mValue, true)
    }

    /**
     * groupObject mSbValue
     */
    private fun sendValueData(value: Int, groupObj: GroupObject, fixtureObject: FixtureObject) {


        // Hue is used as is, while saturation and value are divided by 100 and rounded half-up to
        // two decimals. Locale.US keeps '.' as the decimal sign, so toFloat can parse the
        // formatted text.
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        val mHue = decimalFormat.format(mSbHue.progress.toFloat()).toFloat()
        val mSaturation = decimalFormat.format(mSbSaturation.progress.toFloat() / 100).toFloat()
        val mValue = decimalFormat.format(value.toFloat() / 100).toFloat()
        // e.g. H 120, S 50, V 80 becomes (120, 0.5, 0.8), which HSVToColor turns into r=102,
        // g=204, b=102.
        val color = Color.HSVToColor(floatArrayOf(mHue, mSaturation, mValue))
        // The presenter gets the converted RGB; then only the RGB and hex views change, since the
        // HSV views already hold the inputs.
        mPresenter?.setRGBValue(groupObj.addr, Color.red(color), Color.green(color), Color.blue(color))
        updateRGBUIByHSV(fixtureObject, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * groupObject mSbSaturation
     */
    private fun sendSaturationData(
        value: Int,
        fixtureObject: FixtureObject,
        groupObj: GroupObject
    ) {
        // Same conversion as sendValueData, with saturation from the argument and hue and value
        // from the sliders.
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        val mHue = decimalFormat.format(mSbHue.progress.toFloat()).toFloat()
        val mSaturation = decimalFormat.format(value.toFloat() / 100).toFloat()
        val mValue = decimalFormat.format(mSbValue.progress.toFloat() / 100).toFloat()
        val color = Color.HSVToColor(floatArrayOf(mHue, mSaturation, mValue))
        mPresenter?.setRGBValue(groupObj.addr, Color.red(color), Color.green(color), Color.blue(color))
        updateRGBUIByHSV(fixtureObject, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * groupObject mSbHue
     */
    private fun sendHueData(value: Int, fixtureObject: FixtureObject, groupObj: GroupObject) {
        // Same conversion as sendValueData, with hue from the argument and saturation and value
        // from the sliders.
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        val mHue = decimalFormat.format(value.toFloat()).toFloat()
        val mSaturation = decimalFormat.format(mSbSaturation.progress.toFloat() / 100).toFloat()
        val mValue = decimalFormat.format(mSbValue.progress.toFloat() / 100).toFloat()
        val color = Color.HSVToColor(floatArrayOf(mHue, mSaturation, mValue))
        mPresenter?.setRGBValue(groupObj.addr, Color.red(color), Color.green(color), Color.blue(color))
        updateRGBUIByHSV(fixtureObject, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * 根据RGB的值转变成H S V 并更新滑块位置（H 0-360  S 0-100%  V 0-100%）
     */
    private fun updateHSVUIByRGB(
        fixtureObject: FixtureObject, hValue: Int, sValue: Int, vValue: Int,
        status: Boolean
    ) {
        // Writing progress here does not emit from the userChanges pipelines, so refreshing HSV
        // views from RGB sends nothing further.
        mEtHue.setText(hValue.toString())
        mEtSaturation.setText(sValue.toString())
        mEtValue.setText(vValue.toString())
        mSbHue.progress = hValue
        mSbSaturation.progress = sValue
        mSbValue.progress = vValue
        setControlEnable(status)
    }


    /**
     * 根据RGB的值转变成HEX并更新显示的HEX
     */
    private fun updateRGBUI(
        fixtureObject: FixtureObject, red: Int, green: Int, blue: Int,
        status: Boolean
    ) {
        // Sets RGB sliders and fields, then rebuilds the hex text from the same channels.
        mSbRed.progress = red
        mSbGreen.progress = green
        mSbBlue.progress = blue
        mEtRed.setText(red.toString())
        mEtGreen.setText(green.toString())
        mEtBlue.setText(blue.toString())

        setControlEnable(status)
        //还需要修改Hex字段
        val Hex = java.lang.String.format("%02x%02x%02x", red, green, blue)
        mEtHexString.setText(Hex.uppercase(Locale.ROOT))
    }

    /**
     * 根据H S V的值直接修改显示的H S V （H 0-360  S 0-100%  V 0-100%）
     */
    private fun updateHSVUI(
        fixtureObject: FixtureObject, hValue: Int, sValue: Int, vValue: Int,
        status: Boolean
    ) {
        mEtHue.setText(hValue.toString())
        mEtSaturation.setText(sValue.toString())
        mEtValue.setText(vValue.toString())
        mSbHue.progress = hValue
        mSbSaturation.progress = sValue
        mSbValue.progress = vValue
        setControlEnable(status)
    }

    /**
     * 根据RGB的值转变成HEX并更新显示的R G B 和 Hex的值
     */
    private fun updateRGBUIByHSV(fixtureObject: FixtureObject, red: Int, green: Int, blue: Int) {

        // update HEX
        val Hex = java.lang.String.format("%02x%02x%02x", red, green, blue)
        mEtHexString.setText(Hex.uppercase(Locale.ROOT))

        //还需要修改红 绿 蓝 的seekbar 的值
        mSbRed.progress = red
        mSbGreen.progress = green
        mSbBlue.progress = blue

        // These ids are the same views held in mEtRed, mEtGreen and mEtBlue.
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_red_value).setText(red.toString())
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_green).setText(green.toString())
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_blue).setText(blue.toString())
        // Always passes true, so any HSV or hex change also marks the power flag as on.
        setControlEnable(true)
    }

    /**
     * 根据色温值更新显示的色温
     */
    private fun updateColorTempUI(fixtureObject: FixtureObject, status: Boolean, mixColorTemp: Int) {
        // view?. leaves the text unchanged when the fragment has no view at this point.
        val etColorTemp = view?.findViewById<EditText>(R.id.et_rgb_tune_white_cct)
        etColorTemp?.setText(mixColorTemp.toString())
        // The Kelvin value becomes a slider offset, e.g. 4000 K with a 2700 minimum sets progress
        // 1300.
        mSbColorTemp.progress = mixColorTemp - COLOR_TEMP_PERCENT_MIN
        setControlEnable(status)
    }

    /**
     * 根据亮度值百分比更新界面显示的亮度   和亮度拖动条
     */
    private fun updateControlUI(fixtureObject: FixtureObject, status: Boolean, level: Int) {
        // e.g. level 4550 shows "45.5" while the slider moves to 4550.
        val percent: String = convertLevelToPercentValue(level)
        mSbBrightness.progress = level

        val etBrightness = view?.findViewById<EditText>(R.id.et_rgb_hsl_brightness)
        etBrightness?.setText(percent)
        setControlEnable(status)
    }

    /**
     * 下发亮度值百分比数据
     */
    private fun sendControlData(
        groupObj: GroupObject,
        fixtureObject: FixtureObject,
        currentLevel: Int
    ) {
        // The colour temperature sent with a brightness change comes from the cached dialog value
        // or the fixture, clamped into the bounds.
        var mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
        mixColorTemp = mixColorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
        // Power flag on sends temperature with level; off sends turnOnOff with false and the same
        // level.
        if (mCbPower.isSelected)
            mPresenter?.controlGroupColorTempK(groupObj.addr, mixColorTemp, currentLevel)
        else
            mPresenter?.turnOnOff(groupObj.addr, currentLevel, false)
    }

    /**
     * The contract's display callbacks are left empty, so presenter reports do not change these
     * views.
     */
    override fun showOnOff(isOn: Boolean) {

    }

    override fun showLevel(level: Int) {

    }

    /**
     * Only the selected state changes; nothing is disabled. Because mCbPower.isSelected is the
     * power flag, status here also decides what the next brightness or power action sends.
     */
    protected open fun setControlEnable(status: Boolean) {
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
        mSbColorTemp.isSelected = status
        mSbHue.isSelected = status
        mSbSaturation.isSelected = status
        mSbValue.isSelected = status
        mSbRed.isSelected = status
        mSbGreen.isSelected = status
        mSbBlue.isSelected = status
    }

    /**
     * Level over 10000 is capped, then shown with at most one decimal and the percent sign
     * removed, e.g. 4550 gives "45.5", 10 gives "0.1" and 10000 gives "100".
     */
    private fun convertLevelToPercentValue(level: Int): String {
        val decimalFormat = DecimalFormat("#.#%", DecimalFormatSymbols(Locale.US))
        return decimalFormat.format(level.coerceAtMost(10000) / 10000f).replace("%", "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached with the view, but the Rx subscriptions stay in
        // mCompositeDisposable until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mGroupObject = null
        // Clearing disposes every pipeline added in initViews, onFragmentLoad and
        // setSwitchListener before the presenter is destroyed and dropped.
        mCompositeDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }

}
