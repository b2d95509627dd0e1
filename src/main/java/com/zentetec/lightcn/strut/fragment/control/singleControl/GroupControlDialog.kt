/*
 * Shows a dialog for switching a lighting group on or off and setting its brightness level, a
 * value from 10 to 10000 on a seek bar. onCreate reads the group address and mode from the
 * arguments and creates the presenter. onCreateDialog builds and shows the dialog, and
 * onCreateView then binds its views and loads the group. Changes from the power box, slider and
 * step boxes go through throttled Rx streams to the presenter and to updateControlUI. In auto mode
 * the shown state is read from and written back to the per-group automation shadow map; the
 * streams are cleared only in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.control.singleControl

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.ImageUtils
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity
import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

open class GroupControlDialog : BaseDialogFragment(), ControlBaseContract.ControlView {

    companion object {
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_Auto = "arg_is_for_auto"

        @JvmStatic
        fun newInstance(groupAddress: Int, isForAuto: Boolean): GroupControlDialog = GroupControlDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_GROUP_ADDRESS, groupAddress)
                putBoolean(ARG_IS_FOR_Auto, isForAuto)
            }
        }
    }

    /**
     * Stays -1 when no arguments were given, so the group lookup in initViews is done with -1.
     */
    private var mGroupAddress: Int = -1
    protected var isForAuto: Boolean = false

    private lateinit var mTvTitle: TextView
    private lateinit var mIvLight: ImageView
    protected lateinit var mSbBrightness: SeekBar
    private lateinit var mCbPower: CheckBox
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mTvLevelPercent: TextView

    protected var mGroupObject: GroupObject? = null
    protected var mPresenter: GroupControlPresenter? = null

    protected val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = GroupControlPresenter()
        arguments?.let {
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS)
            isForAuto = it.getBoolean(ARG_IS_FOR_Auto)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // show() comes before setContentView, so the custom layout replaces the alert's own
        // content. The later setLayout makes the window full width.
        val dialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        dialog.apply {
            setCanceledOnTouchOutside(false)
            show()
            setContentView(R.layout.fragment_base_control_dialog)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views live in the dialog's content, not in an inflated fragment view, so they are
        // bound here from the dialog.
        dialog?.let { initViews(it) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun initViews(dialog: Dialog) {
        mPresenter?.attach(this)

        mTvTitle = dialog.findViewById(R.id.tv_light_dialog_title)
        val ivClose = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)
        val ivSetting = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)
        mIvLight = dialog.findViewById(R.id.iv_light_brightness)
        mSbBrightness = dialog.findViewById(R.id.sb_light_brightness)
        mCbPower = dialog.findViewById(R.id.cb_light_power)
        mIvBrightnessAdd = dialog.findViewById(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = dialog.findViewById(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = dialog.findViewById(R.id.tv_light_level_percent)

        // Group settings are hidden in auto mode, since that mode edits the automation state, not
        // the group.
        ivSetting.visibility = if (isForAuto) View.GONE else View.VISIBLE

        ivClose.setOnClickListener { dismiss() }

        // Brightness levels use 0..10000, so 5000 is half brightness.
        mSbBrightness.max = 10000

        // If no group is found for the address, the title stays unset and no listeners are
        // attached.
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)
        mGroupObject?.let { groupObj ->
            mTvTitle.text = groupObj.name

            val avgLevel = GroupObjectUtils.getGroupAvgLevel(groupObj)
            val status = GroupObjectUtils.getGroupStatus(groupObj)

            if (isForAuto) {
                initStatesForAuto(groupObj)
            } else {
                initStates(groupObj, status, avgLevel)
            }

            // skip(1) drops the value RxBinding emits on subscribe. throttleLatest passes the
            // first toggle and then at most one per 500 ms.
            mCompositeDisposable.add(RxCompoundButton.checkedChanges(mCbPower)
                    .skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The on state is tracked in isSelected, which setControlEnable also sets,
                        // so each toggle flips that flag. It does not read isChecked.
                        mCbPower.isSelected = !mCbPower.isSelected
                        // The level never drops below 10, so a group turned on from a slider at 0
                        // gets level 10.
                        val level = 10.coerceAtLeast(mSbBrightness.progress)
                        mPresenter?.turnOnOff(groupObj.addr, level, mCbPower.isSelected)
                        updateControlUI(groupObj, mCbPower.isSelected, level)
                    })

            mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness)
                    .skip(1)
                    .doOnNext { progress ->
                        val level = 10.coerceAtLeast(progress)
                        // Runs for every slider move before throttling, so the percent text and
                        // icon follow the finger. The presenter gets at most one level per second.
                        updateControlUI(groupObj, true, level)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { progress ->
                        val level = 10.coerceAtLeast(progress)
                        // When the group is off, moving the slider turns it on at the chosen level
                        // instead of only sending a level.
                        if (mCbPower.isSelected) {
                            mPresenter?.setLevel(groupObj.addr, level)
                        } else {
                            mPresenter?.turnOnOff(groupObj.addr, level, true)
                        }
                    })

            // Presses following each other within 550 ms change the level in larger steps
            var subCheckBoxCheckedTime = 0L
            mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessSub)
                    .skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Because of the 500 ms throttle, fast repeated presses come out about 500
                        // ms apart, which is under 550, so they step by 500. A lone press, or the
                        // first one (time 0), steps by 10.
                        if (System.currentTimeMillis() - subCheckBoxCheckedTime > 550) {
                            brightnessSub(groupObj, 10)
                        } else {
                            brightnessSub(groupObj, 500)
                        }
                        subCheckBoxCheckedTime = System.currentTimeMillis()
                    })

            var addCheckBoxCheckedTime = 0L
            mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessAdd)
                    .skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (System.currentTimeMillis() - addCheckBoxCheckedTime > 550) {
                            brightnessAdd(groupObj, 10)
                        } else {
                            brightnessAdd(groupObj, 500)
                        }
                        addCheckBoxCheckedTime = System.currentTimeMillis()
                    })

            ivSetting.setOnClickListener {
                dismiss()
                // Dismisses the dialog first, then opens the settings screen for this group by its
                // address as a string.
                MainContainerActivity.openGroupSettingFragment(this, groupObj.addr.toString())
            }
        }
    }

    /**
     * Lets a subclass inflate an extra layout into the stub. A ViewStub leaves its parent once
     * inflated, so a second call returns null.
     */
    protected open fun setExtLayout(extLayoutId: Int): View? {
        val vsControlExt = dialog?.findViewById<ViewStub>(R.id.vs_control_ext)
        if (vsControlExt != null) {
            vsControlExt.layoutResource = extLayoutId
            return if (vsControlExt.parent != null) vsControlExt.inflate() else null
        }
        return null
    }

    private fun brightnessAdd(groupObj: GroupObject, addLevel: Int) {
        // Clamped to 10..10000, so progress 9800 plus a 500 step gives 10000.
        var level = 10.coerceAtLeast(mSbBrightness.progress + addLevel)
        level = 10000.coerceAtMost(level)

        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, level)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, level, true)
        }

        updateControlUI(groupObj, true, level)
    }

    private fun brightnessSub(groupObj: GroupObject, subLevel: Int) {
        // Only the lower bound of 10 applies. For example, progress 300 minus a 500 step gives 10.
        var level = 10.coerceAtLeast(mSbBrightness.progress - subLevel)

        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, level)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, level, true)
        }

        updateControlUI(groupObj, true, level)
    }

    private fun initStatesForAuto(groupObj: GroupObject) {
        // Uses the stored automation state for this group if there is one. Otherwise it falls back
        // to the group's live status and average level.
        val automationShadow = OccuAutoShadowMapUtils.getConfigState(groupObj.addr)
        val status: Boolean
        val avgLevel: Int

        if (automationShadow == null) {
            status = GroupObjectUtils.getGroupStatus(groupObj)
            avgLevel = GroupObjectUtils.getGroupAvgLevel(groupObj)
        } else {
            status = automationShadow.isStatus
            avgLevel = automationShadow.level
        }

        // An off state is shown as level 0, whatever level is stored.
        val level = if (status) avgLevel else 0
        initStates(groupObj, status, level)
    }

    private fun initStates(groupObj: GroupObject, status: Boolean, level: Int) {
        updateControlUI(groupObj, status, level)
        // Sets the text, progress and icon once more after updateControlUI. In auto mode those
        // steps use the zeroed level when the status is off.
        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level
        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
    }

    private fun convertLevelToPercent(level: Int): String {
        val format = DecimalFormat("#.#%")
        val r = 10000f
        // Levels above 10000 are capped, so 1234 gives 0.1234 and is shown as "12.3%", and 12000
        // shows as "100%".
        val s = level.coerceAtMost(10000).toFloat() / r
        return format.format(s)
    }

    private fun updateControlUI(groupObj: GroupObject, status: Boolean, level: Int) {
        var levelInternal = level

        if (isForAuto) {
            // In auto mode an off state is stored and shown as level 0.
            levelInternal = if (!status) 0 else levelInternal

            var shadow = OccuAutoShadowMapUtils.getConfigState(groupObj.addr)

            if (shadow != null) {
                // The shadow from the map is changed in place, then put back under the same
                // address below.
                shadow.level = levelInternal
                shadow.isStatus = status
            } else {
                shadow = AutomationShadow(
                        "", -1, -1, groupObj.addr,
                        status, levelInternal
                )

                val colorTemper = GroupObjectUtils.getGroupColorTemp(groupObj)
                // A new shadow takes the group's color temperature clamped to 2700..6500, so 2000
                // becomes 2700 and 7000 becomes 6500.
                shadow.mixColorTemp = 6500.coerceAtMost(2700.coerceAtLeast(colorTemper))
            }

            OccuAutoShadowMapUtils.setConfigState(groupObj.addr, shadow)
        }

        mTvLevelPercent.text = convertLevelToPercent(levelInternal)
        mSbBrightness.progress = levelInternal
        ImageUtils.setImageColor(mIvLight, status, levelInternal)
        setControlEnable(status)
    }

    /**
     * Presenter callbacks are ignored, because the dialog updates its own UI when each command is
     * sent.
     */
    override fun showOnOff(isOn: Boolean) {}

    /**
     * Subclasses can override this to enable or disable their extra controls along with the power
     * state.
     */
    protected open fun setControlEnable(status: Boolean) {
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
    }

    override fun showLevel(level: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the view from the presenter and drops the group reference. The Rx subscriptions
        // stay until onDestroy.
        mPresenter?.detach()
        mGroupObject = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes all control streams before the presenter is destroyed, so no handler can call
        // the presenter after that.
        mCompositeDisposable.clear()
        mPresenter?.destroy()
        mPresenter = null
    }
}
