/*
 * Drives an RGB light group from a grid of preset colour swatches, a power toggle, a brightness
 * seek bar and step up/down buttons. Each send takes its colour from the first non-null of four
 * sources, in this order: the last preset tapped here, the colour-pan values, the shared last
 * values in RGBGroupBaseDialog's companion, and the group's first fixture. Brightness is applied
 * by keeping that colour's hue and saturation and replacing its HSV value with brightness/100,
 * then calling the presenter and redrawing the level. onCreate builds the presenter and preset
 * list. initViews attaches the presenter and wires the Rx streams. onFragmentLoad redraws from the
 * database, and onDestroyView drops the streams and detaches the presenter.
 */
package com.zentetec.lightcn.strut.fragment.control.rgbControl.group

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
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.lightcn.strut.fragment.control.rgbControl.fixture.LazyFragment
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mBlue
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mColorPanBlue
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mColorPanGreen
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mColorPanRed
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mCtMode
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mGreen
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mRed
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog.Companion.mStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Open so subclasses can override updateControlUI and setControlEnable; it also reads the shared
 * mode, colour and status fields on RGBGroupBaseDialog's companion and writes mCtMode there.
 */
open class RGBGroupPresetsFragment : LazyFragment(),
        RGBControlBaseContract.View {

    /**
     * The power on/off state is kept in isSelected, not isChecked; isChecked only serves as the
     * click event source.
     */
    private lateinit var mCbPower: CheckBox
    protected lateinit var mSbBrightness: SeekBar
    private lateinit var mIvLight: ImageView
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mTvLevelPercent: TextView

    private lateinit var mPresetRecyclerView: RecyclerView
    private lateinit var mRGBPresetsAdapter: RGBPresetsAdapter

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, then destroyed and
     * nulled in onDestroy; every call goes through ?. so it is a no-op once nulled.
     */
    protected var mPresenter: RGBGroupControlPresenter? = null
    private var mGroupObject: GroupObject? = null

    /**
     * Stays -1 when the argument is missing; it is used both for the database lookup and as the
     * address for preset sends.
     */
    var mGroupAddress = -1
    protected var isForAuto: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_rgb_preset_control
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = RGBGroupControlPresenter()
        arguments?.let {
            // Passing the current value as the default keeps -1 when the bundle has no address.
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS, mGroupAddress)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
        }
        val mPresetsColorListRGB = resources.getStringArray(R.array.presets_color_RGB)
        // Clearing first keeps a re-run of onCreate from doubling the swatches. Every entry must
        // be a string Color.parseColor accepts, because the adapter parses each one.
        mPresetsColorList.clear()
        mPresetsColorList.addAll(mPresetsColorListRGB)
    }

    override fun initViews() {
        mPresenter?.attach(this)
        setToolbarBackButton(false, false)
        mIvLight = findView(R.id.iv_light_brightness_rgb)
        mSbBrightness = findView(R.id.sb_light_brightness)
        mCbPower = findView(R.id.cb_light_power)
        mIvBrightnessAdd = findView(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = findView(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = findView(R.id.tv_light_level_percent)
        mPresetRecyclerView = findView(R.id.recyclerView_rgb_preset_dialog)
        // The adapter is handed the same list instance that onCreate filled.
        mRGBPresetsAdapter = RGBPresetsAdapter(R.layout.adapter_rgb_preset_item_layout, mPresetsColorList)
        mPresetRecyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        mPresetRecyclerView.adapter = mRGBPresetsAdapter
        // A 0..100 range makes progress a percent, matching the brightness/100f scaling in
        // sendValueDataAndUI.
        mSbBrightness.max = 100
        //initial値を設定する
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        mGroupObject?.let { groupObject ->
            groupObject.listFixtures?.let { listFixtures ->
                if (listFixtures.isNotEmpty()) {
                    // Only the first fixture serves as the last colour fallback. If the group is
                    // missing, has no fixtures or its first entry is null, no streams are wired
                    // and the controls send nothing.
                    listFixtures[0]?.let { fixtureObject ->
                        mCompositeDisposable.add(
                                //point-ライトON/OFF
                                RxCompoundButton.checkedChanges(mCbPower).skip(1)
                                        // skip(1) drops the current state that checkedChanges
                                        // emits on subscribe. Power state lives in isSelected,
                                        // not isChecked, so each change flips it before the throttle.
                                        .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            // Runs after the throttle, so the enabled look follows
                                            // the isSelected value the doOnNext flips produced.
                                            setControlEnable(mCbPower.isSelected)
                                            mCtMode = false
                                            if (mCbPower.isSelected) {
                                                // Example: with no preset tapped and colour-pan red
                                                // null, but shared mRed = 200, red 200 is sent
                                                // whatever the fixture stores.
                                                val sendRed: Int = mPresetRed ?: mColorPanRed ?: mRed
                                                ?: fixtureObject.red
                                                val sendGreen: Int = mPresetGreen ?: mColorPanGreen
                                                ?: mGreen ?: fixtureObject.green
                                                val sendBlue: Int = mPresetBlue ?: mColorPanBlue
                                                ?: mBlue ?: fixtureObject.blue
                                                sendValueDataAndUI(mSbBrightness.progress, groupObject.addr, sendRed, sendGreen, sendBlue)
                                            } else {
                                                // Turning off sends only a status command, with no
                                                // colour.
                                                mPresenter?.controlRGBStatus(groupObject.addr, false)
                                            }
                                        })
                        )
                        // userChanges reports only changes made by the user, so progress set from
                        // code does not loop back here. skip(1) drops the value emitted on
                        // subscribe. The label updates on every move, but sends happen at most
                        // about once a second, with the latest value kept.
                        mCompositeDisposable.add(
                                //point- 明るさ設定
                                RxSeekBar.userChanges(mSbBrightness)
                                        .skip(1)
                                        .doOnNext {
                                            setControlEnable(true)
                                            // Clamps the label to 0..100.
                                            mTvLevelPercent.text = String.format("%s%%", it.coerceAtLeast(0).coerceAtMost(100))
                                        }
                                        .throttleLatest(1000, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            val sendRed: Int = mPresetRed ?: mColorPanRed ?: mRed
                                            ?: fixtureObject.red
                                            val sendGreen: Int = mPresetGreen ?: mColorPanGreen
                                            ?: mGreen ?: fixtureObject.green
                                            val sendBlue: Int = mPresetBlue ?: mColorPanBlue
                                            ?: mBlue ?: fixtureObject.blue
                                            sendValueDataAndUI(it, groupObject.addr, sendRed, sendGreen, sendBlue)
                                        })
                        )
                        // Time of the last handled minus press. A press handled within 550 ms of
                        // the previous one steps by 5, otherwise by 1. Example: a tap at t=0 is
                        // handled at once and steps 1. A second tap at 200 ms is held by the 500
                        // ms throttle and handled at 500 ms, 500 ms after the first, so it steps
                        // 5.
                        var currentSubTime = 0L
                        mCompositeDisposable.add(
                                //point- 全体暗くなる
                                RxCompoundButton.checkedChanges(mIvBrightnessSub)
                                        .skip(1)
                                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            if ((System.currentTimeMillis() - currentSubTime) > 550)
                                                brightnessSub(groupObject, fixtureObject, 1)
                                            else
                                                brightnessSub(groupObject, fixtureObject, 5)
                                            currentSubTime = System.currentTimeMillis()
                                        })
                        )
                        // Same timing rule as currentSubTime, applied to the plus button.
                        var currentAddTime = 0L
                        mCompositeDisposable.add(
                                //point- 全体明るくなる
                                RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                                        .skip(1)
                                        .throttleLatest(500, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            if ((System.currentTimeMillis() - currentAddTime) > 550)
                                                brightnessAdd(groupObject, fixtureObject, 1)
                                            else
                                                brightnessAdd(groupObject, fixtureObject, 5)
                                            currentAddTime=System.currentTimeMillis()
                                        })
                        )
                    }
                }
            }
        }
        super.initViews()
    }

    /**
     * Rescales the chosen colour to the given 0..100 brightness and sends it. Example: brightness
     * 50 formats to "0.5", which becomes the HSV value 0.5 with hue and saturation unchanged,
     * giving roughly half-intensity RGB.
     */
    private fun sendValueDataAndUI(brightness: Int, addr: Int, red: Int, green: Int, blue: Int) {
        var hsv = floatArrayOf(0f, 0f, 0f)
        Color.RGBToHSV(red, green, blue, hsv)
        /*第一步，设置小数位数，这里是只有两位小数*/
        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        decimalFormat.roundingMode = RoundingMode.HALF_UP /*四舍五入*/
        /*第二步，格式化小数*/
        var target = decimalFormat.format(brightness / 100f)
        val changedBrightness = target.toFloat()
        hsv = floatArrayOf(hsv[0], hsv[1], changedBrightness)
        val sendColor = Color.HSVToColor(hsv)
        val sendRed = Color.red(sendColor)
        val sendGreen = Color.green(sendColor)
        val sendBlue = Color.blue(sendColor)
        // The UI is then redrawn from the RGB actually sent, so the shown percent reflects the
        // rounding of HSVToColor.
        mPresenter?.setRGBValue(addr, sendRed, sendGreen, sendBlue)
        updateControlUI(sendRed, sendGreen, sendBlue, mCbPower.isSelected)
        // Marks the shared mode as colour (RGB) rather than colour temperature for the other
        // dialog screens.
        mCtMode = false
        setControlEnable(true)
    }

    override fun lazyFetchData() {

    }

    /**
     * Re-reads the group each time the page becomes visible. Colour comes from the shared
     * mRed/mGreen/mBlue, falling back to the fixture; status comes from mStatus, falling back to
     * the group status. Preset and colour-pan values are not consulted here.
     */
    override fun onFragmentLoad() {
        super.onFragmentLoad()
        LogUtil.d("onFragmentLoad")
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        mSbBrightness.max = 100
        mGroupObject?.let { groupObject ->
            groupObject.listFixtures?.let { listFixtures ->
                if (listFixtures.isNotEmpty()) {
                    listFixtures[0]?.let { fixtureObject ->
                        val red = mRed ?: fixtureObject.red
                        val green = mGreen ?: fixtureObject.green
                        val blue = mBlue ?: fixtureObject.blue
                        val status = mStatus ?: GroupObjectUtils.getGroupStatus(groupObject)
                        updateControlUI(red, green, blue, status)
                    }
                }
            }
        }
    }

    override fun onFragmentLoadStop() {
        super.onFragmentLoadStop()
        LogUtil.d("onFragmentLoadStop")
        // Forgetting the preset picks makes later sends fall back to the colour-pan or shared
        // values after the user leaves this page.
        mPresetRed = null
        mPresetGreen = null
        mPresetBlue = null
    }

    /**
     * Does nothing at 100; otherwise clamps, so progress 98 with step 5 gives 100. Setting
     * progress from code is not a user change, so the seek-bar stream does not send a second time.
     */
    private fun brightnessAdd(groupObject: GroupObject, fixtureObject: FixtureObject, levelDif: Int) {
        if (mSbBrightness.progress < 100) {
            val brightness = (mSbBrightness.progress + levelDif).coerceAtMost(100)
            mSbBrightness.progress = brightness
            val sendRed: Int = mPresetRed ?: mColorPanRed ?: mRed ?: fixtureObject.red
            val sendGreen: Int = mPresetGreen ?: mColorPanGreen ?: mGreen
            ?: fixtureObject.green
            val sendBlue: Int = mPresetBlue ?: mColorPanBlue ?: mBlue ?: fixtureObject.blue
            sendValueDataAndUI(brightness, groupObject.addr, sendRed, sendGreen, sendBlue)
        }
    }

    /**
     * Mirror of brightnessAdd: does nothing at 0 and clamps at 0, so progress 3 with step 5 gives
     * 0.
     */
    private fun brightnessSub(groupObject: GroupObject, fixtureObject: FixtureObject, levelDif: Int) {
        if (mSbBrightness.progress > 0) {
            val brightness = (mSbBrightness.progress - levelDif).coerceAtLeast(0)
            mSbBrightness.progress = brightness
            val sendRed: Int = mPresetRed ?: mColorPanRed ?: mRed ?: fixtureObject.red
            val sendGreen: Int = mPresetGreen ?: mColorPanGreen ?: mGreen
            ?: fixtureObject.green
            val sendBlue: Int = mPresetBlue ?: mColorPanBlue ?: mBlue ?: fixtureObject.blue
            sendValueDataAndUI(brightness, groupObject.addr, sendRed, sendGreen, sendBlue)
        }
    }

    /**
     * Brightness is the HSV value truncated to a percent; for example, (128, 0, 0) has value of
     * about 0.502 and shows 50. The status argument drives the enabled look.
     */
    protected open fun updateControlUI(red: Int, green: Int, blue: Int, status: Boolean) {
        var hsv = floatArrayOf(0f, 0f, 0f)
        Color.RGBToHSV(red, green, blue, hsv)
        val brightness: Int = (hsv[2] * 100).toInt()
        mTvLevelPercent.text = String.format("%s%%", brightness)
        mSbBrightness.progress = brightness.coerceAtLeast(0).coerceAtMost(100)
        setControlEnable(status)
    }

    protected open fun setControlEnable(status: Boolean) {
        // isSelected on the seek bar and power box carries the on state; the light icon uses
        // isEnabled instead.
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
        mIvLight.isEnabled = status
    }

    /**
     * Set only by a swatch tap; these fields rank first in every send's colour choice and are
     * cleared in onFragmentLoadStop.
     */
    var mPresetRed: Int? = null
    var mPresetGreen: Int? = null
    var mPresetBlue: Int? = null
    private val mPresetsColorList = mutableListOf<String>()
    /**
     * An inner class so the click handler can write the preset fields and reach the presenter and
     * updateControlUI.
     */
    inner class RGBPresetsAdapter(layoutId: Int, list: MutableList<String>) : CustomBaseAdapter<String, RGBPresetsAdapter.RGBPresetsViewHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): RGBPresetsViewHolder {
            return RGBPresetsViewHolder(view)
        }

        inner class RGBPresetsViewHolder constructor(itemView: View) : CustomBaseHolder(itemView) {
            val btRGBPreset: Button = itemView.findViewById(R.id.bt_rgb_preset_item)
        }

        override fun onBindCustomViewHolder(holder: RGBPresetsViewHolder, colorPreset: String) {
            // Color.parseColor throws IllegalArgumentException for any string it cannot parse, so
            // one bad array entry fails the bind.
            holder.btRGBPreset.setBackgroundColor(Color.parseColor(colorPreset))
            /*为item里的button添加一些事件*/
            holder.btRGBPreset.setOnClickListener(object : OnSingleClickListener() {
                // Sends the swatch at its own full colour, ignoring the current seek bar level.
                // The UI is then redrawn as on (status true) even though no power command is sent.
                override fun onSingleClick(v: View) {
                    val colorRGB: Int = Color.parseColor(colorPreset)
                    val red: Int = Color.red(colorRGB)
                    val green: Int = Color.green(colorRGB)
                    val blue: Int = Color.blue(colorRGB)
                    mPresetRed = red
                    mPresetGreen = green
                    mPresetBlue = blue
                    mCtMode = false
                    mPresenter?.setRGBValue(mGroupAddress, red, green, blue)
                    updateControlUI(red, green, blue, true)
                }
            })
        }
    }

    override fun showOnOff(isOn: Boolean) {

    }

    override fun showLevel(level: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions hold the old view's widgets, so they go with the view. clear() rather than
        // dispose() keeps the composite usable for the next initViews.
        mCompositeDisposable.clear()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mGroupObject = null
        // Subscriptions are cleared with the view and again here. After the presenter is nulled, the
        // ?. calls do nothing.
        mCompositeDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }

    /**
     * Initialised when the fragment is constructed, so it already exists before initViews adds to
     * it.
     */
    protected val mCompositeDisposable = CompositeDisposable()

    companion object {
        private const val TAG = "RGBGroupPresetsFragment"

        // Bundle keys read back in onCreate.
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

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
}
