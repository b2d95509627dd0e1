/*
 * Shows a dialog for controlling a group of motorized light fixtures: power, brightness, zoom,
 * pan/tilt movement and four presets, each sent to a GroupMotorizedPresenter using the group's
 * address. onCreate opens Realm and loads the GroupObject named by the fragment arguments.
 * onCreateDialog builds the AlertDialog, and initViews wires the widgets: RxBinding streams
 * throttle power, brightness and zoom input, and touch listeners drive axis moves through a
 * main-thread Handler loop. When opened for automation, each brightness or power change is also
 * stored as an AutomationShadow, and the dialog's starting state comes from that stored shadow.
 * Teardown is split across three callbacks: onPause stops axis loops, onDestroyView detaches the
 * presenter, and onDestroy closes Realm and clears the streams.
 */
package com.zentetec.light.strut.fragment.control.motorizedControl

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnMultiClickListener
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.ImageUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Every widget callback reaches the presenter, Realm and group through safe calls, because those
 * are created in onCreate and released in onDestroyView and onDestroy.
 */
class GroupMotorizedDialog : BaseDialogFragment(), MotorizeTrackContract.View {
    /**
     * Managed Realm object found by address in onCreate. It is null when arguments are missing or
     * no group matches; then initViews sets only the default title, the close button and the seek
     * bar ranges, and no control is wired.
     */
    private var mGroupObject: GroupObject? = null
    /**
     * Every axis repeat loop is posted to this single main-looper handler, and removeAllCallbacks
     * empties it, so at most one loop is pending at any time.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mPresenter: GroupMotorizedPresenter? = null


    override fun showLevel(level: Int) {

    }

    override fun showOnOff(isOn: Boolean) {

    }

    /**
     * All lateinit views are assigned in initViews from the dialog layout, so reading any of them
     * before onCreateDialog has run throws.
     */
    private lateinit var mIvLight: ImageView
    private lateinit var mTvLevelPercent: TextView
    private lateinit var mSbBrightness: SeekBar
    private lateinit var mCbPower: CheckBox
    private lateinit var mIvUp: ImageView
    private lateinit var mIvDown: ImageView
    private lateinit var mIvLeft: ImageView
    private lateinit var mIvRight: ImageView
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mSbZoom: SeekBar
    private lateinit var mIvZoomAdd: ImageView
    private lateinit var mIvZoomSub: ImageView
    private lateinit var mTvZoomPercent: TextView

    private lateinit var mBtPreset1: Button
    private lateinit var mBtPreset2: Button
    private lateinit var mBtPreset3: Button
    private lateinit var mBtPreset4: Button
    private lateinit var mTvTitle: TextView

    /**
     * Set from arguments. It chooses where initial state comes from, and it makes updateControlUI
     * record each change in OccuAutoShadowMapUtils.
     */
    private var isForAuto: Boolean = false
    private var mStatus: Boolean = false


    private var mAllFixtures: ArrayList<Int> = arrayListOf()

    private var mFixturesForRead: ArrayList<List<Int>> = arrayListOf()

