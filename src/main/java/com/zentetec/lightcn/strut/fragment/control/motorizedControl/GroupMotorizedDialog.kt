/*
 * Shows a dialog that controls one lighting group of motorized fixtures: brightness on a 0–10000
 * scale, zoom on 0–255 shown as degrees, power, pan/tilt arrows and four presets. onCreate loads
 * the GroupObject from Realm by the address argument. onCreateDialog builds the AlertDialog, and
 * initViews seeds the controls from group averages or from a cached automation state, then wires
 * Rx streams and listeners that call the presenter. Holding an arrow sends one 1-step axis
 * command, then repeats a 10-step command every 500 ms through mHandler while that direction's
 * pressing flag stays true. Lifecycle callbacks cancel pending repeats, release the presenter,
 * clear subscriptions and close Realm.
 */
package com.zentetec.lightcn.strut.fragment.control.motorizedControl

import android.app.Dialog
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
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.listener.OnMultiClickListener
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.ImageUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Motorized track light dialog fragment.
 */
class GroupMotorizedDialog : BaseDialogFragment(), MotorizeTrackContract.View {

    private lateinit var mTvTitle: TextView
    private lateinit var mIvLight: ImageView
    private lateinit var mTvLevelPercent: TextView
    private lateinit var mSbBrightness: SeekBar

    /**
     * These are CheckBoxes, so each tap toggles the checked state and RxCompoundButton emits one
     * event per tap whichever way it flips.
     */
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox

    private lateinit var mSbZoom: SeekBar

    private lateinit var mIvZoomAdd: ImageView
    private lateinit var mIvZoomSub: ImageView

    private lateinit var mTvZoomPercent: TextView

    private lateinit var mCbPower: CheckBox

    private lateinit var mIvLeft: ImageView
    private lateinit var mIvUp: ImageView
    private lateinit var mIvRight: ImageView
    private lateinit var mIvDown: ImageView

    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button

    private var mStatus: Boolean = false
    /**
     * Realm-managed object read through mRealm; it is only valid while mRealm is open, and
     * onDestroyView sets it to null before onDestroy closes the Realm.
     */
    private var mGroupObject: GroupObject? = null

    /**
     * Runs the arrow repeat runnables on the main thread, the same thread as the touch listeners
     * that set and clear the pressing flags.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Keyed by axis direction code (16, 32, 64, 128) and read by checkCanPerformAxis; onPause
     * empties it.
     */
    private val axisValueMap = HashMap<Int, Int>()

    private var mAllFixtures = ArrayList<Int>()
    private var mFixturesForRead = ArrayList<List<Int>>()

    private var mPresenter: GroupMotorizedPresenter? = null
    private var mRealm: Realm? = null

    /**
     * When true, the dialog edits a cached automation configuration: updateControlUI stores each
     * state as an AutomationShadow and initStatesForAuto prefers that cache.
     */
    private var isForAuto: Boolean = false
    /**
     * Each arrow's ACTION_DOWN sets its flag and ACTION_UP/ACTION_CANCEL clears it; the matching
     * runnable reposts itself only while its flag is true.
     */
    private var isAxisLeftPressing: Boolean = false
    private var isAxisUpPressing: Boolean = false
    private var isAxisRightPressing: Boolean = false
    private var isAxisDownPressing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter = GroupMotorizedPresenter()
        // This Realm stays open until onDestroy, so the managed group object can be read for the
        // dialog's whole life.
        mRealm = Realm.getDefaultInstance()

        setHasOptionsMenu(true)

        // With no arguments, or when findFirst finds no group with that addr, mGroupObject stays
        // null and initViews wires no controls besides the close button.
        arguments?.let {
            val groupAddr = it.getInt(ARG_GROUP_ADDRESS)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
            mGroupObject = mRealm?.where(GroupObject::class.java)?.equalTo("addr", groupAddr)?.findFirst()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // The dialog is shown before setContentView and setLayout, and initViews runs only after
        // the custom layout is installed; its !! lookups would throw if a view were missing.
        val dialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.setContentView(R.layout.fragment_motorize_track_dialog)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        initViews(dialog)
        return dialog
    }

