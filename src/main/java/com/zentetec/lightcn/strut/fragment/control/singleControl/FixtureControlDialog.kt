/*
 * Shows a dialog that turns one fixture on or off and sets its brightness on a 10 to 10000 scale,
 * shown as a percentage. onCreate reads the fixture address and automation flag from the
 * arguments. onCreateDialog installs the layout, and onCreateView then binds views, loads the
 * fixture and wires Rx streams for the power box, the slider and the plus/minus boxes. Each user
 * action goes to the presenter as a level change or an on/off command, then to updateControlUI,
 * which in automation mode also stores the result in the shadow map. Subscriptions live until
 * onDestroy; the presenter is detached in onDestroyView.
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

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.ImageUtils
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity
import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * 封装数据fragment control dialog基类
 */
open class FixtureControlDialog : BaseDialogFragment(), ControlBaseContract.ControlView {

    private lateinit var mTvTitle: TextView
    private lateinit var mIvLight: ImageView
    protected lateinit var mSbBrightness: SeekBar
    private lateinit var mCbPower: CheckBox
    private lateinit var mIvBrightnessAdd: CheckBox
    private lateinit var mIvBrightnessSub: CheckBox
    private lateinit var mTvLevelPercent: TextView

    /**
     * Stays -1 when no address argument is passed, and the fixture lookup in initViews then uses
     * -1.
     */
    private var mFixtureAddress: Int = -1

    protected var mPresenter: FixtureControlPresenter? = null

    protected var mFixtureObject: FixtureObject? = null
    /**
     * When true, the settings icon is hidden, the initial state comes from the automation shadow
     * map, and every UI update is written back to that map.
     */
    protected var isForAuto = false//是否为automation界面

    /**
     * Holds the four control subscriptions made in initViews; they are cleared only in onDestroy,
     * not when the view is destroyed.
     */
    protected val mCompositeDisposable = CompositeDisposable()


    companion object {

        const val ARG_FIXTURE_ADDRESS = "fixture_address"
        const val ARG_IS_FOR_AUTOMATION = "is_for_automation"

        // Use this factory so that onCreate can read the address and the automation flag from the
        // arguments bundle.
        @JvmStatic
        fun newInstance(fixtureAddress: Int, isForAuto: Boolean): FixtureControlDialog {
            val fragment = FixtureControlDialog()
            val args = Bundle()
            args.putInt(ARG_FIXTURE_ADDRESS, fixtureAddress)
            args.putBoolean(ARG_IS_FOR_AUTOMATION, isForAuto)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is created here but attached to this view only in initViews.
        mPresenter = FixtureControlPresenter()

        arguments?.let {
            // 获取传入的fixture
            mFixtureAddress = it.getInt(ARG_FIXTURE_ADDRESS, mFixtureAddress)
            isForAuto = it.getBoolean(ARG_IS_FOR_AUTOMATION)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val dialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom)
                .create()

        dialog.setCanceledOnTouchOutside(false)

        // The dialog is shown and given its layout here because onCreateView, which runs
        // afterwards, finds every control through dialog.findViewById.
        dialog.show()
        //提前设置contentView
        dialog.setContentView(R.layout.fragment_base_control_dialog)

        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Views are bound from the dialog, not from the inflater; if the dialog is null, no view
        // is bound and the lateinit fields stay unset.
        this.dialog?.let { initViews(it) }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun initViews(_dialog: Dialog) {

        mPresenter?.attach(this)

        mTvTitle = _dialog.findViewById(R.id.tv_light_dialog_title)
        val ivClose = _dialog.findViewById<ImageView>(R.id.iv_light_dialog_close)
        val ivSetting = _dialog.findViewById<ImageView>(R.id.iv_light_dialog_settings)

        mIvLight = _dialog.findViewById(R.id.iv_light_brightness)
        mSbBrightness = _dialog.findViewById(R.id.sb_light_brightness)
        mCbPower = _dialog.findViewById(R.id.cb_light_power)
        mIvBrightnessAdd = _dialog.findViewById(R.id.iv_light_brightness_add_checkbox)
        mIvBrightnessSub = _dialog.findViewById(R.id.iv_light_brightness_sub_checkbox)
        mTvLevelPercent = _dialog.findViewById(R.id.tv_light_level_percent)

        ivSetting.visibility = if (isForAuto) View.GONE else View.VISIBLE

        ivClose.setOnClickListener { dismiss() }

        // Brightness uses 0..10000 throughout, and 10000 maps to 100% in convertLevelToPercent.
        mSbBrightness.max = 10000

        mFixtureObject = FixtureDbUtils.getFixture(mFixtureAddress)
        // If no fixture is stored for the address, the title and control listeners are left unset;
        // only the close button, wired above, still works.
        val fixture = mFixtureObject ?: return
        mTvTitle.text = fixture.name

        if (isForAuto) {//如果是automation则从AutomationShadow获取数据
            initStatesForAuto(fixture)
        } else {
            initStates(fixture, fixture.level, fixture.isStatus)
        }

        //power开关
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mCbPower)
            .skip(1)
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // isSelected, not isChecked, holds the power state read by sendControlData and set
                // by setControlEnable, and each checked change flips it. skip(1) drops the value
                // that checkedChanges emits on subscription.
                mCbPower.isSelected = !mCbPower.isSelected

                // Turning on with the slider at 0 sends level 10, the lowest level these controls
                // send.
                val currentLevel = mSbBrightness.progress.coerceAtLeast(10)

                mPresenter?.turnOnOff(fixture.addr, currentLevel, mCbPower.isSelected)

                updateControlUI(fixture, mCbPower.isSelected, currentLevel)
            })

