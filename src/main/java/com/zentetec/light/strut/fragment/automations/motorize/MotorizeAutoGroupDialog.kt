/*
 * Shows a dialog for choosing one of four motor-track presets for a lighting group as part of an
 * automation, and records the choice for later. onCreate reads the group address from the
 * arguments and loads the group. onCreateDialog builds the dialog and calls initViews, which first
 * resets every button and existence flag, then marks the presets held by online fixtures, then
 * marks the saved selection. Tapping a preset checks the existence flags, asks the presenter to
 * perform that preset on the group address, and stores an AutomationShadow snapshot under the same
 * address. The presenter is attached in initViews, detached in onDestroyView and destroyed in
 * onDestroy, where the Realm instance is also closed.
 */
package com.zentetec.light.strut.fragment.automations.motorize

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.motorizedControl.FixtureMotorizedPresenter
import com.zentetec.light.strut.fragment.control.motorizedControl.MotorizeTrackContract
import io.realm.Realm

class MotorizeAutoGroupDialog : BaseDialogFragment(), MotorizeTrackContract.View {
    // 各预设是否存在
    private val mPresetContainMap: HashMap<Int, Boolean> = HashMap()
    // 各预设对象(电机轨道有4组预设)：根据是否含有预设功能点亮相应的预设
    private lateinit var mBtPreset1: Button // 预设1
    private lateinit var mBtPreset2: Button // 预设2
    private lateinit var mBtPreset3: Button // 预设3
    private lateinit var mBtPreset4: Button // 预设4

    // 弹窗名称(组名)
    private lateinit var tvName: TextView
    private lateinit var mIvClose: ImageView

    /**
     * Stays null when there are no arguments or no group matches the address; initViews then stops
     * after wiring the close button.
     */
    private var mGroupObject: GroupObject? = null
    private lateinit var mRealm: Realm

    private var mPresenter: MotorizeTrackContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = FixtureMotorizedPresenter()
        // Opened here and closed in onDestroy, so the two calls must stay paired.
        mRealm = Realm.getDefaultInstance()
        setHasOptionsMenu(true)
        if (arguments != null) {
            val groupAddress = requireArguments().getInt(ARG_GROUP_ADDRESS)
            mGroupObject = GroupDbUtils.getGroup(groupAddress)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // setContentView comes after show() so this layout replaces the content the AlertDialog
        // installs when it is first shown.
        dialog.show()
        dialog.setContentView(R.layout.fragment_motorize_track_auto_dialog)
        // Full width, height wrapped to the content; this is applied after the content is set.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initViews(dialog)
        return dialog
    }

