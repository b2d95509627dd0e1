/*
 * Shows a grid of preset colors plus power and brightness controls for one lighting group, and
 * sends the resulting RGB values to the group through a presenter. onCreate reads the group
 * address and loads the preset color strings. initViews binds the views and builds the four-column
 * grid. It also wires Rx streams for the power checkbox, the brightness seekbar and the minus and
 * plus checkboxes. Each stream picks a color through the same fallback chain: tapped preset, then
 * the RGBGroupBaseDialog color-pan fields, then its mRed/mGreen/mBlue, then the first fixture's
 * stored color. sendValueDataAndUI keeps that color's hue and saturation and replaces its HSV
 * value with the seekbar level. The shared companion fields such as mCtMode are written here as
 * well as read.
 */
package com.zentetec.light.strut.fragment.control.rgbControl.group

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.light.strut.fragment.control.rgbControl.fixture.LazyFragment
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mBlue
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mColorPanBlue
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mColorPanGreen
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mColorPanRed
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mCtMode
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mGreen
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mRed
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Open so subclasses can override updateControlUI and setControlEnable, which every send and
 * preset tap goes through.
 */
open class RGBGroupPresetsFragment : LazyFragment(), RGBControlBaseContract.View {

    private lateinit var mRGBPresetsAdapter: RGBPresetsAdapter
    private lateinit var mPresetRecyclerView: RecyclerView

    protected lateinit var mSbBrightness: SeekBar

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, destroyed and nulled
     * in onDestroy; every call uses ?. so calls after that are skipped.
     */
    protected var mPresenter: RGBGroupControlPresenter? = null

    private lateinit var mIvLight: ImageView
    private lateinit var mCbPower: CheckBox

    /**
     * Used as press buttons: any checked-state change, in either direction, counts as one press.
     */
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox

    private lateinit var mTvLevelPercent: TextView

    private var mGroupObject: GroupObject? = null

    /**
     * Each entry is later parsed with Color.parseColor, so it must be a color string that parser
     * accepts.
     */
    private val mPresetsColorList: MutableList<String> = ArrayList()

