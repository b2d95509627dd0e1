/*
 * Builds the light-control page for one group of fixtures: a power checkbox, brightness and
 * colour-temperature controls, HSV and RGB seek bars with matching number fields, and a hex colour
 * field, all sending commands through RGBGroupControlPresenter for the group address passed in the
 * arguments. initViews loads the group, reads the colour-temperature range from the first
 * fixture's step table, and wires the listeners. onFragmentLoad sets the seek-bar ranges, restores
 * the RGB/CT mode switch and fills every control, preferring values held on RGBGroupBaseDialog
 * over stored group and fixture data. Each seek-bar stream refreshes the UI on every tick but
 * sends only the latest value per throttle window. HSV and RGB edits keep each other in step
 * through the update helpers.
 */
package com.zentetec.light.strut.fragment.control.rgbControl.group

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
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.light.strut.fragment.control.rgbControl.fixture.LazyFragment
import com.zentetec.light.strut.utils.InputFilterMinMax
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements the RGB control view contract; most of the view's state lives in the seek bars, and
 * every send reads the other channels back from their current progress rather than from stored
 * fields.
 */
open class RGBGroupHSVFragment : LazyFragment(), RGBControlBaseContract.View {
    /**
     * Created in onCreate, attached to this view in initViews, detached in onDestroyView, and
     * destroyed and cleared in onDestroy, so it can be null after that point and every call goes
     * through ?.
     */
    var mPresenter: RGBGroupControlPresenter? =null
    /**
     * Holds every Rx subscription made by initViews and setSwitchListener; it is cleared only in
     * onDestroy, so the streams outlive onDestroyView.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Colour-temperature bounds in kelvin, replaced by the first and last entries of the first
     * fixture's colorTempStepsTable when present; the CCT seek bar stores kelvin minus this
     * minimum, so with the defaults its range is 0..3800.
     */
    internal var COLOR_TEMP_PERCENT_MIN = 2700
    internal var COLOR_TEMP_PERCENT_MAX = 6500

    /**
     * Reassigned on each initViews and onFragmentLoad lookup and nulled in onDestroy; the
     * listeners capture the local groupObject instead of reading this field.
     */
    private var mGroupObject: GroupObject? = null
    /**
     * Stays -1 unless the arguments carry ARG_GROUP_ADDRESS, as newInstance puts them.
     */
    private var mGroupAddress: Int = -1

    //is on off
    private lateinit var mCbPower: CheckBox
    //cct
    protected lateinit var mSbColorTemp: SeekBar
    //brightness
    internal lateinit var mSbBrightness: SeekBar
    //Hsv
    protected lateinit var mSbHue: SeekBar
    protected lateinit var mSbSaturation: SeekBar
    internal lateinit var mSbValue: SeekBar
    //Rgb
    protected lateinit var mSbRed: SeekBar
    protected lateinit var mSbGreen: SeekBar
    protected lateinit var mSbBlue: SeekBar
    //Hsv input
    protected lateinit var mEtHue: EditText
    protected lateinit  var mEtSaturation: EditText
    protected lateinit var mEtValue: EditText
    //Rgb input
    protected lateinit var mEtRed: EditText
    protected lateinit  var mEtGreen: EditText
    protected lateinit var mEtBlue: EditText
    //Hex
    protected lateinit var mEtHexString: EditText

    override fun getLayoutId(): Int {
        return R.layout.fragment_rgb_hsl_control
    }

    override fun lazyFetchData() {

    }