    private fun initViews(dialog: AlertDialog) {
        // Attached before any click listener exists, so performPreset always has a view to report
        // to.
        mPresenter?.attach(this)
        // 各预设对象(电机轨道有4组预设)：根据是否含有预设功能点亮相应的预设
        mBtPreset1 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset1)!! // 预设1
        mBtPreset2 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset2)!! // 预设2
        mBtPreset3 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset3)!! // 预设3
        mBtPreset4 = dialog.findViewById<Button>(R.id.btn_auto_motor_light_preset4)!! // 预设4

        tvName = dialog.findViewById<TextView>(R.id.tv_auto_motor_light_dialog_title)!!
        mIvClose = dialog.findViewById<ImageView>(R.id.iv_auto_motor_light_dialog_close)!!

        // Must run before initCurrentMotorPreset: it clears all flags to false, so only presets
        // found afterwards count as existing.
        initAllBtbackgound()
        mIvClose.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                dismiss()
            }
        })

        // Without a group the preset buttons keep the default background and get no listeners.
        val groupObject = mGroupObject
            ?: return
        tvName.text = groupObject.name // 组名
        // Existing presets are drawn first and the saved selection is drawn over them; swapping
        // these calls would hide the selection.
        initCurrentMotorPreset()
        initStatesForAuto(groupObject)

        //电机预设1
        mBtPreset1.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // A missing preset only shows a toast; no command is sent and nothing is saved.
                if (!checkPresetExist(mBtPreset1, PRESET_NUM_ONE)) {
                    return
                }
                // Redrawing every existing preset with the contained background clears the earlier
                // selection highlight before this button is marked.
                initCurrentMotorPreset()
                mBtPreset1.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                mPresenter?.performPreset(groupObject.addr,PRESET_NUM_ONE)
                // Saved only after the command was sent, so the stored preset matches what was
                // performed.
                saveStateForAuto(PRESET_NUM_ONE)
            }
        })

        mBtPreset2.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (!checkPresetExist(mBtPreset2, PRESET_NUM_TWO)) {
                    return
                }
                initCurrentMotorPreset()
                mBtPreset2.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                mPresenter?.performPreset(groupObject.addr,PRESET_NUM_TWO)
                saveStateForAuto(PRESET_NUM_TWO)
            }
        })

        mBtPreset3.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (!checkPresetExist(mBtPreset3, PRESET_NUM_THREE)) {
                    return
                }
                initCurrentMotorPreset()
                mBtPreset3.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                mPresenter?.performPreset(groupObject.addr,PRESET_NUM_THREE)
                saveStateForAuto(PRESET_NUM_THREE)
            }
        })

        mBtPreset4.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (!checkPresetExist(mBtPreset4, PRESET_NUM_FOUR)) {
                    return
                }
                initCurrentMotorPreset()
                mBtPreset4.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                mPresenter?.performPreset(groupObject.addr,PRESET_NUM_FOUR)
                saveStateForAuto(PRESET_NUM_FOUR)
            }
        })
    }

    //初始化和state更改后都需要变化组内含有的预设
    private fun initCurrentMotorPreset() {
        // Example: online fixtures with presets at positions 1 and 3 plus an offline fixture with
        // position 2 mark buttons 1 and 3; a tap on button 2 then only shows the toast.
        val groupObject = mGroupObject
        if (groupObject?.listFixtures != null && groupObject.listFixtures.isNotEmpty()){
            for (fixtureObject in groupObject.listFixtures) {
                val isOn = fixtureObject.isOnline
                val listPresets = fixtureObject.presetInfo
                if (!isOn || listPresets == null || listPresets.isEmpty()) {
                    continue
                }
                for (motorizePresetObject in listPresets) {
                    val presetNum = motorizePresetObject.position
                    updatePresetUI(presetNum)
                }
            }
        }
    }

    //根据预设位置更新预设ui
    private fun updatePresetUI(presetNum: Int) {
        // The flag is set before the context check, so existence is recorded even when the
        // fragment has no context; a position outside 1 to 4 gets a flag but changes no button.
        mPresetContainMap[presetNum] = true
        val context = context ?: return
        //预设位置有预设才能点亮对应预设背景，否则不操作
        when (presetNum) {
            PRESET_NUM_ONE -> {
                mBtPreset1.background = context.getDrawable(R.drawable.preset_contained_selector)
            }
            PRESET_NUM_TWO -> {
                mBtPreset2.background = context.getDrawable(R.drawable.preset_contained_selector)
            }
            PRESET_NUM_THREE -> {
                mBtPreset3.background = context.getDrawable(R.drawable.preset_contained_selector)
            }
            PRESET_NUM_FOUR -> {
                mBtPreset4.background = context.getDrawable(R.drawable.preset_contained_selector)
            }
        }
    }

    /**
     * 到autoshadowhashmap里面读取已保存的bean，并且将preset值赋给选中预设所对应的按钮
     * @param groupObject
     */
    private fun initStatesForAuto(groupObject: GroupObject) {
        // Null when nothing has been saved for this group address; a preset outside 1 to 4
        // highlights no button.
        val bean = OccuAutoShadowMapUtils.getConfigState(groupObject.addr)
        if (bean != null) {
            when (bean.preset) {
                PRESET_NUM_ONE -> mBtPreset1.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                PRESET_NUM_TWO -> mBtPreset2.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                PRESET_NUM_THREE -> mBtPreset3.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
                PRESET_NUM_FOUR -> mBtPreset4.background = resources.getDrawable(R.drawable.auto_motor_preset_select_bg)
            }
        }
    }

    /**
     * 加入 组id对应的 点击预设后状态集合 中保存
     */
    private fun saveStateForAuto(presetNum: Int) {
        val groupObject = mGroupObject
            ?: return
        // Snapshot of the group's status, average level, average zoom and color temperature from
        // GroupObjectUtils; the other positional arguments are fixed at the values shown.
        val bean = AutomationShadow(
            "",
            -1,
            -1,
            groupObject.addr,
            GroupObjectUtils.getGroupStatus(groupObject),
            GroupObjectUtils.getGroupAvgLevel(groupObject),  //组平均亮度
            0,
            0,
            0,
            0,
            GroupObjectUtils.getGroupAvgZoom(groupObject),
            0,
            0,
            0,
            0,
            0,
            GroupObjectUtils.getGroupColorTemp(groupObject)
        )
        bean.preset = presetNum
        // Replaces any earlier state for this group address; initStatesForAuto reads it back when
        // the dialog is reopened.
        OccuAutoShadowMapUtils.setConfigState(groupObject.addr, bean)
    }

    /**
     * 控制前判断是否存在该预设
     */
    @Synchronized
    private fun checkPresetExist(presetBt: Button?, presetNum: Int): Boolean {
        // Keys are absent after onDestroy clears the map, which also reads as not existing.
        val exist = mPresetContainMap[presetNum] ?: false
        if (!exist) {
            val format = getString(R.string.preset_num_not_exist_format)
            // The preset number fills the string's format placeholder, e.g. 2 for the second
            // button.
            val msg = String.format(format, presetNum)
            toastMsg(msg)
        }
        return exist
    }

    //设置所有预设按钮的背景
    private fun initAllBtbackgound() {
        mBtPreset1.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset2.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset3.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        mBtPreset4.background = resources.getDrawable(R.drawable.motor_preset_bt_bg)
        //重置各预设是否存在的标志为false
        for (i in 1 until 5) {
            mPresetContainMap[i] = false
        }
    }

    /**
     * Level and on/off updates from the presenter do not change this dialog.
     */
    override fun showLevel(level: Int) {

    }

    override fun showOnOff(isOn: Boolean) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached along with the view so the presenter stops calling back into discarded views.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        // Cleared here; initAllBtbackgound refills it if the dialog is built again.
        mPresetContainMap.clear()
        mRealm.close()
        mPresenter = null
    }

    companion object {
        const val PRESET_NUM_ONE = 1
        const val PRESET_NUM_TWO = 2
        const val PRESET_NUM_THREE = 3
        const val PRESET_NUM_FOUR = 4

        const val ARG_GROUP_ADDRESS = "group_address"

        @JvmStatic
        fun newInstance(groupAddress: Int) =
            MotorizeAutoGroupDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_GROUP_ADDRESS, groupAddress)
                }
            }
    }
}