    fun initViews(dialog: AlertDialog) {
        // Attached before any listener is wired, so every handler below can reach the presenter.
        mPresenter?.attach(this)

        mTvTitle = dialog.findViewById(R.id.tv_light_dialog_title)!!
        val ivDialogClose = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)!!
        val ivDialogSettings = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)!!
        mIvLight = dialog.findViewById(R.id.iv_light_brightness)!!
        mTvLevelPercent = dialog.findViewById(R.id.tv_light_level_percent)!!
        mSbBrightness = dialog.findViewById(R.id.sb_light_brightness)!!
        mSbZoom = dialog.findViewById(R.id.sb_motor_light_zoom)!!
        mCbPower = dialog.findViewById(R.id.cb_light_power)!!
        mIvLeft = dialog.findViewById(R.id.iv_motor_light_left)!!
        mIvUp = dialog.findViewById(R.id.iv_motor_light_up)!!
        mIvRight = dialog.findViewById(R.id.iv_motor_light_right)!!
        mIvDown = dialog.findViewById(R.id.iv_motor_light_down)!!
        mIvBrightnessAdd = dialog.findViewById(R.id.iv_light_brightness_add_checkbox)!!
        mIvBrightnessSub = dialog.findViewById(R.id.iv_light_brightness_sub_checkbox)!!
        mIvZoomAdd = dialog.findViewById(R.id.iv_motor_zoom_add)!!
        mIvZoomSub = dialog.findViewById(R.id.iv_motor_zoom_sub)!!
        mTvZoomPercent = dialog.findViewById(R.id.tv_zoom_percent)!!
        mBtPreset1 = dialog.findViewById(R.id.btn_motor_light_preset1)!!
        mBtPreset2 = dialog.findViewById(R.id.btn_motor_light_preset2)!!
        mBtPreset3 = dialog.findViewById(R.id.btn_motor_light_preset3)!!
        mBtPreset4 = dialog.findViewById(R.id.btn_motor_light_preset4)!!

        mTvTitle.text = getString(R.string.motorized_accent)

        ivDialogClose.setOnClickListener {
            dismiss()
        }

        // Matches the divisor in convertLevelToPercent: progress 5000 shows as 50%.
        mSbBrightness.max = 10000
        // Zoom progress 0..255 is shown by convertZoomToPercent as 15° to 50°.
        mSbZoom.max = 255

        mGroupObject?.let { groupObject ->

            // 设置标题
            mTvTitle.text = groupObject.name

            val groupAvgZoom = GroupObjectUtils.getGroupAvgZoom(mGroupObject)

            mSbZoom.progress = groupAvgZoom

            val groupAvgLevel = GroupObjectUtils.getGroupAvgLevel(groupObject)
            val groupStatus = GroupObjectUtils.getGroupStatus(groupObject)

            // In automation mode a cached shadow, when present, wins over the group's live status
            // and level.
            if (isForAuto) {
                initStatesForAuto(groupObject, groupAvgZoom)
            } else {
                initStates(groupStatus, groupAvgLevel, groupAvgZoom)
            }

            // skip(1) drops the current state that checkedChanges emits on subscribe;
            // throttleLatest lets at most one toggle through per 500 ms. Power is tracked in
            // isSelected, not isChecked, so each delivered change flips isSelected.
            mCompositeDisposable.add(
                    RxCompoundButton.checkedChanges(mCbPower)
                            .skip(1)
                            .throttleLatest(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { _ ->
                                mCbPower.isSelected = !mCbPower.isSelected
                                var curLevel = mSbBrightness.progress
                                // Power-on never sends a level below 10: progress 0 becomes 10.
                                curLevel = if (curLevel < 10) 10 else curLevel

                                // Turning on uses turnOnMotorizePower, which also carries the
                                // current zoom; turning off sends turnOnOff with false.
                                if (mCbPower.isSelected) {
                                    // 开灯会发送 Zoom 的数值
                                    mPresenter?.turnOnMotorizePower(groupObject.addr, curLevel, true, mSbZoom.progress)
                                } else {
                                    mPresenter?.turnOnOff(groupObject.addr, curLevel, mCbPower.isSelected)
                                }

                                // With power off in automation mode, updateControlUI records level
                                // 0 in the shadow.
                                updateControlUI(groupObject, mCbPower.isSelected, curLevel)
                            })

            // doOnNext refreshes the label and icon on every drag event, while throttleLatest
            // sends at most one command per second carrying the latest level. Values below 10 are
            // raised to 10 both for display and for sending.
            mCompositeDisposable.add(
                    RxSeekBar.userChanges(mSbBrightness)
                            .skip(1)
                            .doOnNext { level ->
                                updateControlUI(groupObject, true, if(level <10) 10 else level) //实时刷新UI
                            }
                            .throttleLatest(1000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { level -> sendControlData(groupObject, if(level <10) 10 else level) })


            // Captured by the lambda below; it holds the time of the previous decrease press.
            var currentSubTime: Long = 0
            // throttleLatest spaces deliveries at least 500 ms apart, so the 550 ms window catches
            // back-to-back presses. Example: at 3000 a first press gives 2990, and a second press
            // delivered 500 ms later gives 2490.
            mCompositeDisposable.add(
                    RxCompoundButton.checkedChanges(mIvBrightnessSub)
                            .skip(1)
                            .throttleLatest(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { _ ->
                                //两次加减时间差，不大于550ms，减量改为500

                                if (System.currentTimeMillis() - currentSubTime > 550L) {
                                    brightnessSub(groupObject, 10)
                                } else {
                                    brightnessSub(groupObject, 500)
                                }

                                currentSubTime = System.currentTimeMillis()
                            })

            var currentAddTime: Long = 0
            // Same timing rule as the decrease button: a single press adds 10, and a press within
            // 550 ms of the previous one adds 500, capped at 10000.
            mCompositeDisposable.add(
                    RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                            .skip(1)
                            .throttleLatest(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { _ ->
                                //两次加减时间差，不大于550ms，增量改为500

                                if (System.currentTimeMillis() - currentAddTime > 550L) {
                                    brightnessAdd(groupObject, 10)
                                } else {
                                    brightnessAdd(groupObject, 500)
                                }
                                currentAddTime = System.currentTimeMillis()
                            })


            // Like the brightness bar: the label updates on every drag event, and zoom with the
            // current level goes out at most once per second.
            mCompositeDisposable.add(
                    RxSeekBar.userChanges(mSbZoom)
                            .skip(1)
                            .doOnNext { zoom -> // 实时刷新UI
                                updateZoomUI(zoom)
                            }
                            .throttleLatest(1000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { zoom ->
                                sendZoomAndLevel(groupObject.addr, zoom)
                            })

            // openPower only marks power as on in the UI; the zoom command carries the level. A
            // single click adds 20 and a double click adds 40, capped at 255: 240 + 20 = 260
            // becomes 255.
            mIvZoomAdd.setOnClickListener(object : OnMultiClickListener() {

                override fun onSingleClick(v: View) {
                    openPower()
                    val newZoomValue = mSbZoom.progress + 20

                    val bigProgress = if (newZoomValue > 255) 255 else newZoomValue

                    updateZoomUI(bigProgress)
                    sendZoomAndLevel(groupObject.addr, bigProgress) // 立即发送数据给设备
                }

                override fun onDoubleClick(v: View) {
                    openPower()
                    val newZoomValue = mSbZoom.progress + 40
                    val bigProgress = if (newZoomValue > 255) 255 else newZoomValue

                    updateZoomUI(bigProgress)
                    sendZoomAndLevel(groupObject.addr, bigProgress) // 立即发送数据给设备
                }
            })

            // Mirror of zoom-add: a single click subtracts 20 and a double click subtracts 40,
            // floored at 0; for example, 30 - 40 becomes 0.
            mIvZoomSub.setOnClickListener(object : OnMultiClickListener() {

                override fun onSingleClick(v: View) {
                    openPower()
                    val newZoomValue = mSbZoom.progress - 20
                    val smallProgress = if (newZoomValue < 0) 0 else newZoomValue

                    updateZoomUI(smallProgress)
                    sendZoomAndLevel(groupObject.addr, smallProgress) // 立即发送数据给设备
                }

                override fun onDoubleClick(v: View) {
                    openPower()
                    val newZoomValue = mSbZoom.progress - 40
                    val smallProgress = if (newZoomValue < 0) 0 else newZoomValue

                    updateZoomUI(smallProgress)
                    sendZoomAndLevel(groupObject.addr, smallProgress) // 立即发送数据给设备
                }
            })


            // Direction code for left is 32 (up 128, right 16, down 64). On ACTION_DOWN, pending
            // repeats of every direction are cancelled so only one direction repeats, one 1-step
            // move goes out, and the first 10-step repeat is scheduled 500 ms later. Returning
            // true consumes ACTION_DOWN, so this view also receives the ACTION_UP that stops the
            // motor.
            mIvLeft.setOnTouchListener { _, event ->
                openPower()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisLeftPressing = true
                        removeAllCallbacks()
                        performOneDegree(32)

                        mHandler.postDelayed(mLeftRunnable, AXIS_SEND_DELAY_TIME)
                        mIvLeft.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObject.addr)
                        isAxisLeftPressing = false
                        removeAllCallbacks()
                        mIvLeft.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            // Same press-and-hold flow as left, with direction code 128.
            mIvUp.setOnTouchListener { _, event ->
                openPower()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisUpPressing = true
                        removeAllCallbacks()
                        performOneDegree(128)

                        mHandler.postDelayed(mUpRunnable, AXIS_SEND_DELAY_TIME)
                        mIvUp.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObject.addr)
                        isAxisUpPressing = false
                        removeAllCallbacks()
                        mIvUp.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            // Same press-and-hold flow as left, with direction code 16.
            mIvRight.setOnTouchListener { _, event ->
                openPower()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisRightPressing = true
                        removeAllCallbacks()
                        performOneDegree(16)

                        mHandler.postDelayed(mRightRunnable, AXIS_SEND_DELAY_TIME)
                        mIvRight.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObject.addr)
                        isAxisRightPressing = false
                        removeAllCallbacks()
                        mIvRight.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            // Same press-and-hold flow as left, with direction code 64.
            mIvDown.setOnTouchListener { _, event ->
                openPower()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisDownPressing = true
                        removeAllCallbacks()
                        performOneDegree(64)

                        mHandler.postDelayed(mDownRunnable, AXIS_SEND_DELAY_TIME)
                        mIvDown.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObject.addr)
                        isAxisDownPressing = false
                        removeAllCallbacks()
                        mIvDown.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
                true
            }

            // The dialog is dismissed first, then group settings open for this group, with its
            // address passed as a string.
            ivDialogSettings.setOnClickListener {
                dismiss()

                MainContainerActivity.openGroupSettingFragment(this, "${groupObject.addr}")
            }

            // Each preset button sends its number, 1 to 4, to the presenter for this group.
            mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObject.addr, PRESET_NUM_ONE)
                }
            })

            mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObject.addr, PRESET_NUM_TWO)
                }
            })

            mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObject.addr, PRESET_NUM_THREE)
                }
            })

            mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObject.addr, PRESET_NUM_FOUR)
                }
            })
        }

        // Highlights a preset button when any online fixture stores a preset at that position.
        // Buttons are never reset here, and positions outside 1..4 change nothing.
        mGroupObject?.let { groupObject ->
            val listFixtures = groupObject.listFixtures
            if (listFixtures != null && listFixtures.isNotEmpty()) {
                for (fixture in groupObject.listFixtures) {
                    // 获取 fixture 是否在线
                    val isOnline = fixture.isOnline
                    // 获取 fixture 下所有 preset
                    val listPreset = fixture.presetInfo
                    if (isOnline && listPreset != null) {
                        if (listPreset.isNotEmpty()) {
                            // 更新 preset 状态
                            for (preset in listPreset) {
                                updatePresetUI(preset.position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the fragment has no context, for example after it has been detached.
     */
    private fun updatePresetUI(position: Int) {
        context?.apply {
            if (position == PRESET_NUM_ONE) {
                mBtPreset1.background = getDrawable(R.drawable.preset_contained_selector)
            } else if (position == PRESET_NUM_TWO) {
                mBtPreset2.background = getDrawable(R.drawable.preset_contained_selector)
            } else if (position == PRESET_NUM_THREE) {
                mBtPreset3.background = getDrawable(R.drawable.preset_contained_selector)
            } else if (position == PRESET_NUM_FOUR) {
                mBtPreset4.background = getDrawable(R.drawable.preset_contained_selector)
            }
        }
    }

    //移除全部方向的Callback
    private fun removeAllCallbacks() {
        mHandler.removeCallbacks(mUpRunnable)
        mHandler.removeCallbacks(mDownRunnable)
        mHandler.removeCallbacks(mLeftRunnable)
        mHandler.removeCallbacks(mRightRunnable)
    }

    /**
     * When power shows off, this sends turnOnOff(true) with the level, so a brightness change also
     * turns the group on. Order matters: brightnessAdd and brightnessSub call this before
     * updateControlUI marks power on, while the seek bar's doOnNext marks power on first, so its
     * sends go through setLevel.
     */
    private fun sendControlData(groupObject: GroupObject, level: Int) {
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObject.addr, level)
        } else {
            mPresenter?.turnOnOff(groupObject.addr, level, true)
        }
    }

    /**
     * Result is clamped to 10..10000: 9995 + 10 becomes 10000.
     */
    private fun brightnessAdd(groupObject: GroupObject, step: Int) {
        var progress = mSbBrightness.progress + step
        if (progress < 10) progress = 10
        if (progress > 10000) progress = 10000

        sendControlData(groupObject, progress)
        updateControlUI(groupObject, true, progress)
    }

    /**
     * Only the lower clamp applies: 300 - 500 = -200 becomes 10.
     */
    private fun brightnessSub(groupObject: GroupObject, step: Int) {
        var progress = mSbBrightness.progress - step
        if (progress < 10) progress = 10

        sendControlData(groupObject, progress)
        updateControlUI(groupObject, true, progress)
    }

    /**
     * Setting mSbZoom.progress from code raises no userChanges event, so this does not feed back
     * into the zoom stream.
     */
    private fun updateZoomUI(zoom: Int) {
        openPower()
        ImageUtils.setImageColor(mIvLight, true, mSbBrightness.progress)
        mTvZoomPercent.text = convertZoomToPercent(zoom)
        mSbZoom.progress = zoom
    }

    /**
     * Linear map to 15°..50°, truncated: 0 gives 15°, 255 gives 50°, and 128 gives 15 + 17.57 =
     * 32°.
     */
    private fun convertZoomToPercent(zoom: Int): String {
        val floatZoom = zoom / 255f * 35
        return (15 + floatZoom).toInt().toString() + "°"
    }

    /**
     * A level below 10 is raised to 10, so a zoom command never carries a level under 10.
     */
    private fun sendZoomAndLevel(addr: Int, currentZoom: Int) {
        val curLevel = mSbBrightness.progress.let { if (it < 10) 10 else it }
        mPresenter?.setZoom(addr, currentZoom, curLevel)
    }

    /**
     * In automation mode an off status forces level 0, so the label shows 0% and the shadow stored
     * under the group address records off with level 0.
     */
    private fun updateControlUI(groupObject: GroupObject, status: Boolean, level: Int) {
        var curLevel = level

        if (isForAuto) {
            if (!status) curLevel = 0
            // 缓存用于Automation的配置状态
            val shadow = AutomationShadow("", -1, -1, groupObject.addr, status, curLevel)
            OccuAutoShadowMapUtils.setConfigState(groupObject.addr, shadow)
        }
        mTvLevelPercent.text = convertLevelToPercent(curLevel)
        mSbBrightness.progress = curLevel
        ImageUtils.setImageColor(mIvLight, status, curLevel)
        setControlEnable(status)
    }

    /**
     * Uses the cached shadow when there is one; otherwise it uses the group's live status and
     * average level. When off, the level shown is 0.
     */
    private fun initStatesForAuto(groupObject: GroupObject, zoom: Int) {
        //获取Automation缓存的显示状态
        val shadow = OccuAutoShadowMapUtils.getConfigState(groupObject.addr)

        val (status, level) = if (shadow != null) {
            shadow.isStatus to shadow.level
        } else {
            GroupObjectUtils.getGroupStatus(groupObject) to GroupObjectUtils.getGroupAvgLevel(mGroupObject)
        }

        val useLevel = if (status) level else 0

        initStates(status, useLevel, zoom)
    }

    /**
     * Updates both the brightness and zoom widgets, and power selection follows status through
     * setControlEnable.
     */
    private fun initStates(status: Boolean, level: Int, zoom: Int) {
        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)

        mSbZoom.progress = zoom
        mTvZoomPercent.text = convertZoomToPercent(zoom)
    }

    /**
     * Level is on a 10000 scale, with one decimal: 5000 gives 50%, 1234 gives 12.3% and 10 gives
     * 0.1%.
     */
    private fun convertLevelToPercent(level: Int): String {
        return DecimalFormat("#.#%").format(level.toFloat() / 10000)
    }

    /**
     * For each axis it takes the smallest nonzero circle time over the group's fixtures: times
     * 12000 and 9000 give 9000. It sends only when both axes end with a positive value, so an
     * empty fixture list or all-zero times send nothing.
     */
    private fun performOneDegree(type: Int) {
        mGroupObject?.let { temp ->
            var upDownTime = Int.MAX_VALUE
            var leftRightTime = Int.MAX_VALUE
            for (fixture in temp.listFixtures) {
                if (fixture.upDownCircleTime != 0) {
                    upDownTime = upDownTime.coerceAtMost(fixture.upDownCircleTime)
                }
                if (fixture.leftRightCircleTime != 0) {
                    leftRightTime = leftRightTime.coerceAtMost(fixture.leftRightCircleTime)
                }
            }
            if (upDownTime > 0 && upDownTime < Int.MAX_VALUE && leftRightTime > 0 && leftRightTime < Int.MAX_VALUE) {
                mPresenter?.setAxis(temp.addr, type, 1, upDownTime, leftRightTime)
            }
        }
    }

    /**
     * While the left flag is true, sends a 10-step move and reposts itself every 500 ms. Removing
     * all callbacks first keeps at most one repeat pending.
     */
    private val mLeftRunnable: Runnable = Runnable {
        if (isAxisLeftPressing) {
            performTenDegree(32)
            removeAllCallbacks()
            mHandler.postDelayed(mLeftRunnable, AXIS_SEND_DELAY_TIME)
        }
    }

    /**
     * Same repeat loop as left, with direction code 128.
     */
    private val mUpRunnable: Runnable = Runnable {
        if (isAxisUpPressing) {
            performTenDegree(128)
            removeAllCallbacks()
            mHandler.postDelayed(mUpRunnable, AXIS_SEND_DELAY_TIME)
        }
    }

    /**
     * Same repeat loop as left, with direction code 16.
     */
    private val mRightRunnable: Runnable = Runnable {
        if (isAxisRightPressing) {
            performTenDegree(16)
            removeAllCallbacks()
            mHandler.postDelayed(mRightRunnable, AXIS_SEND_DELAY_TIME)
        }
    }

    /**
     * Same repeat loop as left, with direction code 64.
     */
    private val mDownRunnable: Runnable = Runnable {
        if (isAxisDownPressing) {
            performTenDegree(64)
            removeAllCallbacks()
            mHandler.postDelayed(mDownRunnable, AXIS_SEND_DELAY_TIME)
        }
    }

    /**
     * Same circle-time selection as performOneDegree, but with a step of 10; the runnables use it
     * for each repeat while an arrow is held.
     */
    private fun performTenDegree(type: Int) {
        mGroupObject?.let { temp ->
            var upDownTime = Int.MAX_VALUE
            var leftRightTime = Int.MAX_VALUE
            for (fixture in temp.listFixtures) {
                if (fixture.upDownCircleTime != 0) {
                    upDownTime = upDownTime.coerceAtMost(fixture.upDownCircleTime)
                }
                if (fixture.leftRightCircleTime != 0) {
                    leftRightTime = leftRightTime.coerceAtMost(fixture.leftRightCircleTime)
                }
            }
            if (upDownTime > 0 && upDownTime < Int.MAX_VALUE && leftRightTime > 0 && leftRightTime < Int.MAX_VALUE) {
                mPresenter?.setAxis(temp.addr, type, 10, upDownTime, leftRightTime)
            }
        }
    }

    /**
     * Changes only the UI state and the seek bar drawables; it sends no power command to the
     * device.
     */
    private fun openPower() {
        if (!mCbPower.isSelected) {
            mCbPower.isSelected = true
            sbDrawByStatusOn()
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

    /**
     * The brightness bar's selection and the power button's selection both follow enable, which
     * keeps sendControlData and the power stream consistent with the drawables.
     */
    private fun setControlEnable(enable: Boolean) {
        mSbBrightness.isSelected = enable
        mCbPower.isSelected = enable
        if (enable) {
            sbDrawByStatusOn()
        } else {
            sbDrawByStatusOff()
        }
    }

    /**
     * Returns true when no value is recorded for the type. With a recorded value, directions 32
     * and 128 are allowed below 14590, and 16 and 64 at 10 or above.
     */
    private fun checkCanPerformAxis(type: Int): Boolean {
        val circleValue = axisValueMap[type] ?: return true
        when(type) {
            32 -> return circleValue < 14590
            16 -> return circleValue >= 10
            128 -> return circleValue < 14590
            64 -> return circleValue >= 10
        }
        return true
    }

    override fun showOnOff(isOn: Boolean) {

    }

    override fun showLevel(level: Int) {

    }

    /**
     * Stops any repeating axis command and restores the arrow backgrounds. A pressing flag may
     * stay true, but the next ACTION_DOWN or ACTION_UP resets it.
     */
    override fun onPause() {
        super.onPause()

        removeAllCallbacks()
        setIvColorNormal()
        axisValueMap.clear()
    }

    private fun setIvColorNormal() {
        mIvLeft.setBackgroundColor(Color.TRANSPARENT)
        mIvRight.setBackgroundColor(Color.TRANSPARENT)
        mIvUp.setBackgroundColor(Color.TRANSPARENT)
        mIvDown.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * onDestroyView has already set mGroupObject to null by now, so the managed object is not used
     * after this close.
     */
    override fun onDestroy() {
        super.onDestroy()

        mRealm?.close()
        mRealm = null

        removeAllCallbacks()

        mPresenter?.destroy()
        mPresenter = null
        // Disposes every subscription that initViews added.
        mCompositeDisposable.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mPresenter?.detach()
        mGroupObject = null
    }

    companion object {

        /**
         * The group address is looked up in Realm by the GroupObject field addr.
         */
        const val ARG_GROUP_ADDRESS: String = "group_address"
        const val ARG_IS_FOR_AUTOMATION: String = "is_for_automation"
        const val REQUEST_CODE_GROUP_SETTINGS = 2

        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        /**
         * Both the delay before the first repeat and the interval between axis repeats.
         */
        const val AXIS_SEND_DELAY_TIME: Long = 500 //500ms
        const val READ_FIXTURE_PER_DELAY: Long = 3000

        @JvmStatic
        fun newInstance(groupAddr: Int, isForAuto: Boolean) = GroupMotorizedDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_GROUP_ADDRESS, groupAddr)
                putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            }
        }
    }
}