    /**
     * Holds the power, brightness, step-button and zoom subscriptions; clear() in onDestroy
     * disposes all of them.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var mRealm: Realm? = null

    companion object {
        @kotlin.jvm.JvmStatic
        fun newInstance(groupAddr: Int, isForAuto: Boolean): GroupMotorizedDialog {
            val fragment = GroupMotorizedDialog()

            val arguments = Bundle()
            arguments.putInt(ARG_GROUP_ADDRESS, groupAddr)
            arguments.putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            fragment.arguments = arguments
            return fragment
        }

        const val REQUEST_CODE_GROUP_SETTINGS: Int = 2

        const val ARG_GROUP_ADDRESS: String = "group_address"
        const val ARG_IS_FOR_AUTOMATION: String = "is_for_automation"

        const val READ_FIXTURE_PER_DELAY: Long = 3000L  //读取设备的间隔
        /**
         * These numbers are matched both by the preset buttons and by preset.position in
         * updatePresetUI.
         */
        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        /**
         * Used twice: as the delay before the first ten-degree repeat after a press, and as the
         * interval between later repeats.
         */
        const val AXIS_SEND_DELAY_TIME: Long = 500L
    }

    private val axisValueMap: HashMap<Int, Int> = hashMapOf()

    /**
     * The Realm opened here must stay open while mGroupObject is used, because the object is
     * managed; it is closed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = GroupMotorizedPresenter()
        mRealm = Realm.getDefaultInstance()
        setHasOptionsMenu(true)
        arguments?.let {
            val groupAddr: Int = it.getInt(ARG_GROUP_ADDRESS)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
            // findFirst returns null when no group has this addr, which leaves the dialog in its
            // unwired state.
            mGroupObject = mRealm?.where(GroupObject::class.java)?.equalTo("addr", groupAddr)?.findFirst()
        }
    }

    /**
     * The dialog is shown before setContentView, so the custom layout replaces the content the
     * AlertDialog installs when it first shows; initViews can then find the layout's views on it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        alertDialog.setContentView(R.layout.fragment_motorize_track_dialog)
        // The width is set after the content so the window fills the screen width and wraps its
        // height.
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        initViews(alertDialog)

        return alertDialog
    }

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    fun initViews(dialog: AlertDialog) {

        mPresenter?.attach(this)

        // Each lookup uses !!, so a layout missing any of these ids throws here.
        mTvTitle = dialog.findViewById<TextView>(R.id.tv_light_dialog_title)!!
        val ivClose: ImageView = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)!!
        val ivSettings: ImageView = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)!!
        mIvLight = dialog.findViewById<ImageView>(R.id.iv_light_brightness)!!
        mTvLevelPercent = dialog.findViewById<TextView>(R.id.tv_light_level_percent)!!
        mSbBrightness = dialog.findViewById<SeekBar>(R.id.sb_light_brightness)!!
        mSbZoom = dialog.findViewById<SeekBar>(R.id.sb_motor_light_zoom)!!
        mCbPower = dialog.findViewById<CheckBox>(R.id.cb_light_power)!!
        mIvLeft = dialog.findViewById<ImageView>(R.id.iv_motor_light_left)!!
        mIvUp = dialog.findViewById<ImageView>(R.id.iv_motor_light_up)!!
        mIvRight = dialog.findViewById<ImageView>(R.id.iv_motor_light_right)!!
        mIvDown = dialog.findViewById<ImageView>(R.id.iv_motor_light_down)!!
        mIvBrightnessAdd = dialog.findViewById<CheckBox>(R.id.iv_light_brightness_add_checkbox)!!
        mIvBrightnessSub = dialog.findViewById<CheckBox>(R.id.iv_light_brightness_sub_checkbox)!!

        mIvZoomAdd = dialog.findViewById<ImageView>(R.id.iv_motor_zoom_add)!!
        mIvZoomSub = dialog.findViewById<ImageView>(R.id.iv_motor_zoom_sub)!!
        mTvZoomPercent = dialog.findViewById<TextView>(R.id.tv_zoom_percent)!!

        mBtPreset1 = dialog.findViewById<Button>(R.id.btn_motor_light_preset1)!!
        mBtPreset2 = dialog.findViewById<Button>(R.id.btn_motor_light_preset2)!!
        mBtPreset3 = dialog.findViewById<Button>(R.id.btn_motor_light_preset3)!!
        mBtPreset4 = dialog.findViewById<Button>(R.id.btn_motor_light_preset4)!!

        mTvTitle.text = getString(R.string.motorized_accent)

        ivClose.setOnClickListener { dismiss() }
        // Brightness runs from 0 to 10000 and zoom from 0 to 255; convertLevelToPercent and
        // convertZoomToPercent assume these ranges.
        mSbBrightness.max = 10000
        mSbZoom.max = 255

        mGroupObject?.let { groupObj ->

            mTvTitle.text = groupObj.name
            val groupAvgZoom = GroupObjectUtils.getGroupAvgZoom(mGroupObject)
            mSbZoom.progress = groupAvgZoom

            val groupAvgLevel = GroupObjectUtils.getGroupAvgLevel(groupObj)
            val groupStatus = GroupObjectUtils.getGroupStatus(groupObj)


            // Automation mode starts from a stored shadow when one exists; live mode starts from
            // the group's current averages.
            if (isForAuto) {
                initStatesForAuto(groupObj, groupAvgZoom)
            } else {
                initStates(groupStatus, groupAvgLevel, groupAvgZoom)
            }

            //power on
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mCbPower)
                    .skip(1)
                    .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                    .throttleLatest(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Power commands never carry a level below 10: progress 0 is sent as 10,
                        // progress 4200 as 4200. The power state is the checkbox's isSelected,
                        // flipped in doOnNext on every tap before throttling, so the subscriber
                        // always acts on the latest toggle.
                        val coerceAtLeast = 10.coerceAtLeast(mSbBrightness.progress)
                        if (mCbPower.isSelected) {
                            mPresenter?.turnOnMotorizePower(groupObj.addr, coerceAtLeast, true, mSbZoom.progress)  //打开电源
                        } else {
                            mPresenter?.turnOnOff(groupObj.addr, coerceAtLeast, mCbPower.isSelected)
                        }
                        updateControlUI(groupObj, mCbPower.isSelected, coerceAtLeast)
                    }
            )

            //seekbar亮度调节
            val levelObservable = RxSeekBar.userChanges(mSbBrightness)
                .skip(1)
                .doOnNext { level ->
                    updateControlUI(groupObj, true, 10.coerceAtLeast(level))
                }.throttleLatest(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())

            // doOnNext updates the UI on every drag step, but throttleLatest lets through at most
            // one level per second, always the newest one. Because updateControlUI has already
            // marked power selected, sendControlData then takes the setLevel branch.
            mCompositeDisposable.add(
                levelObservable.subscribe { level ->
                    sendControlData(groupObj, 10.coerceAtLeast(level))
                }
            )

            // The step buttons are checkboxes, so each tap emits a checked change. The timestamp
            // is captured by the lambda and makes quick repeated taps take bigger steps.
            var currentSubTime = 0L
            //亮度减按钮
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIvBrightnessSub)
                    .skip(1)
                    .throttleLatest(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Taps arrive at least about 500 ms apart after throttling. A tap within
                        // 550 ms of the previous one steps by 500, otherwise by 10: from 3000, one
                        // tap gives 2990 and a quick second tap gives 2490.
                        if (System.currentTimeMillis() - currentSubTime > 550L) {
                            brightnessSub(groupObj, 10)
                        } else {
                            brightnessSub(groupObj, 500)
                        }
                        currentSubTime = System.currentTimeMillis()
                    }
            )

            var currentAddTime = 0L
            //亮度加按钮
            mCompositeDisposable.add(
                RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                    .skip(1)
                    .throttleLatest(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Same timing rule as the minus button. From 9800, a quick second tap asks
                        // for 10310, which brightnessAdd caps at 10000.
                        if (System.currentTimeMillis() - currentAddTime > 550L) {
                            brightnessAdd(groupObj, 10)
                        } else {
                            brightnessAdd(groupObj, 500)
                        }
                        currentAddTime = System.currentTimeMillis()
                    }
            )

            //seekbar变倍焦距调节
            val zoomObservable = RxSeekBar.userChanges(mSbZoom)
                .skip(1)
                .doOnNext { zoom ->
                    updateZoomUI(zoom)
                }
                .throttleLatest(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())

            // Zoom follows the brightness pattern: the label and progress update on every change,
            // and at most one setZoom per second is sent, carrying the latest zoom value.
            mCompositeDisposable.add(
                zoomObservable.subscribe { currentZoom ->
                    sendZoomAndLevel(groupObj.addr, currentZoom)
                }
            )
            //Zoom加
            mIvZoomAdd.setOnClickListener(object : OnMultiClickListener() {
                // A single tap adds 20 and a double tap adds 40, capped at 255: from 240 a single
                // tap gives 255. openPower marks the group on in the UI before the command is
                // sent.
                override fun onSingleClick(v: View) {
                    openPower()
                    val coerceAtMost = 255.coerceAtMost(mSbZoom.progress + 20)
                    updateZoomUI(coerceAtMost)
                    sendZoomAndLevel(groupObj.addr, coerceAtMost)
                }

                override fun onDoubleClick(v: View) {
                    openPower()
                    val coerceAtMost = 255.coerceAtMost(mSbZoom.progress + 40)
                    updateZoomUI(coerceAtMost)
                    sendZoomAndLevel(groupObj.addr, coerceAtMost)
                }
            })

            //Zoom减
            mIvZoomSub.setOnClickListener(object : OnMultiClickListener() {
                // Subtracts 20 or 40 with a floor of 0: from 15 a single tap gives 0.
                override fun onSingleClick(v: View) {
                    openPower()
                    val coerceAtLeast = 0.coerceAtLeast(mSbZoom.progress - 20)
                    updateZoomUI(coerceAtLeast)
                    sendZoomAndLevel(groupObj.addr, coerceAtLeast)
                }

                override fun onDoubleClick(v: View) {
                    openPower()
                    val coerceAtLeast = 0.coerceAtLeast(mSbZoom.progress - 40)
                    updateZoomUI(coerceAtLeast)
                    sendZoomAndLevel(groupObj.addr, coerceAtLeast)
                }
            })

            //axis left, up, right, down
            mIvLeft.setOnTouchListener(OnTouchListener { _, event ->
                openPower()
                // Left uses axis code 0x20. openPower runs on every touch event, not only on
                // press. A press clears any pending loop, sends a one-degree move at once, then
                // schedules ten-degree repeats. Release or cancel sends controlAxisStop, clears
                // the flag and the loop, and resets the background.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisLeftPressing = true
                        removeAllCallbacks()
                        performOneDegree(0x20)
                        mHandler?.postDelayed(getMLeftRunnable(), AXIS_SEND_DELAY_TIME)//500之后循环发送10度
                        mIvLeft.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObj.addr)
                        isAxisLeftPressing = false
                        removeAllCallbacks()
                        mIvLeft.setBackgroundColor(0)
                    }
                }
                // Consuming the event keeps MOVE and UP events coming to this view; without it the
                // UP that sends the stop command would never arrive.
                return@OnTouchListener true
            })

            // Up uses axis code 0x80 and follows the same press, repeat and release sequence as
            // left.
            mIvUp.setOnTouchListener(OnTouchListener { _, event ->
                openPower()
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisUpPressing = true
                        removeAllCallbacks()
                        performOneDegree(0x80)
                        mHandler?.postDelayed(getMUpRunnable(), AXIS_SEND_DELAY_TIME)//500之后循环发送10度
                        mIvUp.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObj.addr)
                        isAxisUpPressing = false
                        removeAllCallbacks()
                        mIvUp.setBackgroundColor(0)
                    }
                }
                return@OnTouchListener true
            })

            // Right uses axis code 0x10 and follows the same press, repeat and release sequence.
            mIvRight.setOnTouchListener(OnTouchListener { _, event ->
                openPower()
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisRightPressing = true
                        removeAllCallbacks()
                        performOneDegree(0x10)
                        mHandler?.postDelayed(getMRightRunnable(), AXIS_SEND_DELAY_TIME)//500之后循环发送10度
                        mIvRight.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObj.addr)
                        isAxisRightPressing = false
                        removeAllCallbacks()
                        mIvRight.setBackgroundColor(0)
                    }
                }
                return@OnTouchListener true
            })

            // Down uses axis code 0x40 and follows the same press, repeat and release sequence.
            mIvDown.setOnTouchListener(OnTouchListener { _, event ->
                openPower()
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isAxisDownPressing = true
                        removeAllCallbacks()
                        performOneDegree(0x40)
                        mHandler?.postDelayed(getMDownRunnable(), AXIS_SEND_DELAY_TIME)//500之后循环发送10度
                        mIvDown.setBackgroundColor(resources.getColor(R.color.commonColorGray))
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mPresenter?.controlAxisStop(groupObj.addr)
                        isAxisDownPressing = false
                        removeAllCallbacks()
                        mIvDown.setBackgroundColor(0)
                    }
                }
                return@OnTouchListener true
            })

            // Dismisses first, then opens group settings, passing the address as a string.
            ivSettings.setOnClickListener {
                dismiss()
                MainContainerActivity.openGroupSettingFragment(this@GroupMotorizedDialog, groupObj.addr.toString())
            }


            //preset button
            mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
                // Each button sends only a preset number from 1 to 4 for the group.
                // OnSingleClickListener handles the click, and the button's look is not changed
                // here.
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObj.addr, PRESET_NUM_ONE)
                }
            })

            mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObj.addr, PRESET_NUM_TWO)
                }
            })

            mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObj.addr, PRESET_NUM_THREE)
                }
            })

            mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    LogUtil.d("preset1 short click.")
                    mPresenter?.performPreset(groupObj.addr, PRESET_NUM_FOUR)
                }
            })
        }

        // A preset button gets the contained background if any online fixture in the group has a
        // preset at that position. Offline fixtures and fixtures with null presetInfo are skipped,
        // and backgrounds are only ever set here, never reset.
        mGroupObject?.let { groupObject ->
            if (!groupObject.listFixtures.isNullOrEmpty()) {
                groupObject.listFixtures.forEach {
                    val online = it.isOnline
                    val presetInfo = it.presetInfo
                    if (!online || presetInfo == null) {
                        return@forEach
                    }
                    if (!presetInfo.isNullOrEmpty()) {
                        presetInfo.forEach { preset ->
                            updatePresetUI(preset.position)
                        }
                    }
                }
            }
        }
    }


    /**
     * Each run checks the press flag, sends a ten-degree move, clears the handler, and posts a new
     * runnable. The loop therefore repeats every 500 ms until the flag goes false or callbacks are
     * removed.
     */
    private fun getMUpRunnable(): Runnable {
        return Runnable {
            if (isAxisUpPressing) {
                performTenDegree(0x80)
                removeAllCallbacks()
                mHandler?.postDelayed(getMUpRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    /**
     * Same loop as up, using axis code 0x40 and isAxisDownPressing.
     */
    private fun getMDownRunnable(): Runnable {
        return Runnable {
            if (isAxisDownPressing) {
                performTenDegree(0x40)
                removeAllCallbacks()
                mHandler?.postDelayed(getMDownRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    /**
     * Same loop, using axis code 0x10 and isAxisRightPressing.
     */
    private fun getMRightRunnable(): Runnable {
        return Runnable {
            if (isAxisRightPressing) {
                performTenDegree(0x10)
                removeAllCallbacks()
                mHandler?.postDelayed(getMRightRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }

    /**
     * Same loop, using axis code 0x20 and isAxisLeftPressing.
     */
    private fun getMLeftRunnable(): Runnable {
        return Runnable {
            if (isAxisLeftPressing) {
                performTenDegree(0x20)
                removeAllCallbacks()
                mHandler?.postDelayed(getMLeftRunnable(), AXIS_SEND_DELAY_TIME)
            }
        }
    }


    private fun updatePresetUI(presetNum: Int) {
        // With no context (fragment detached) nothing changes. Positions outside 1 to 4 match no
        // branch and are ignored.
        context?.let {
            when (presetNum) {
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


    /**
     * 删除所有的callback
     */
    private fun removeAllCallbacks() {
        // A null token removes every pending runnable and message on mHandler, so one call stops
        // all four axis loops.
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * While power is shown off, a level change is sent as a turn-on carrying that level.
     * brightnessAdd and brightnessSub call this before updateControlUI, so a step pressed while
     * off takes the turnOnOff branch.
     */
    private fun sendControlData(groupObj: GroupObject, sendLevel: Int) {
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, sendLevel)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, sendLevel, true)
        }
    }

    internal fun brightnessAdd(groupObj: GroupObject, step: Int) {
        // Clamps the result to 10..10000: 9800 + 500 gives 10000, and 0 + 10 gives 10.
        val coerceAtMost = 10000.coerceAtMost(10.coerceAtLeast(mSbBrightness.progress + step))
        sendControlData(groupObj, coerceAtMost)
        updateControlUI(groupObj, true, coerceAtMost) //reset max when out of range.
    }

    internal fun brightnessSub(groupObj: GroupObject, step: Int) {
        // Only the lower bound of 10 applies here: 300 − 500 gives 10.
        val coerceAtMost = 10.coerceAtLeast(mSbBrightness.progress - step)
        sendControlData(groupObj, coerceAtMost)
        updateControlUI(groupObj, true, coerceAtMost) //reset min when out of range
    }

    /**
     * Setting progress here does not feed back into zoomObservable, because RxSeekBar.userChanges
     * emits only user-made changes. The icon is recolored as on, using the current brightness.
     */
    private fun updateZoomUI(zoom: Int) {
        openPower()
        ImageUtils.setImageColor(mIvLight, true, mSbBrightness.progress)
        mTvZoomPercent.text = convertZoomToPercent(zoom)
        mSbZoom.progress = zoom
    }

    private fun convertZoomToPercent(zoom: Int): String {
        // Maps zoom 0..255 linearly onto 15..50 degrees, truncated: 0 → "15°", 128 → 15 + 17.57 →
        // "32°", 255 → "50°".
        return "${(15 + (zoom / 255f) * 35).toInt()}°"
    }

    private fun sendZoomAndLevel(addr: Int, currentZoom: Int) {
        // Zoom commands carry the current brightness, with a floor of 10, so a zoom change never
        // sends a level below 10.
        val coerceAtLeast = mSbBrightness.progress.coerceAtLeast(10)
        mPresenter?.setZoom(addr, currentZoom, coerceAtLeast)
    }

    private fun updateControlUI(groupObj: GroupObject, status: Boolean, level: Int) {
        var convertLevel = level
        // In automation mode "off" is stored and shown as level 0, and the shadow, keyed by the
        // group address, replaces any earlier one. In live mode the level is kept even when off.
        if (isForAuto) {
            if (!status) {
                convertLevel = 0
            }
            val shadow = AutomationShadow("", -1, -1, groupObj.addr, status, convertLevel)
            OccuAutoShadowMapUtils.setConfigState(groupObj.addr, shadow)
        }
        mTvLevelPercent.text = convertLevelToPercent(convertLevel)
        // Programmatic progress changes do not re-enter levelObservable, because userChanges
        // ignores changes not made by the user.
        mSbBrightness.progress = convertLevel
        ImageUtils.setImageColor(mIvLight, status, convertLevel)
        setControlEnable(status)
    }

    /**
     * A stored shadow takes priority over the group's live status and average level. Whichever
     * source is used, status false forces the starting level to 0.
     */
    private fun initStatesForAuto(groupObj: GroupObject, zoom: Int) {
        val configState = OccuAutoShadowMapUtils.getConfigState(groupObj.addr)
        var status: Boolean
        var level: Int
        if (configState != null) {
            status = configState.isStatus
            level = configState.level
        } else {
            status = GroupObjectUtils.getGroupStatus(groupObj)
            level = GroupObjectUtils.getGroupAvgLevel(mGroupObject)
        }

        val convertLevel = if (status) {
            level
        } else {
            0
        }
        initStates(status, convertLevel, zoom)

    }

    /**
     * Applies the starting state without sending anything. The brightness seek bar's look follows
     * status, and zoom is shown as its degree label.
     */
    private fun initStates(status: Boolean, level: Int, zoom: Int) {
        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
        //zoom init
        mSbZoom.progress = zoom
        mTvZoomPercent.text = convertZoomToPercent(zoom)
    }

    /**
     * Level 0..10000 shown as a percentage with at most one decimal: 4250 → "42.5%", 10000 →
     * "100%", 0 → "0%".
     */
    private fun convertLevelToPercent(level: Int): String {
        val df = DecimalFormat("#.#%")
        return df.format(level / 10000f)
    }

    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL. The repeat runnables read these flags to
     * decide whether to continue.
     */
    private var isAxisLeftPressing: Boolean = false
    private var isAxisRightPressing: Boolean = false
    private var isAxisUpPressing: Boolean = false
    private var isAxisDownPressing: Boolean = false


    /**
     * 按组内灯具最短的旋转周期转动1度
     *
     * @param axisType 旋转轴的枚举
     */
    private fun performOneDegree(axisType: Int) {
        // Uses the smallest nonzero circle time on each axis across the group's fixtures: up/down
        // times 3000, 0 and 2500 give 2500. If either axis has no positive value, its minimum
        // stays at or below zero or stays Int.MAX_VALUE, and no command is sent.
        mGroupObject?.let { groupObj ->
            var minUpDown: Int = Int.MAX_VALUE
            var minLeftRight: Int = Int.MAX_VALUE
            groupObj.listFixtures.forEach { fixture ->
                if (fixture.upDownCircleTime != 0) {
                    minUpDown = minUpDown.coerceAtMost(fixture.upDownCircleTime)
                }
                if (fixture.leftRightCircleTime != 0) {
                    minLeftRight = minLeftRight.coerceAtMost(fixture.leftRightCircleTime)
                }
            }
            if (minUpDown > 0 && minUpDown < Int.MAX_VALUE && minLeftRight > 0 && minLeftRight < Int.MAX_VALUE) {
                mPresenter?.setAxis(groupObj.addr, axisType, 1, minUpDown, minLeftRight)
            }
        }
    }

    private fun performTenDegree(axisType: Int) {
        // Same minimum-circle-time selection as performOneDegree, but asks for a 10-degree move.
        // Only the repeat runnables call it.
        mGroupObject?.let { groupObj ->
            var minUpDown: Int = Int.MAX_VALUE
            var minLeftRight: Int = Int.MAX_VALUE
            groupObj.listFixtures.forEach { fixture ->
                if (fixture.upDownCircleTime != 0) {
                    minUpDown = minUpDown.coerceAtMost(fixture.upDownCircleTime)
                }
                if (fixture.leftRightCircleTime != 0) {
                    minLeftRight = minLeftRight.coerceAtMost(fixture.leftRightCircleTime)
                }
            }
            if (minUpDown > 0 && minUpDown < Int.MAX_VALUE && minLeftRight > 0 && minLeftRight < Int.MAX_VALUE) {
                mPresenter?.setAxis(groupObj.addr, axisType, 10, minUpDown, minLeftRight)
            }
        }
    }

    /**
     * Changes only the UI: power is marked selected and the seek bars are drawn enabled, but no
     * command is sent. The checkbox's checked state is untouched, so the Rx power stream does not
     * fire.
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
        //zoom
        mSbZoom.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_enable, null)
        mSbZoom.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_press, null)
    }

    private fun sbDrawByStatusOff() {
        mSbBrightness.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_disable, null)
        mSbBrightness.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_disable, null)
        //zoom
        mSbZoom.progressDrawable = resources.getDrawable(R.drawable.common_layer_list_light_seek_bar_disable, null)
        mSbZoom.thumb = resources.getDrawable(R.drawable.common_shape_light_seek_bar_thumb_disable, null)
    }

    /**
     * mCbPower.isSelected is the power state that sendControlData and the power stream read, so
     * calling this also changes which command later level changes send.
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

    private fun checkCanPerformAxis(axisType: Int): Boolean {
        return when (axisType) {
            0x10 -> axisValueMap[axisType]?.let { it >= 10 } ?: true
            0x20 -> axisValueMap[axisType]?.let { it < 14590 } ?: true
            0x40 -> axisValueMap[axisType]?.let { it >= 10 } ?: true
            0x80 -> axisValueMap[axisType]?.let { it < 14590 } ?: true
            else -> true
        }
    }

    /**
     * Stopping the handler here means no axis repeats keep firing while the dialog is paused, and
     * the direction buttons lose their pressed gray.
     */
    override fun onPause() {
        super.onPause()
        removeAllCallbacks()
        setIvColorNormal()
        axisValueMap.clear()
    }

    private fun setIvColorNormal() {
        mIvLeft.setBackgroundColor(0)
        mIvRight.setBackgroundColor(0)
        mIvUp.setBackgroundColor(0)
        mIvDown.setBackgroundColor(0)
    }

    /**
     * onDestroyView runs before onDestroy, so mGroupObject is already null when the Realm it came
     * from is closed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRealm?.close()
        mRealm = null
        removeAllCallbacks()
        mPresenter?.destroy()
        mPresenter = null
        mCompositeDisposable.clear()
    }

    /**
     * Nulling the managed group keeps later callbacks from using an object whose Realm is about to
     * be closed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mGroupObject = null
    }
}