        //亮度滑动条
        mCompositeDisposable.add(RxSeekBar.userChanges(mSbBrightness)
            .skip(1)
            .doOnNext { updateControlUI(fixture, true, it.coerceAtLeast(10)) }
            .throttleLatest(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The label, slider and icon follow every drag in doOnNext, but the device gets at
                // most one level per second, the latest one; skip(1) drops the initial progress
                // emitted on subscription.
                sendControlData(fixture, it.coerceAtLeast(10))
            })

        //亮度减
        var lastSubClickTime = 0L
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessSub)
            .skip(1)
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Taps less than 550 ms apart count as a repeated press and step by 500 instead of
                // 10, so steady tapping moves in large steps.
                if (System.currentTimeMillis() - lastSubClickTime > 550) {
                    brightnessSub(fixture, 10)
                } else {
                    brightnessSub(fixture, 500)
                }

                lastSubClickTime = System.currentTimeMillis()
            })

        //亮度加
        var lastAddClickTime = 0L
        mCompositeDisposable.add(RxCompoundButton.checkedChanges(mIvBrightnessAdd)
            .skip(1)
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (System.currentTimeMillis() - lastAddClickTime > 550) {
                    brightnessAdd(fixture, 10)
                } else {
                    brightnessAdd(fixture, 500)
                }

                lastAddClickTime = System.currentTimeMillis()
            })

        //拓展为setting界面
        ivSetting.setOnClickListener {
            // The dialog closes before the settings screen opens, and the address is passed as a
            // string.
            dismiss()
            //进入settings界面设置
            MainContainerActivity.openFixtureSettingFragmentForResult(this, fixture.addr.toString())
        }
    }

    /**
     * 设置ext page界面
     */
    protected open fun setExtLayout(@LayoutRes extLayoutId: Int): View? {
        // Adds an extra layout below the base controls, for subclasses to use.
        val vsExt = dialog?.findViewById<ViewStub>(R.id.vs_control_ext)

        vsExt?.run {
            layoutResource = extLayoutId

            // An inflated ViewStub is removed from its parent, so a second call does nothing and
            // returns null.
            if (parent != null) {//ViewStub已inflate后parent为null
                return inflate()
            }
        }

        return null
    }

    /**
     * 亮度加
     */
    private fun brightnessAdd(_fixtureObject: FixtureObject, step: Int) {
        if (mSbBrightness.progress < 10000) {//防止亮度最大值 超过10000
            // Example: progress 9995 plus step 10 gives 10005, which is capped to 10000; progress
            // 0 plus 10 gives 10.
            val brightnessAdd = (mSbBrightness.progress + step).coerceAtLeast(10).coerceAtMost(10000)

            sendControlData(_fixtureObject, brightnessAdd)
            updateControlUI(_fixtureObject, true, brightnessAdd)
        }
    }

    /**
     * 亮度减
     */
    private fun brightnessSub(_fixtureObject: FixtureObject, step: Int) {
        // No command is sent when the level is already at the floor of 10.
        if (mSbBrightness.progress > 10) {//防止亮度最小值 小于10
            // Example: progress 400 minus step 500 gives -100, which is raised to 10.
            val brightnessSub = (mSbBrightness.progress - step).coerceAtLeast(10)

            sendControlData(_fixtureObject, brightnessSub)
            updateControlUI(_fixtureObject, true, brightnessSub)
        }
    }

    private fun sendControlData(_fixtureObject: FixtureObject, currentLevel: Int) {
        // When the fixture is off, a level change also turns it on at that level, so dragging the
        // slider or stepping powers it up.
        if (mCbPower.isSelected) {//开启状态则只调整亮度
            mPresenter?.setLevel(_fixtureObject.addr, currentLevel)
        } else {
            mPresenter?.turnOnOff(_fixtureObject.addr, currentLevel, true)
        }
    }

    private fun updateControlUI(_fixtureObject: FixtureObject, _status: Boolean, _level: Int) {

        val status = _status
        var level = _level

        if (isForAuto) {
            // An automation shadow stores off as level 0, so the slider and label show 0 while off
            // in this mode.
            if (!status) {//如果要改为关闭  则直接修改level为0
                level = 0
            }

            var automationShadow = OccuAutoShadowMapUtils.getConfigState(_fixtureObject.addr)

            if (automationShadow != null) {
                automationShadow.level = level
                automationShadow.isStatus = status
            } else {
                // With no shadow yet, one is built from the fixture's current colour, position and
                // timing values plus the new status and level.
                automationShadow = AutomationShadow("", -1, _fixtureObject.addr, -1,
                    status, level, _fixtureObject.temperature, _fixtureObject.blue,
                    _fixtureObject.green, _fixtureObject.red, _fixtureObject.zoom, _fixtureObject.axis,
                    _fixtureObject.timeLr, _fixtureObject.timeUd, _fixtureObject.tilt, _fixtureObject.pan,
                    _fixtureObject.mixColorTemp)
                automationShadow.mixColorTemp = _fixtureObject.mixColorTemp
            }

            // Written back on every update, so the map holds the dialog's last shown state.
            OccuAutoShadowMapUtils.setConfigState(_fixtureObject.addr, automationShadow)
        }

        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level

        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
    }

    private fun initStatesForAuto(fixture: FixtureObject) {
        var level: Int
        var status: Boolean

        val automationShadow = OccuAutoShadowMapUtils.getConfigState(fixture.addr)

        if (automationShadow != null) {//从AutomationShadow 获取level status
            level = automationShadow.level
            status = automationShadow.isStatus
        } else {//没有AutomationShadow,则从fixture 获取level status
            level = fixture.level
            status = fixture.isStatus
        }

        // A shadow, when present, wins over the fixture record, and an off state always starts at
        // level 0.
        initStates(fixture, if(status) level else 0, status)
    }

    /**
     * Subclasses override this to set up their extra controls; the base version refreshes the UI
     * through updateControlUI, which in automation mode also writes the shadow.
     */
    protected open fun initStates(fixtureObject: FixtureObject, level: Int, status: Boolean) {
        updateControlUI(fixtureObject, status, level)

        mTvLevelPercent.text = convertLevelToPercent(level)
        mSbBrightness.progress = level

        ImageUtils.setImageColor(mIvLight, status, level)
        setControlEnable(status)
    }

    private fun convertLevelToPercent(level: Int): String {
        val resultData = level.coerceAtMost(10000)

        // Example: 5000 gives 0.5 and prints as 50%, while 1234 gives 0.1234 and prints as 12.3%,
        // with at most one decimal.
        return DecimalFormat("#.#%").format(resultData.toFloat() / 10000)
    }

    /**
     * 根据status 设定可否控制dialog
     */
    protected open fun setControlEnable(status: Boolean) {
        // The selected state drives the enabled look of the slider and power box, and
        // sendControlData reads the power box's selected state.
        mSbBrightness.isSelected = status
        mCbPower.isSelected = status
    }

    override fun showLevel(level: Int) {

    }

    override fun showOnOff(isOn: Boolean) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops presenter callbacks to views that no longer exist; the presenter
        // itself is released in onDestroy.
        mPresenter?.detach()

        mFixtureObject = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables ends the throttled streams, so no pending level is sent after
        // the dialog is gone.
        mCompositeDisposable.clear()

        mPresenter?.destroy()
        mPresenter = null
    }

}