    /**
     * Set by a preset tap and first in every color fallback chain; reset to null in
     * onFragmentLoadStop.
     */
    var mPresetRed: Int? = null
    var mPresetGreen: Int? = null
    var mPresetBlue: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_rgb_preset_control
    }

    /**
     * Stays -1 when the arguments carry no group address.
     */
    var mGroupAddress: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mPresenter = RGBGroupControlPresenter()
        arguments?.let {
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS, mGroupAddress)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
        }

        // The list is cleared first so a repeated onCreate does not duplicate the presets.
        val mPresetsColors = resources.getStringArray(R.array.presets_color_RGB)
        mPresetsColorList.clear()
        mPresetsColorList.addAll(mPresetsColors)
    }

    override fun initViews() {
        // Attached before any stream below can call the presenter.
        mPresenter?.attach(this)

        setToolbarBackButton(false, false)

        mIvLight = findView(R.id.iv_light_brightness_rgb)
        mSbBrightness = findView(R.id.sb_light_brightness)
        mCbPower = findView(R.id.cb_light_power)
        mIvBrightnessAdd = findView(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = findView(R.id.iv_light_brightness_sub_checkbox)

        mTvLevelPercent = findView(R.id.tv_light_level_percent)

        mPresetRecyclerView = findView(R.id.recyclerView_rgb_preset_dialog)
        mRGBPresetsAdapter = RGBPresetsAdapter(R.layout.adapter_rgb_preset_item_layout, mPresetsColorList)
        mPresetRecyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        mPresetRecyclerView.adapter = mRGBPresetsAdapter

        // With max 100 the progress is a percent, which sendValueDataAndUI divides by 100 to get
        // the HSV value.
        mSbBrightness.max = 100

        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)

        // The streams are only wired when the group exists and its first fixture is non-null;
        // otherwise the controls send nothing.
        mGroupObject?.let { groupObject ->
            groupObject.listFixtures?.let { fixturesList ->
                if (fixturesList.isNotEmpty()) {
                    // Each chain skips the value RxBinding emits on subscribe, so only real
                    // changes are handled, and is observed on the main thread because the handlers
                    // touch views.
                    fixturesList[0]?.let { fixtureObject ->
                        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mCbPower)
                            .skip(1)
                            .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                            .throttleLatest(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // mCbPower.isSelected, not isChecked, holds the power state.
                                // doOnNext flips it for every change before throttling, so the
                                // throttled event sees the final state after rapid taps.
                                setControlEnable(mCbPower.isSelected)
                                mCtMode = false
                                // Turning on resends the chosen color at the current seekbar
                                // level; turning off only sends status false, leaving the color as
                                // it was.
                                if (mCbPower.isSelected) {
                                    // Example: with no preset tapped and no color-pan red but mRed
                                    // = 200, red is 200; if all three are null, the fixture's
                                    // stored red is used.
                                    val red = mPresetRed ?: mColorPanRed ?: mRed
                                    ?: fixtureObject.red
                                    val green = mPresetGreen ?: mColorPanGreen ?: mGreen
                                    ?: fixtureObject.green
                                    val blue = mPresetBlue ?: mColorPanBlue ?: mBlue
                                    ?: fixtureObject.blue
                                    sendValueDataAndUI(mSbBrightness.progress, groupObject.addr, red, green, blue)
                                } else {
                                    mPresenter?.controlRGBStatus(groupObject.addr, false)
                                }
                            })

                        // userChanges only reports user-made moves, so progress set in code by
                        // updateControlUI or brightnessAdd/Sub does not loop back into another
                        // send.
                        mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness)
                            .skip(1)
                            .doOnNext {
                                // The percent label follows every move at once, while sending is
                                // throttled to at most one per second.
                                setControlEnable(true)
                                mTvLevelPercent.text = String.format("%s%%", it.coerceAtLeast(0).coerceAtMost(100))
                            }
                            .throttleLatest(1000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                val red = mPresetRed ?: mColorPanRed ?: mRed ?: fixtureObject.red
                                val green = mPresetGreen ?: mColorPanGreen ?: mGreen ?: fixtureObject.green
                                val blue = mPresetBlue ?: mColorPanBlue ?: mBlue ?: fixtureObject.blue
                                sendValueDataAndUI(it, groupObject.addr, red, green, blue)
                            })

                        // a press within 550 ms of the previous one uses a larger step
                        var mCurrentSubTime: Long = 0
                        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessSub)
                            .skip(1)
                            .throttleLatest(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // mCurrentSubTime starts at 0, so the first handled press always
                                // steps by 1. Example: handled presses at 0 ms and 500 ms apart
                                // give 500 ≤ 550, so the second steps by 5.
                                if (System.currentTimeMillis() - mCurrentSubTime > 550) {
                                    brightnessSub(groupObject, fixtureObject, 1)
                                } else {
                                    brightnessSub(groupObject, fixtureObject, 5)
                                }
                                // Recorded after each handled press, so the gap is measured
                                // between throttled events, not raw taps.
                                mCurrentSubTime = System.currentTimeMillis()
                            })

                        // Same 550 ms rule as the minus button: quick repeated presses step by 5
                        // instead of 1.
                        var mCurrentAddTime: Long = 0
                        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                            .skip(1)
                            .throttleLatest(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                if (System.currentTimeMillis() - mCurrentAddTime > 550) {
                                    brightnessAdd(groupObject, fixtureObject, 1)
                                } else {
                                    brightnessAdd(groupObject, fixtureObject, 5)
                                }
                                mCurrentAddTime = System.currentTimeMillis()
                            })
                    }
                }
            }
        }
        super.initViews()
    }

    /**
     * Converts the color to HSV and replaces V with level/100 rounded to two decimals, then
     * converts back. Example: (255, 0, 0) at level 40 gives V 0.4 and sends red 102, green 0, blue
     * 0.
     */
    private fun sendValueDataAndUI(level: Int, groupAddr: Int, sendRed: Int, sendGreen: Int, sendBlue: Int) {
        var brightness = floatArrayOf(0.0f, 0.0f, 0.0f)
        Color.RGBToHSV(sendRed, sendGreen, sendBlue, brightness)
        // Locale.US keeps '.' as the separator; with a comma locale the String.toFloat call below
        // would throw.
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))// at most two decimal places, rounded half up
        decimalFormat.roundingMode = RoundingMode.HALF_UP
        // Example: level 57 formats as "0.57", 100 as "1" and 0 as "0".
        val f = decimalFormat.format((level / 100f).toDouble())
        brightness = floatArrayOf(brightness[0], brightness[1], f.toFloat())
        val decimalColor = Color.HSVToColor(brightness)
        val red = Color.red(decimalColor)
        val green = Color.green(decimalColor)
        val blue = Color.blue(decimalColor)
        mPresenter?.setRGBValue(groupAddr, red, green, blue)
        // The UI is updated from the color actually sent, so the seekbar is set back from that
        // color's V and can move by a point after integer rounding.
        updateControlUI(red, green, blue, mCbPower.isSelected)
        mCtMode = false
        setControlEnable(true)
    }

    /**
     * Re-reads the group and shows the shared mRed/mGreen/mBlue, or the first fixture's color. It
     * ignores preset and color-pan values. Status comes from mStatus, or from GroupObjectUtils
     * when that is null.
     */
    override fun onFragmentLoad() {
        super.onFragmentLoad()
        LogUtil.d("onFragmentLoad")
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)

        mSbBrightness.max = 100

        mGroupObject?.let { groupObject ->
            groupObject.listFixtures?.let { fixtureObjects ->
                if (fixtureObjects.isNotEmpty()) {
                    fixtureObjects[0]?.let { fixtureObject ->
                        val red = mRed ?: fixtureObject.red
                        val green = mGreen ?: fixtureObject.green
                        val blue = mBlue ?: fixtureObject.blue
                        updateControlUI(red, green, blue, mStatus ?: GroupObjectUtils.getGroupStatus(groupObject))
                    }
                }
            }
        }
    }

    /**
     * Dropping the preset makes the next send fall back to the color-pan and shared values.
     */
    override fun onFragmentLoadStop() {
        super.onFragmentLoadStop()
        LogUtil.d("onFragmentLoadStop")
        mPresetRed = null
        mPresetGreen = null
        mPresetBlue = null
    }

    override fun lazyFetchData() {

    }

    override fun showOnOff(isOn: Boolean) {
    }

    override fun showLevel(level: Int) {
    }

    /**
     * Nothing is sent when already at 100. Example: progress 97 with step 5 becomes min(100, 102)
     * = 100. Setting progress here is not a user change, so the seekbar stream does not send
     * again.
     */
    internal fun brightnessAdd(groupObject: GroupObject, fixtureObject: FixtureObject, step: Int) {
        if (mSbBrightness.progress < 100) {
            mSbBrightness.progress = min(100, mSbBrightness.progress.plus(step))
            val red = mPresetRed ?: mColorPanRed ?: mRed ?: fixtureObject.red
            val green = mPresetGreen ?: mColorPanGreen ?: mGreen ?: fixtureObject.green
            val blue = mPresetBlue ?: mColorPanBlue ?: mBlue ?: fixtureObject.blue
            sendValueDataAndUI(mSbBrightness.progress, groupObject.addr, red, green, blue)
        }
    }

    /**
     * Nothing is sent at 0. Example: progress 3 with step 5 becomes max(0, -2) = 0.
     */
    internal fun brightnessSub(groupObject: GroupObject, fixtureObject: FixtureObject, step: Int) {
        if (mSbBrightness.progress > 0) {
            mSbBrightness.progress = max(0, mSbBrightness.progress.minus(step))
            val red = mPresetRed ?: mColorPanRed ?: mRed ?: fixtureObject.red
            val green = mPresetGreen ?: mColorPanGreen ?: mGreen ?: fixtureObject.green
            val blue = mPresetBlue ?: mColorPanBlue ?: mBlue ?: fixtureObject.blue
            sendValueDataAndUI(mSbBrightness.progress, groupObject.addr, red, green, blue)
        }
    }

    /**
     * HSV value is max(r, g, b) / 255, so label and seekbar show the brightest channel. Example:
     * (102, 0, 0) shows 40%, and (0, 128, 255) shows 100%.
     */
    protected open fun updateControlUI(red: Int, green: Int, blue: Int, status: Boolean) {
        val brightness = floatArrayOf(0.0f, 0.0f, 0.0f)
        Color.RGBToHSV(red, green, blue, brightness)
        // The HSV value is rounded, not truncated: 0.576 shows as 58%.
        val hsvValue = (brightness[2] * 100).roundToInt()
        mTvLevelPercent.text = String.format("%s%%", hsvValue)
        mSbBrightness.progress = hsvValue.coerceAtLeast(0).coerceAtMost(100)
        setControlEnable(status)
    }

    /**
     * isSelected serves as both the visual on state and the power state read by the power stream,
     * so calling this changes what the next power toggle does.
     */
    protected open fun setControlEnable(status: Boolean) {
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
        mIvLight.isEnabled = status
    }

    /**
     * One button per preset string. A tap stores the preset as the preferred color, sends it
     * unscaled and shows the controls as on.
     */
    inner class RGBPresetsAdapter(layoutId: Int, list: List<String>) : CustomBaseAdapter<String, RGBPresetsAdapter.RGBPresetsViewHolder>(layoutId, list) {

        inner class RGBPresetsViewHolder(itemView: View) : CustomBaseHolder(itemView) {
            val btRGBPreset: Button = itemView.findViewById(R.id.bt_rgb_preset_item)
        }

        override fun onCreateCustomViewHolder(view: View): RGBPresetsAdapter.RGBPresetsViewHolder {
            return RGBPresetsViewHolder(view)
        }

        override fun onBindCustomViewHolder(holder: RGBPresetsAdapter.RGBPresetsViewHolder, colorPreset: String) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // bad preset entry fails at bind time.
            holder.btRGBPreset.setBackgroundColor(Color.parseColor(colorPreset))
            holder.btRGBPreset.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    val color = Color.parseColor(colorPreset)
                    val red = Color.red(color)
                    val green = Color.green(color)
                    val blue = Color.blue(color)
                    // Stored so later power and brightness changes keep this preset's hue and
                    // saturation.
                    mPresetRed = red
                    mPresetGreen = green
                    mPresetBlue = blue
                    mCtMode = false
                    // Sent at its own brightness, not the seekbar level. updateControlUI then
                    // moves the seekbar to the preset's V, e.g. 100% for any preset with a channel
                    // at 255.
                    mPresenter?.setRGBValue(mGroupAddress, red, green, blue)
                    updateControlUI(red, green, blue, true)
                }
            })
        }
    }

    /**
     * Argument keys are shared by newInstance and onCreate, so they must stay identical on both
     * sides.
     */
    companion object {
        private val TAG = RGBGroupPresetsFragment::class.java.simpleName
        @JvmField
        val ARG_GROUP_ADDRESS = "group_address"
        @JvmField
        val ARG_IS_FOR_AUTOMATION = "is_for_automation"
        /**
         * Builds the fragment with its arguments in a Bundle, the form onCreate reads them back
         * from.
         */
        @JvmStatic
        fun newInstance(groupAddress: Int, isForAuto: Boolean): RGBGroupPresetsFragment {
            val fragment = RGBGroupPresetsFragment()
            val args = Bundle()
            args.putInt(ARG_GROUP_ADDRESS, groupAddress)
            args.putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * clear(), unlike dispose(), leaves the composite usable, so a later initViews on a new view
     * can add streams again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCompositeDisposable.clear()
        mPresenter?.detach()
    }

    /**
     * One composite holds all four control streams for this instance and is cleared with the view.
     */
    protected val mCompositeDisposable = CompositeDisposable()

    /**
     * Clears the streams again in case onDestroyView did not run. Nulling the presenter turns any
     * later ?. call into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGroupObject = null
        mCompositeDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }

    protected var isForAuto = false
}
