/*
 * Shows a dialog that switches a lighting group on or off and sets its brightness. The group is
 * looked up by the address passed in the arguments. onCreate reads the arguments and creates the
 * presenter, and onCreateDialog builds the window. onCreateView then runs initViews, which loads
 * the group, seeds the controls and subscribes Rx streams from the power box, the seek bar and the
 * plus and minus boxes; each stream sends commands through the presenter and redraws via
 * updateControlUI. In auto mode every redraw also writes the shown state into the automation
 * shadow map for that group. Levels run from 0 to 10000, and any command sends at least 10.
 */
package com.zentetec.light.strut.fragment.control.singleControl

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.ImageUtils
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity
import com.zentetec.light.strut.fragment.control.ControlBaseContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Open so that subclasses can override setExtLayout and setControlEnable to add and enable extra
 * controls.
 */
open class GroupControlDialog : BaseDialogFragment(), ControlBaseContract.ControlView {

    /**
     * Holds every subscription made in initViews; it is cleared only in onDestroy, not in
     * onDestroyView.
     */
    protected val mCompositeDisposable = CompositeDisposable()
    protected var mPresenter: GroupControlPresenter? = null
    protected var mGroupObject: GroupObject? = null
    /**
     * Stays -1 when there are no arguments, and that value is then passed to
     * GroupDbUtils.getGroup.
     */
    private var mGroupAddress = -1


    private lateinit var mCbPower: CheckBox
    private lateinit var mTvTitle: TextView
    private lateinit var mTvLevelPercent: TextView
    private lateinit var mIvLight: ImageView
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    protected lateinit var mSbBrightness: SeekBar

    /**
     * When true, the settings icon is hidden, the first state is read from the automation shadow,
     * and each UI update writes the shadow back.
     */
    protected var isForAuto = false