    /**
     * The address must be read here, before initViews and onFragmentLoad use it for the database
     * lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS, mGroupAddress)
        }
        mPresenter = RGBGroupControlPresenter()
    }

    /**
     * Finds the views and sets their input limits before any early return, so onFragmentLoad can
     * use the lateinit fields even when the group is missing; listeners are wired only when the
     * group has a non-null first fixture, and every path still ends in super.initViews.
     */
    override fun initViews() {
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


        // Brightness uses 100 steps per percent, so progress 10000 means 100% and 10 is the lowest
        // level sent.
        mSbBrightness.max = 10000
        // Each field accepts only numbers inside its channel's range: hue 0..360 degrees,
        // saturation and value 0..100 percent, RGB 0..255.
        mEtHue.filters = arrayOf<InputFilter>(InputFilterMinMax("0", "360"))
        mEtSaturation.filters = arrayOf<InputFilter>(InputFilterMinMax("0", "100"))
        mEtValue.filters = arrayOf<InputFilter>(InputFilterMinMax("0", "100"))

        mEtRed.filters = arrayOf<InputFilter>(InputFilterMinMax("0", "255"))
        mEtGreen.filters = arrayOf<InputFilter>(InputFilterMinMax("0", "255"))
        mEtBlue.filters = arrayOf<InputFilter>(InputFilterMinMax("0", "255"))

        // The same lookup and null checks are repeated in onFragmentLoad; a missing group, fixture
        // list or first fixture leaves the controls without listeners.
        val groupObject = GroupDbUtils.getGroup(mGroupAddress)
        mGroupObject = groupObject

        if (groupObject == null) {
            super.initViews()
            return
        }
        val tempFixtureObject = groupObject.listFixtures

        if (tempFixtureObject == null) {
            super.initViews()
            return
        }

        if (tempFixtureObject.isEmpty()) {
            super.initViews()
            return
        }
        
        // Only this first fixture supplies the colour-temperature range and the fallback level and
        // colour values for the whole group.
        val fixtureObject = tempFixtureObject[0]
        if (fixtureObject == null) {
            super.initViews()
            return
        }
        val tempColorTempStepsTable = fixtureObject.colorTempStepsTable
        // Takes the first step entry, or null when the table is absent or empty, so the minimum
        // keeps its current value in those cases.
        val tempStepObject =
                if (tempColorTempStepsTable == null) null else if (tempColorTempStepsTable.isEmpty()) null else tempColorTempStepsTable[0]
        COLOR_TEMP_PERCENT_MIN = tempStepObject?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN

        val colorTempStepsTable = fixtureObject.colorTempStepsTable
        // The last step entry gives the maximum; a null table, an empty table or a null entry
        // keeps the current maximum.
        COLOR_TEMP_PERCENT_MAX = if (colorTempStepsTable == null) COLOR_TEMP_PERCENT_MAX else if (colorTempStepsTable.isEmpty()) COLOR_TEMP_PERCENT_MAX else colorTempStepsTable[colorTempStepsTable.size - 1]?.colorStepsValue
                ?: COLOR_TEMP_PERCENT_MAX

        mSbBrightness.max = 10000

        // Installs the RGB/CT mode switch stream before the power stream; onFragmentLoad calls
        // this again after resetting the switch.
        setSwitchListener(fixtureObject, groupObject)
        //light on off
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mCbPower)
                .skip(1)
                .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean ->
                    val levelValue = RGBGroupBaseDialog.mLightLevel ?: fixtureObject.level
                    // The power stream skips the initial value that checkedChanges emits on
                    // subscribe and flips mCbPower.isSelected on each change before throttling, so
                    // the selected flag, not the checked value, decides on or off. In RGB mode
                    // (switch checked) turning on resends the current HSV colour and turning off
                    // calls controlRGBStatus with false; the status shown is the dialog's level,
                    // or the fixture's level when that is null.
                    val status = if(requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).isChecked){
                        if(mCbPower.isSelected){
                            sendValueData(mSbValue.progress,groupObject,fixtureObject)
                        }else{
                            mPresenter?.controlRGBStatus(groupObject.addr,false)
                        }
                        levelValue
                    }else{
                        // In CT mode brightness is floored at 10 and written back to the seek bar,
                        // so progress 3 becomes 10 before it is sent.
                        val tempLevel = if(mSbBrightness.progress < 10) 10 else mSbBrightness.progress
                        mSbBrightness.progress = tempLevel
                        val tempMixColorT = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
                        // Clamps the mixed colour temperature to the current bounds; with the
                        // defaults, 7000 becomes 6500 and 2000 becomes 2700.
                        val mixColorTemp = if (tempMixColorT < COLOR_TEMP_PERCENT_MIN) COLOR_TEMP_PERCENT_MIN
                        else if (tempMixColorT > COLOR_TEMP_PERCENT_MAX) COLOR_TEMP_PERCENT_MAX else tempMixColorT

                        if (mCbPower.isSelected) {
                            mPresenter?.controlGroupColorTempK(groupObject.addr,mixColorTemp,tempLevel)
                        } else {
                            mPresenter?.turnOnOff(
                                groupObject.addr,tempLevel,false)
                        }
                        tempLevel
                    }

                    // Shows the chosen level and calls setControlEnable with the current selected
                    // flag, which keeps mCbPower.isSelected as it is.
                    updateControlUI(fixtureObject, mCbPower.isSelected, status)
                })
        //brightness
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness)
                .skip(1)
                .doOnNext {
                    // Runs for every drag tick, so the field and bar follow the finger while sends
                    // are throttled; a drag to 4 snaps the bar to 10 because updateControlUI
                    // writes the floored level back.
                    val tempLevel = if(it < 10) 10 else it
                    updateControlUI(fixtureObject, true, tempLevel)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val tempLevel = if(it < 10) 10 else it
                    // Sends at most the latest level once per second, with the clamped colour
                    // temperature, or an off command when power is not selected.
                    sendControlData(groupObject,fixtureObject,tempLevel)
                })

        //cct
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbColorTemp)
                .skip(1)
                .doOnNext {
                    // Converts seek-bar progress back to kelvin: progress 1000 with a 2700 minimum
                    // shows 3700.
                    val tempLevel = it + COLOR_TEMP_PERCENT_MIN
                    updateColorTempUI(fixtureObject, true, tempLevel)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val tempLevel = it + COLOR_TEMP_PERCENT_MIN
                    // The sum can only exceed the bounds if the range changed after the bar's max
                    // was set, so it is clamped again before sending.
                    val mixColorTemp = if (tempLevel < COLOR_TEMP_PERCENT_MIN) COLOR_TEMP_PERCENT_MIN
                    else if (tempLevel > COLOR_TEMP_PERCENT_MAX) COLOR_TEMP_PERCENT_MAX else tempLevel
                    // Brightness is read from its bar at send time and floored at 10, the same
                    // floor the brightness stream uses.
                    val tempBrightness = mSbBrightness.progress
                    val brightness = if(tempBrightness < 10) 10 else tempBrightness

                    mPresenter?.controlGroupColorTempK(groupObject.addr,mixColorTemp,brightness)
                })
        //hue
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbHue)
                .skip(1)
                .doOnNext {
                    // userChanges emits only user-made changes, so the progress writes in
                    // updateHSVUI do not feed back into these streams; the other two HSV channels
                    // are read from their bars.
                    updateHSVUI(fixtureObject, it, mSbSaturation.progress, mSbValue.progress,true)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sendHueData(it,fixtureObject,groupObject) })
        //saturation
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbSaturation)
                .skip(1)
                .doOnNext {
                    updateHSVUI(fixtureObject, mSbHue.progress, it, mSbValue.progress,true)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Rebuilds the colour from the current hue and value bars and this saturation,
                    // sends it as RGB, and mirrors it into the RGB controls and hex field.
                    sendSaturationData(it,fixtureObject,groupObject)
                })

        //value
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbValue)
                .skip(1)
                .doOnNext {
                    // Value is the HSV brightness channel in percent, separate from the 0..10000
                    // brightness bar used in CT mode.
                    updateHSVUI(fixtureObject, mSbHue.progress, mSbSaturation.progress, it,true)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // sendValueData converts HSV to RGB before sending, so every HSV change
                    // reaches the presenter as setRGBValue.
                    sendValueData(it,groupObject,fixtureObject)
                })

        //red
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbRed)
                .skip(1)
                .doOnNext {
                    // Refreshes the RGB bars, fields and hex text with the new red and the current
                    // green and blue; the HSV controls change only after the throttled send.
                    updateRGBUI(fixtureObject, it, mSbGreen.progress, mSbBlue.progress,true)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sendRedData(fixtureObject,it,groupObject) })
        //green
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbGreen)
                .skip(1)
                .doOnNext {
                    // Same flow as red, with green taken from the stream and red and blue from
                    // their bars.
                    updateRGBUI(fixtureObject, mSbRed.progress, it, mSbBlue.progress,true)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sendGreenData(fixtureObject,it,groupObject) })

        //blue
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbBlue)
                .skip(1)
                .doOnNext {
                    // Same flow as red, with blue taken from the stream and red and green from
                    // their bars.
                    updateRGBUI(fixtureObject, mSbRed.progress, mSbGreen.progress, it,true)
                }
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sendBlueData(fixtureObject,it,groupObject) })

        //brightness editText
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_brightness).setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                // Only IME_NULL (hardware Enter) and Done are handled; those return false so the
                // editor runs its default action, while any other action returns true and is
                // consumed with nothing sent.
                val value = requireView().findViewById<EditText>(R.id.et_rgb_hsl_brightness).text.toString().trim()
                if (value.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }
                // The field holds a percent: "12.3" becomes 1230 and "0.05" becomes 5, which the
                // next line raises to the floor of 10.
                val brightValue = (value.toDouble() * 100).toInt()
                val result = if (brightValue < 10) 10 else if (brightValue > 10000) 10000 else brightValue
                mSbBrightness.progress = result
                sendControlData(groupObject, fixtureObject, result)

                // Marks every control as selected after a send, which also sets
                // mCbPower.isSelected, the flag the power and brightness paths read as on.
                setControlEnable(true)
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }

        //cct editText
        requireView().findViewById<EditText>(R.id.et_rgb_tune_white_cct).setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val value = requireView().findViewById<EditText>(R.id.et_rgb_tune_white_cct).text.toString().trim()
                if (value.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }
                // Input is kelvin, clamped to the current bounds: with the defaults, "7000"
                // becomes 6500 and sets the bar to progress 3800.
                val cctValue = value.toInt()
                val result = if (cctValue < COLOR_TEMP_PERCENT_MIN) COLOR_TEMP_PERCENT_MIN else if (cctValue > COLOR_TEMP_PERCENT_MAX) COLOR_TEMP_PERCENT_MAX else cctValue
                // Sends the current brightness together with the new temperature, kept within
                // 10..10000.
                val brightValue = if(mSbBrightness.progress < 10) 10 else if(mSbBrightness.progress > 10000) 10000 else mSbBrightness.progress
                mSbColorTemp.progress = result - COLOR_TEMP_PERCENT_MIN
                mPresenter?.controlGroupColorTempK(groupObject.addr,result,brightValue)

                setControlEnable(true)
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }

        //hue editText
        mEtHue.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val hueValue = mEtHue.text.toString().trim()
                if (hueValue.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }else{
                    // The bar is set programmatically, which userChanges ignores, so the only send
                    // is the direct sendHueData call below.
                    mSbHue.progress = hueValue.toInt()
                    sendHueData(hueValue.toInt(),fixtureObject,groupObject)
                }
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }
        //saturation editText
        mEtSaturation.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val saturationValue = mEtSaturation.text.toString().trim()
                if (saturationValue.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }else {
                    // Saturation is a percent; sendSaturationData divides it by 100 before the HSV
                    // conversion.
                    mSbSaturation.progress = saturationValue.toInt()
                    sendSaturationData(saturationValue.toInt(),fixtureObject,groupObject)
                }
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }
        //value editText
        mEtValue.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val tempValue = mEtValue.text.toString().trim()
                if (tempValue.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }else{
                    // Uses the shared sendValueData, which reads hue and saturation from their
                    // bars.
                    mSbValue.progress = tempValue.toInt()
                    sendValueData(tempValue.toInt(),groupObject,fixtureObject)
                }
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }
        //red editText
        mEtRed.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val redValue = mEtRed.text.toString().trim()
                if (redValue.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }
                // RGB fields set the bar and send right away; the send also recomputes and shows
                // the matching HSV values.
                mSbRed.progress = redValue.toInt()
                sendRedData(fixtureObject,redValue.toInt(),groupObject)
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }
        //green editText
        mEtGreen.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val greenValue = mEtGreen.text.toString().trim()
                if (greenValue.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }
                // Same as red: green comes from the field, and red and blue are read from their
                // bars inside sendGreenData.
                mSbGreen.progress = greenValue.toInt()
                sendGreenData(fixtureObject,greenValue.toInt(),groupObject)
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }
        //blue editText
        mEtBlue.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                val blueValue = mEtBlue.text.toString().trim()
                if (blueValue.isEmpty()) {
                    toastMsg("Could not enter a empty value")
                    return@setOnEditorActionListener false
                }
                // Same as red: blue comes from the field, and red and green are read from their
                // bars inside sendBlueData.
                mSbBlue.progress = blueValue.toInt()
                sendBlueData(fixtureObject,blueValue.toInt(),groupObject)
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }

        //hex edit text
       mEtHexString.setOnEditorActionListener { _, actionId, _ ->

            return@setOnEditorActionListener if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                // Accepts exactly six hex digits without a leading '#'; Color.parseColor then gets
                // "#" plus the text and throws IllegalArgumentException on any non-hex digit,
                // which is caught and reported.
                val hexValue = mEtHexString.text.trim().toString()
                if (hexValue.isEmpty()) {
                    toastMsg("Could not enter a empty Hex")
                    return@setOnEditorActionListener false
                }
                if (hexValue.length != 6) {
                    toastMsg("Please enter a correct Hex String")
                    return@setOnEditorActionListener false
                }
                val color = try {
                    Color.parseColor("#$hexValue")
                } catch (e: IllegalArgumentException) {
                    toastMsg("Please enter a correct Hex String")
                    return@setOnEditorActionListener false
                }
                // For "FF8000" this gives red 255, green 128 and blue 0.
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                updateRGBUIByHSV(fixtureObject,red,green,blue)

                // RGBToHSV fills hue in degrees and saturation and value as 0..1 fractions, scaled
                // here to percent: (255, 128, 0) gives hue 30.1, shown as 30, with saturation and
                // value at 100.
                val hsv = floatArrayOf(0f,0f,0f)
                Color.RGBToHSV(red,green,blue,hsv)
                updateHSVUIByRGB(fixtureObject,hsv[0].toInt(),(hsv[1] * 100).toInt(),(hsv[2] * 100).toInt(),true)
                // The parsed colour goes straight to the presenter as RGB; the HSV shown is only
                // derived from it.
                mPresenter?.setRGBValue(groupObject.addr,red,green,blue)

                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener true
            }
        }

        // Called last so the base class runs after all views and listeners are set up.
        super.initViews()
    }


    /**
     * Switch checked means RGB mode: it hides the tune-white brightness block, shows the hex row
     * and stores mCtMode false on RGBGroupBaseDialog; unchecked does the opposite. The UI part
     * runs at once in doOnNext and again after the 500 ms throttle, followed by
     * RGBGroupHSVSwitchListener built with the fixture, this fragment and the group. Each call
     * adds its own subscription to the composite.
     */
    private fun setSwitchListener(fixtureObject: FixtureObject, groupObject: GroupObject) {
        val switchListener: (Boolean) -> Unit = { aBoolean ->
            if (aBoolean) {
                //rgb mode
                requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.GONE
                requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.VISIBLE
                RGBGroupBaseDialog.mCtMode = false
            } else {
                //ct mode
                requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.GONE
                RGBGroupBaseDialog.mCtMode = true
            }
            setControlEnable(true)
        }
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl))
                .skip(1)
                .doOnNext { aBoolean ->
                    switchListener(aBoolean)
                }
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aBoolean -> switchListener(aBoolean); RGBGroupHSVSwitchListener(fixtureObject, this, groupObject)(aBoolean) })
    }

    /**
     * Seek-bar maxima are set before any progress is written so restored values fall inside the
     * ranges; the CCT max uses the bounds known at this moment, which are recomputed just below
     * from the same first fixture.
     */
    override fun onFragmentLoad() {
        super.onFragmentLoad()

        mSbBrightness.max = 10000
        mSbColorTemp.max = COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN
        mSbHue.max = 360
        mSbSaturation.max = 100
        mSbValue.max = 100

        mSbRed.max = 255
        mSbGreen.max = 255
        mSbBlue.max = 255

        // Without a group or a first fixture, only the maxima above are set and the controls keep
        // whatever they held.
        val groupObject = GroupDbUtils.getGroup(mGroupAddress)
        mGroupObject = groupObject
        if (groupObject == null) {
            return
        }
        val tempFixtureObject = groupObject.listFixtures

        if (tempFixtureObject == null) {
            return
        }

        if (tempFixtureObject.isEmpty()) {
            return
        }

        val fixtureObject = tempFixtureObject[0] ?: return

        val tempColorTempStepsTable = fixtureObject.colorTempStepsTable
        val tempStepObject =
                if (tempColorTempStepsTable == null) null else if (tempColorTempStepsTable.isEmpty()) null else tempColorTempStepsTable[0]
        COLOR_TEMP_PERCENT_MIN = tempStepObject?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN

        val colorTempStepsTable = fixtureObject.colorTempStepsTable
        COLOR_TEMP_PERCENT_MAX = if (colorTempStepsTable == null) COLOR_TEMP_PERCENT_MAX else if (colorTempStepsTable.isEmpty()) COLOR_TEMP_PERCENT_MAX else colorTempStepsTable[colorTempStepsTable.size - 1]?.colorStepsValue
                ?: COLOR_TEMP_PERCENT_MAX

        // Removes any listener on the switch so the programmatic isChecked below does not reach
        // it; setSwitchListener then installs a fresh one.
        requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).setOnCheckedChangeListener(null)
        // The mode saved on RGBGroupBaseDialog wins; only when it is null does the fixture's
        // isCtmode decide, and CT mode shows as unchecked.
        requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).isChecked = !(RGBGroupBaseDialog.mCtMode ?: (fixtureObject.isCtmode))

        setSwitchListener(fixtureObject, groupObject)

        // Sets the same visibility that switchListener applies, because the programmatic change
        // above did not run it.
        if (requireView().findViewById<Switch>(R.id.switch_rgb_tune_white_and_hsl).isChecked) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_rgb_hsl_tune_white_bright).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layout_rgb_hsl_hex).visibility = View.GONE
        }

        mSbBrightness.max = 10000

        // Each value prefers RGBGroupBaseDialog, which this page's switch also writes, and falls
        // back to the group's colour temperature or the first fixture's stored RGB.
        val mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: GroupObjectUtils.getGroupColorTemp(groupObject)
        val red = RGBGroupBaseDialog.mRed ?: fixtureObject.red
        val green = RGBGroupBaseDialog.mGreen ?: fixtureObject.green
        val blue = RGBGroupBaseDialog.mBlue ?: fixtureObject.blue
        val hsv = floatArrayOf(0f,0f,0f)
        // HSV is derived from the restored RGB so both control sets start out showing the same
        // colour.
        Color.RGBToHSV(red,green,blue,hsv)

        val status = RGBGroupBaseDialog.mStatus ?: GroupObjectUtils.getGroupStatus(groupObject)
        // The restored level is clamped to 10..10000, the same limits used when sending.
        val level = (RGBGroupBaseDialog.mLightLevel ?: GroupObjectUtils.getGroupAvgLevel(groupObject)).run { if (this < 10) 10 else if (this > 10000) 10000 else this }

        // Each update ends with setControlEnable(status), so all controls end up selected or
        // unselected according to the group status.
        updateColorTempUI(fixtureObject, status, mixColorTemp)
        updateControlUI(fixtureObject, status, level)
        updateRGBUI(fixtureObject,red,green,blue,status)
        updateHSVUI(fixtureObject,hsv[0].toInt(),(hsv[1] * 100).toInt(),(hsv[2] * 100).toInt(),status)
    }


    /**
     * Part of the view contract; level changes shown by the presenter do not update this page.
     */
    override fun showLevel(level: Int) {

    }

    /**
     * Part of the view contract; on/off reports from the presenter do not update this page.
     */
    override fun showOnOff(isOn: Boolean) {

    }

    override fun onFragmentLoadStop() {
        super.onFragmentLoadStop()

    }

    /**
     * Sends blue with red and green read from their bars, then shows the matching HSV; for example
     * (255, 128, 0) shows hue 30, saturation 100, value 100.
     */
    private fun sendBlueData(fixtureObject: FixtureObject,blue : Int,groupObject: GroupObject){
        mPresenter?.setRGBValue(groupObject.addr,mSbRed.progress,mSbGreen.progress,blue)
        val hsv = floatArrayOf(0f,0f,0f)
        Color.RGBToHSV(mSbRed.progress,mSbGreen.progress,blue,hsv)
        updateHSVUIByRGB(fixtureObject,hsv[0].toInt(),(hsv[1] * 100).toInt(),(hsv[2] * 100).toInt(),true)
    }

    /**
     * Same as sendBlueData but with green supplied and red and blue read from their bars.
     */
    private fun sendGreenData(fixtureObject: FixtureObject,green : Int,groupObject: GroupObject){
        mPresenter?.setRGBValue(groupObject.addr,mSbRed.progress,green,mSbBlue.progress)
        val hsv = floatArrayOf(0f,0f,0f)
        Color.RGBToHSV(mSbRed.progress,green,mSbBlue.progress,hsv)
        updateHSVUIByRGB(fixtureObject,hsv[0].toInt(),(hsv[1] * 100).toInt(),(hsv[2] * 100).toInt(),true)
    }

    /**
     * Same as sendBlueData but with red supplied and green and blue read from their bars.
     */
    private fun sendRedData(fixtureObject: FixtureObject,red : Int,groupObject: GroupObject){
        mPresenter?.setRGBValue(groupObject.addr,red,mSbGreen.progress,mSbBlue.progress)
        val hsv = floatArrayOf(0f,0f,0f)
        Color.RGBToHSV(red,mSbGreen.progress,mSbBlue.progress,hsv)
        updateHSVUIByRGB(fixtureObject,hsv[0].toInt(),(hsv[1] * 100).toInt(),(hsv[2] * 100).toInt(),true)
    }

    /**
     * Rounds each HSV component to at most two decimals, half up, formatting with US symbols so
     * the text always uses '.' and toFloat can parse it back in any locale; saturation 33 becomes
     * 0.33, and the hue keeps its whole degrees.
     */
    internal fun sendValueData(value : Int, groupObject: GroupObject,fixtureObject: FixtureObject){
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)) // construct with a String pattern
        decimalFormat.roundingMode = RoundingMode.HALF_UP;

        val hueValue = decimalFormat.format(mSbHue.progress.toFloat()).toFloat()
        val satValue = decimalFormat.format(mSbSaturation.progress/100.0f).toFloat()
        val valValue = decimalFormat.format(value/100.0f).toFloat()
        // For example, hue 120 with saturation and value at 100 gives (0, 255, 0), shown in hex as
        // 00FF00.
        val color = Color.HSVToColor(floatArrayOf(hueValue,satValue,valValue))
        // Sends the converted colour first, then mirrors it into the RGB bars, fields and hex text
        // without sending again.
        mPresenter?.setRGBValue(groupObject.addr,Color.red(color),Color.green(color),Color.blue(color) )
        updateRGBUIByHSV(fixtureObject,Color.red(color),Color.green(color),Color.blue(color))
    }
    /**
     * Same conversion as sendValueData, with saturation supplied and hue and value read from their
     * bars.
     */
    private fun sendSaturationData(value : Int, fixtureObject: FixtureObject,groupObject: GroupObject){
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)) // construct with a String pattern
        decimalFormat.roundingMode = RoundingMode.HALF_UP;

        val hueValue = decimalFormat.format(mSbHue.progress.toFloat()).toFloat()
        val satValue = decimalFormat.format(value/100.0f).toFloat()
        val valValue = decimalFormat.format(mSbValue.progress/100.0f).toFloat()
        val color = Color.HSVToColor(floatArrayOf(hueValue,satValue,valValue))
        mPresenter?.setRGBValue(groupObject.addr,Color.red(color),Color.green(color),Color.blue(color) )
        updateRGBUIByHSV(fixtureObject,Color.red(color),Color.green(color),Color.blue(color))
    }
    /**
     * Same conversion as sendValueData, with hue in degrees supplied and saturation and value read
     * from their bars.
     */
    private fun sendHueData(hueValue : Int, fixtureObject: FixtureObject,groupObject: GroupObject){
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)) // construct with a String pattern
        decimalFormat.roundingMode = RoundingMode.HALF_UP;

        val hueValue = decimalFormat.format(hueValue.toFloat()).toFloat()
        val satValue = decimalFormat.format(mSbSaturation.progress/100.0f).toFloat()
        val valValue = decimalFormat.format(mSbValue.progress/100.0f).toFloat()
        val color = Color.HSVToColor(floatArrayOf(hueValue,satValue,valValue))
        mPresenter?.setRGBValue(groupObject.addr,Color.red(color),Color.green(color),Color.blue(color) )
        updateRGBUIByHSV(fixtureObject,Color.red(color),Color.green(color),Color.blue(color))
    }
    

    /**
     * Sets the HSV fields and bars without sending anything; its effect matches updateHSVUI, and
     * the RGB send paths call it after sending.
     */
    private fun updateHSVUIByRGB(fixtureObject: FixtureObject,hValue : Int,sValue :Int,vValue:Int,isStatus:Boolean){
        mEtHue.setText(hValue.toString())
        mEtSaturation.setText(sValue.toString())
        mEtValue.setText(vValue.toString())

        mSbHue.progress = hValue
        mSbSaturation.progress = sValue
        mSbValue.progress = vValue
        setControlEnable(isStatus)
    }

    /**
     * Sets the RGB bars and fields and the hex text but sends nothing; the restore path and the
     * RGB drag streams use it.
     */
    private fun updateRGBUI(fixtureObject: FixtureObject,red : Int,green : Int,blue :Int,isStatus:Boolean){
        mSbRed.progress = red
        mSbGreen.progress = green
        mSbBlue.progress = blue

        mEtRed.setText(red.toString())
        mEtGreen.setText(green.toString())
        mEtBlue.setText(blue.toString())

        setControlEnable(isStatus)

        // Each channel is two lowercase hex digits, then uppercased: (255, 128, 0) gives "FF8000",
        // the form the hex field accepts back.
        val hex = "%02x%02x%02x".format(red,green,blue)
        mEtHexString.setText(hex.uppercase())
    }

    private fun updateHSVUI(fixtureObject: FixtureObject,hValue : Int,sValue :Int,vValue:Int,isStatus:Boolean){
        mEtHue.setText(hValue.toString())
        mEtSaturation.setText(sValue.toString())
        mEtValue.setText(vValue.toString())

        mSbHue.progress = hValue
        mSbSaturation.progress = sValue
        mSbValue.progress = vValue

        setControlEnable(isStatus)
    }

    /**
     * Mirrors a colour derived from HSV or hex into the RGB controls; it finds the RGB fields by
     * their ids, the same views held in mEtRed, mEtGreen and mEtBlue, and always marks the
     * controls as selected.
     */
    private fun updateRGBUIByHSV(fixtureObject: FixtureObject,red : Int,green : Int,blue :Int){
        //update edit text
        val hex = "%02x%02x%02x".format(red,green,blue)
        mEtHexString.setText(hex.uppercase())
        //update seek bar
        mSbRed.progress = red
        mSbGreen.progress = green
        mSbBlue.progress = blue
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_red_value).setText(red.toString())
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_green).setText(green.toString())
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_blue).setText(blue.toString())
        setControlEnable(true)
    }

    /**
     * Shows kelvin in the field and the offset from the minimum on the bar, so 2700 with the
     * default bounds gives progress 0.
     */
    private fun updateColorTempUI(fixtureObject: FixtureObject, status: Boolean, mixColorTemp: Int) {
        requireView().findViewById<EditText>(R.id.et_rgb_tune_white_cct)?.setText(mixColorTemp.toString())
        mSbColorTemp.progress = mixColorTemp - COLOR_TEMP_PERCENT_MIN
        setControlEnable(status)
    }

    /**
     * The bar takes the raw 0..10000 level while the field shows it as a percent string from
     * convertLevelToPercentValue.
     */
    internal fun updateControlUI(fixtureObject: FixtureObject, status: Boolean, level: Int) {
        val value = convertLevelToPercentValue(level)
        mSbBrightness.progress = level
        requireView().findViewById<EditText>(R.id.et_rgb_hsl_brightness)?.setText(value)
        setControlEnable(status)
    }

    /**
     * When power is selected, the level goes out with the colour temperature from the dialog or
     * the fixture, clamped to the current bounds; otherwise turnOnOff is sent with false and the
     * same level.
     */
    private fun sendControlData(groupObject: GroupObject, fixtureObject: FixtureObject, currentLevel:Int) {
        val tempMixColorT = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject.mixColorTemp
        val mixColorTemp = if (tempMixColorT < COLOR_TEMP_PERCENT_MIN) COLOR_TEMP_PERCENT_MIN
        else if (tempMixColorT > COLOR_TEMP_PERCENT_MAX) COLOR_TEMP_PERCENT_MAX else tempMixColorT

        if (mCbPower.isSelected) {

            mPresenter?.controlGroupColorTempK(groupObject.addr,mixColorTemp,currentLevel)
        }else{
            mPresenter?.turnOnOff(
                groupObject.addr,currentLevel,false)
        }
    }

    /**
     * Sets the selected flag, not the enabled flag, on every control; because mCbPower.isSelected
     * is also read as the power state by the send paths, each call here changes what those paths
     * see. Subclasses may override it.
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
     * Caps the level at 10000, divides by 10000 and formats it as a percent with one optional
     * decimal, dropping the sign: 5000 gives "50" and 1234 gives "12.3".
     */
    private fun convertLevelToPercentValue(level: Int): String {
        return DecimalFormat("#.#%", DecimalFormatSymbols.getInstance(Locale.US)).format(level.run { if (this > 10000) 10000 else this } / 10000f).replace("%", "")
    }

    /**
     * Only logs when the page is shown again; the controls are not refreshed here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            Log.d(TAG, "onHiddenChanged: hsl page")
        }
    }

    /**
     * The presenter is detached with the view but kept until onDestroy, which destroys it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    /**
     * Clearing the composite disposes every stream registered in initViews and setSwitchListener.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGroupObject = null
        mCompositeDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        private val TAG = "RGBGroupHSVFragment"
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        @JvmStatic
        fun newInstance(address: Int, isForAuto: Boolean) = RGBGroupHSVFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_GROUP_ADDRESS, address)
                putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            }
        }
    }
}