    companion object {
        const val ARG_GROUP_ADDRESS = "group_address"
        const val ARG_IS_FOR_Auto = "arg_is_for_auto"

        @JvmStatic
        fun newInstance(groupAddress: Int, isForAuto: Boolean): GroupControlDialog {
            return GroupControlDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_GROUP_ADDRESS, groupAddress)
                    putBoolean(ARG_IS_FOR_Auto, isForAuto)
                }
            }
        }
    }

    /**
     * Both presenter callbacks have empty bodies, so the controls change only through the user
     * streams and initViews.
     */
    override fun showOnOff(isOn: Boolean) {
    }

    override fun showLevel(level: Int) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = GroupControlPresenter()

        arguments?.let {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without an address
            // yields group 0, not -1.
            mGroupAddress = it.getInt(ARG_GROUP_ADDRESS)
            isForAuto = it.getBoolean(ARG_IS_FOR_Auto)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // show() runs the AlertDialog's own onCreate first, so the content view set next replaces
        // the alert layout instead of being overwritten by it.
        val dialog: AlertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        dialog.setContentView(R.layout.fragment_base_control_dialog)

        // The window size is set after the content, so the dialog spans the full width and wraps
        // its height.
        dialog.window?.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment creates the dialog before onCreateView, so its views can be looked up
        // here.
        dialog?.let { initViews(it) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun initViews(dialog: Dialog) {
        // Attached before any stream is subscribed, so the presenter is present for the first
        // command.
        mPresenter?.attach(this)

        mTvTitle = dialog.findViewById(R.id.tv_light_dialog_title)
        val mIvDlgClose = dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)
        val mIvDlgSettings = dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)
        mIvLight = dialog.findViewById(R.id.iv_light_brightness)
        mSbBrightness = dialog.findViewById(R.id.sb_light_brightness)
        mCbPower = dialog.findViewById(R.id.cb_light_power)
        mIvBrightnessAdd = dialog.findViewById(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = dialog.findViewById(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = dialog.findViewById(R.id.tv_light_level_percent)

        mIvDlgSettings.visibility = (if (isForAuto) View.GONE else View.VISIBLE)

        mIvDlgClose.setOnClickListener { dismiss() }

        // 10000 is the full brightness; convertLevelToPercent divides by the same value.
        mSbBrightness.max = 10000

        // If no group is found, the block below is skipped: only the close icon works, and the
        // seek bar, the boxes and the settings icon stay unwired.
        mGroupObject = GroupDbUtils.getGroup(mGroupAddress)

        mGroupObject?.let { group ->
            mTvTitle.text = group.name

            // These two values feed only the non-auto path; initStatesForAuto reads its own values
            // from the shadow or the group.
            val groupAvgLevel = GroupObjectUtils.getGroupAvgLevel(group)
            val groupStatus = GroupObjectUtils.getGroupStatus(group)

            if (isForAuto) {
                initStatesForAuto(group)
            } else {
                initStates(group, groupStatus, groupAvgLevel)
            }


            // skip(1) drops the current value that the binding emits on subscribe. doOnNext flips
            // the power flag on every tap before throttleLatest, so the flag follows each tap
            // while at most one command goes out every 500 ms, carrying the latest flag.
            mCompositeDisposable.add(RxCompoundButton.checkedChanges(mCbPower).skip(1)
                    .doOnNext { mCbPower.isSelected = !mCbPower.isSelected }
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Power state is tracked in isSelected, not isChecked, so each emitted
                        // change flips it.
                        //切换开关状态，亮度不可以小于10
                        val progress = mSbBrightness.progress.coerceAtLeast(10)

                        mPresenter?.turnOnOff(group.addr, progress, mCbPower.isSelected)

                        updateControlUI(group, mCbPower.isSelected, progress)

                    })

            // userChanges ignores progress set from code, so the seek bar updates in
            // updateControlUI do not loop back. The UI follows each drag step, but a level command
            // is sent at most once per second.
            mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness).skip(1)
                    .doOnNext {
                        //更新界面,不可以小于10
                        val progress = it.coerceAtLeast(10)
                        updateControlUI(group, true, progress)
                    }
                    .throttleLatest(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        //判断开关状态，不可以小于10
                        val progress = it.coerceAtLeast(10)

                        // Dragging while the power is off turns the group on at the dragged level
                        // instead of only setting the level.
                        if (mCbPower.isSelected) {
                            mPresenter?.setLevel(group.addr, progress)
                        } else {
                            mPresenter?.turnOnOff(group.addr, progress, true)
                        }

                    })

            // Time of the last handled press, kept in the closure. With the 500 ms throttle,
            // presses that follow each other within 550 ms count as a hold and use the large step.
            var currentSubTime: Long = 0
            mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessSub).skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The first press compares against 0, so it always takes the fine step of
                        // 10. Example: a second press 300 ms later steps by 500.
                        if ((System.currentTimeMillis() - currentSubTime) > 550) {
                            brightnessSub(group, 10)
                        } else {
                            brightnessSub(group, 500)
                        }
                        currentSubTime = System.currentTimeMillis()
                    })

            var currentAddTime: Long = 0
            mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessAdd).skip(1)
                    .throttleLatest(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if ((System.currentTimeMillis() - currentAddTime) > 550) {
                            brightnessAdd(group, 10)
                        } else {
                            brightnessAdd(group, 500)
                        }
                        currentAddTime = System.currentTimeMillis()
                    })

            // The dialog closes before the group settings screen opens, and the address is passed
            // as a string.
            mIvDlgSettings.setOnClickListener {
                dismiss()
                MainContainerActivity.
                openGroupSettingFragment(this, "${group.addr}")
            }

        }


    }

    /**
     * Only the first call inflates the layout. After that the stub has left the view tree,
     * findViewById no longer finds it, and the method returns null.
     */
    protected open fun setExtLayout(extLayoutId: Int): View? {
        val vsControlExt = dialog?.findViewById<ViewStub>(R.id.vs_control_ext)

        vsControlExt?.let {
            it.layoutResource = extLayoutId

            if (it.parent != null) {
                return it.inflate()
            }
        }
        return null
    }

    internal fun brightnessAdd(groupObj: GroupObject, step: Int) {
        // Clamped to 10..10000. Example: 9800 + 500 gives 10000, and from 0 a step of 10 gives 10.
        val progress = (mSbBrightness.progress + step).coerceAtLeast(10).coerceAtMost(10000)
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, progress)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, progress, true)
        }
        updateControlUI(groupObj, true, progress)
    }

    internal fun brightnessSub(groupObj: GroupObject, step: Int) {
        // Only the lower bound applies here. Example: 300 − 500 gives 10, so the minus box never
        // turns the group off.
        val progress = (mSbBrightness.progress - step).coerceAtLeast(10)
        if (mCbPower.isSelected) {
            mPresenter?.setLevel(groupObj.addr, progress)
        } else {
            mPresenter?.turnOnOff(groupObj.addr, progress, true)
        }

        updateControlUI(groupObj, true, progress)
    }

    /**
     * A stored shadow takes priority over the live group state. If the resulting state is off, the
     * level is shown as 0.
     */
    private fun initStatesForAuto(groupObj: GroupObject) {

        var isSelect: Boolean
        var progress: Int

        val autoShadow = OccuAutoShadowMapUtils.getConfigState(groupObj.addr)
        if (autoShadow != null) {
            isSelect = autoShadow.isStatus
            progress = autoShadow.level

        } else {
            isSelect = GroupObjectUtils.getGroupStatus(groupObj)
            progress = GroupObjectUtils.getGroupAvgLevel(groupObj)

        }

        //获取显示进度，开关关闭，就显示零
        if (!isSelect) {
            progress = 0
        }

        initStates(groupObj, isSelect, progress)
    }


    /**
     * Because updateControlUI runs here, opening in auto mode already writes a shadow entry before
     * the user touches anything.
     */
    private fun initStates(groupObj: GroupObject, isSelect: Boolean, progress: Int) {
        updateControlUI(groupObj, isSelect, progress)

        mTvLevelPercent.text = convertLevelToPercent(progress)
        mSbBrightness.progress = progress
        ImageUtils.setImageColor(mIvLight, isSelect, progress)
        setControlEnable(isSelect)
    }

    private fun convertLevelToPercent(progress: Int): String {
        // DecimalFormat multiplies by 100 for "%". Example: 2500 becomes 0.25 and shows "25%",
        // 1234 shows "12.3%", 0 shows "0%".
        val progressToPercent = progress.coerceAtMost(10000) / 10000f
        return DecimalFormat("#.#%")
                .format(progressToPercent)
    }

    private fun updateControlUI(groupObj: GroupObject, isSelect: Boolean, progress: Int) {

        // Local copy so that auto mode can show and store 0 while the group is off.
        var progress = progress

        if (isForAuto) {
            if (!isSelect) {
                progress = 0
            }
            var shadow = OccuAutoShadowMapUtils.getConfigState(groupObj.addr)

            // An existing shadow is changed in place and stored again under the same address.
            if (shadow != null) {
                shadow.level = progress
                shadow.isStatus = isSelect
            } else {
                // A new shadow takes the group's colour temperature clamped to 2700..6500.
                // Example: 2000 is stored as 2700.
                shadow = AutomationShadow("", -1, -1, groupObj.addr, isSelect, progress)
                shadow.mixColorTemp = (GroupObjectUtils.getGroupColorTemp(groupObj)
                        .coerceAtLeast(2700).coerceAtMost(6500))
            }
            OccuAutoShadowMapUtils.setConfigState(groupObj.addr, shadow)

        }

        mTvLevelPercent.text = convertLevelToPercent(progress)
        // A value set from code is not a user change, so the seek bar stream does not fire again.
        mSbBrightness.progress = progress
        ImageUtils.setImageColor(mIvLight, isSelect, progress)

        setControlEnable(isSelect)
    }




    /**
     * isSelected, not isChecked or isEnabled, carries the on/off state. This keeps the power flag
     * matched to the last value drawn.
     */
    protected open fun setControlEnable(isEnable: Boolean) {
        mSbBrightness.isSelected = isEnable
        mCbPower.isSelected = isEnable
    }




    /**
     * Only the presenter link is dropped here; the subscriptions stay until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mGroupObject = null
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消订阅
        mCompositeDisposable.clear()
        //解除绑定
        mPresenter?.destroy()
        // Setting the field to null makes any later presenter calls through ?. do nothing.
        mPresenter = null
    }



}
