/*
 * Adds colour temperature control to the group control dialog: a seek bar, plus and minus buttons,
 * and a grid of preset steps. initViews picks a reference fixture whose step table sets the Kelvin
 * range and fills the grid, so seek bar progress is always Kelvin minus the lower bound. Each
 * input sends controlGroupColorTempK through the presenter, with brightness raised to at least 10.
 * Each input also goes through updateControlUI, which updates the label, seek bar and selected
 * preset, and, in automation mode, the group's shadow state.
 */
package com.zentetec.light.strut.fragment.control.colorTempControl

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.adapter.SingleSelectAdapter2
import com.zentetec.light.common.listener.OnMultiClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.ColorTempStepsObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GridItemDivider
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class GroupColorTempControlDialog : GroupControlDialog() {

    private var mTvColorTemp: TextView? = null

    private var mSbColorTemp: SeekBar? = null

    // 绑定数据适配器
    private var mAdapter: ColorTempAdapter? = null

    /**
     * Lower Kelvin bound, matching seek bar progress 0. initViews replaces it with the first step
     * table entry; with an empty table, the defaults 2700 and 6500 stay, giving a seek bar range
     * of 3800.
     */
    private var COLOR_TEMP_PERCENT_MIN = 2700

    /**
     * Upper Kelvin bound, taken from the last step table entry; the seek bar max is this minus the
     * lower bound.
     */
    private var COLOR_TEMP_PERCENT_MAX = 6500

    companion object {

        /**
         * A single tap on plus or minus moves 1 K, and a double tap moves ten times that, 10 K.
         */
        private const val STEP_SINGLE = 1
        private const val STEP_DOUBLE = STEP_SINGLE * 10

        /**
         * 此方法用来实例化DialogFragment
         * @return GroupColorTempControlDialog 实例对象
         */
        @JvmStatic
        fun newInstance(groupAddress: Int, isForAuto: Boolean): GroupColorTempControlDialog {
            // The group address and automation flag go only into the fragment arguments under
            // these keys, so they survive recreation of the fragment.
            val dialogFragment = GroupColorTempControlDialog()
            val bundle = Bundle()
            bundle.putInt("group_address", groupAddress)
            bundle.putBoolean("arg_is_for_auto", isForAuto)

            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    /**
     * initViews runs after the base view exists, because it calls setExtLayout and later reads
     * mSbBrightness and mGroupObject.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        initViews()
        return view
    }

    /**
     * Inflates the colour temperature section, sets up the preset grid, wires every input, and
     * finally shows the group's current state.
     */
    fun initViews() {
        val view = setExtLayout(R.layout.layout_control_color_temp)
        mTvColorTemp = view?.findViewById(R.id.tv_light_color_temp)
        mSbColorTemp = view?.findViewById(R.id.sb_light_color_temp)
        val mIvSub = view?.findViewById<ImageView>(R.id.iv_light_color_temp_sub)
        val mIvAdd = view?.findViewById<ImageView>(R.id.iv_light_color_temp_add)

        val rvTemperature = view?.findViewById<RecyclerView>(R.id.recycler_view_color_temp_levels)
        // All outer edges are disabled, so the transparent x40 gap appears only between cells.
        val mDecoration = GridItemDivider(resources.getDimensionPixelSize(R.dimen.x40), Color.TRANSPARENT)
        mDecoration.setTopEnable(false)
        mDecoration.setBottomEnable(false)
        mDecoration.setLeftEnable(false)
        mDecoration.setRightEnable(false)
        rvTemperature?.run {
            // Four presets per row.
            layoutManager = GridLayoutManager(requireContext(), 4)
            addItemDecoration(mDecoration)
        }

        // Without a group, no adapter, listeners or range update are set, and the section stays
        // empty.
        mGroupObject?.let { mGroupObject ->
            // 判断是否在线
            var mFixtureObj: FixtureObject? = null

            // The reference fixture is the first online one, or else the first one. With no
            // fixtures it stays null, leaving an empty grid and the default range.
            if (mGroupObject.listFixtures.isNotEmpty()) {
                for (fixture in mGroupObject.listFixtures) {
                    if (fixture.isOnline) {
                        mFixtureObj = fixture
                        break
                    }
                }
                if (mFixtureObj == null) {
                    mFixtureObj = mGroupObject.listFixtures[0]
                }
            }

            val listTemperatures = arrayListOf<ColorTempStepsObject>()

            mFixtureObj?.let {
                listTemperatures.addAll(it.colorTempStepsTable)
            }

            // For example, a table of 3000, 4000 and 5000 gives bounds 3000 and 5000, and a seek
            // bar max of 2000.
            if (listTemperatures.isNotEmpty()) {
                COLOR_TEMP_PERCENT_MIN = listTemperatures[0].colorStepsValue
                COLOR_TEMP_PERCENT_MAX = listTemperatures[listTemperatures.size-1].colorStepsValue
            }

            mAdapter = ColorTempAdapter(R.layout.adapter_item_color_temp_step, listTemperatures)
            rvTemperature?.adapter = mAdapter

            // set color temp drawable
            mAdapter?.setStateDrawables(
                AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_select),
                AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_unselect)
            )

            //设置点击监听器
            mAdapter?.setOnItemSelectedListener(object : SingleSelectAdapter2.OnItemSelectedListener<ColorTempStepsObject>{
                // The UI, and the shadow state in automation mode, is updated before the command
                // is sent. A brightness progress of 0 is sent as 10.
                override fun onItemSelected(view: View?, t: ColorTempStepsObject, position: Int) {
                    // update UI
                    updateControlUI(mGroupObject,true, t.colorStepsValue)
                    // keep the current brightness at least 10
                    val sbProgress = mSbBrightness.progress.coerceAtLeast(10)

                    mPresenter?.controlGroupColorTempK(mGroupObject.addr, t.colorStepsValue, sbProgress)
                }
            })

            // Color Temperature
            mSbColorTemp?.let {seekBarColorTemp ->
                seekBarColorTemp.max = COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN

                // This first value is replaced by the updateControlUI call at the end of this
                // block.
                seekBarColorTemp.progress = if (mFixtureObj?.mixColorTemp != null) mFixtureObj.mixColorTemp else 0

                // userChanges emits the current value when subscribed; skip(1) drops it, so only
                // user drags pass. doOnNext updates the label on every change, while
                // throttleLatest sends at most one command per second, always the latest. For
                // example, progress 1300 with bound 2700 sends 4000 K. Because programmatic
                // progress changes are not user changes, updateControlUI does not loop back here.
                // The subscription is held in mCompositeDisposable.
                mCompositeDisposable.add(
                    RxSeekBar.userChanges(seekBarColorTemp)
                        .skip(1)
                        .doOnNext{ progress ->
                            // update UI
                            val mixColorTempK = progress + COLOR_TEMP_PERCENT_MIN
                            updateControlUI(mGroupObject,true, mixColorTempK)
                        }
                        .throttleLatest(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { progress ->
                            // keep the current brightness at least 10
                            val mixColorTempK = progress + COLOR_TEMP_PERCENT_MIN
                            val sbProgress = mSbBrightness.progress.coerceAtLeast(10)
                            mPresenter?.controlGroupColorTempK(mGroupObject.addr, mixColorTempK, sbProgress)
                        }
                )
            }

            // up\down
            mIvAdd?.setOnClickListener(object : OnMultiClickListener() {
                // A double tap steps 10 K, and a single tap steps 1 K, with brightness at least 10
                // in both cases.
                override fun onDoubleClick(v: View) {
                    val sbProgress = mSbBrightness.progress.coerceAtLeast(10)
                    colorTempAdd(mGroupObject, STEP_DOUBLE, sbProgress)
                }

                override fun onSingleClick(v: View) {
                    val sbProgress = mSbBrightness.progress.coerceAtLeast(10)
                    colorTempAdd(mGroupObject, STEP_SINGLE, sbProgress)
                }

            })

            // The minus button mirrors the plus button with the same step sizes.
            mIvSub?.setOnClickListener(object : OnMultiClickListener() {
                override fun onDoubleClick(v: View) {
                    val sbProgress = mSbBrightness.progress.coerceAtLeast(10)

                    colorTempSub(mGroupObject, STEP_DOUBLE, sbProgress)
                }

                override fun onSingleClick(v: View) {
                    val sbProgress = mSbBrightness.progress.coerceAtLeast(10)
                    colorTempSub(mGroupObject, STEP_SINGLE, sbProgress)
                }
            })

            // Automation mode starts from the stored shadow state if there is one, otherwise from
            // the group's current colour temperature and on state.
            if (isForAuto) {
                val state = OccuAutoShadowMapUtils.getConfigState(mGroupObject.addr)
                val mixColorTemp = state?.mixColorTemp ?: GroupObjectUtils.getGroupColorTemp(mGroupObject)
                val status = state?.isStatus ?: GroupObjectUtils.getGroupStatus(mGroupObject)
                updateControlUI(mGroupObject, status, mixColorTemp, true)
            } else {
                updateControlUI(mGroupObject, GroupObjectUtils.getGroupStatus(mGroupObject), GroupObjectUtils.getGroupColorTemp(mGroupObject), true)
            }
        }
    }

    /**
     * Color Temperature add
     */
    private fun colorTempAdd(mGroup: GroupObject, step: Int, mLumen: Int) {
        // The current Kelvin is read back from the seek bar. Nothing happens at the upper bound.
        // Otherwise the result is capped: with bounds 2700 to 6500 and progress 3795, the value is
        // 6495, and a step of 10 gives 6505, capped to 6500.
        mSbColorTemp?.let {seekBarColorTemp ->
            val mixColorTempK = seekBarColorTemp.progress + COLOR_TEMP_PERCENT_MIN
            if (mixColorTempK < COLOR_TEMP_PERCENT_MAX) {
                val mixColorTempKAdd = (mixColorTempK + step).coerceAtMost(COLOR_TEMP_PERCENT_MAX)
                mPresenter?.controlGroupColorTempK(mGroup.addr, mixColorTempKAdd, mLumen)

                updateControlUI(mGroup,true, mixColorTempKAdd)
            }
        }
    }

    /**
     * Color Temperature subtract
     */
    private fun colorTempSub(mGroup: GroupObject, step: Int, mLumen: Int) {
        // Nothing happens at the lower bound. Otherwise the result is floored: progress 5 gives
        // 2705, and a step of 10 gives 2695, raised to 2700.
        mSbColorTemp?.let { seekBarColorTemp ->
            val mixColorTempK = seekBarColorTemp.progress + COLOR_TEMP_PERCENT_MIN
            if (mixColorTempK > COLOR_TEMP_PERCENT_MIN) {
                val mixColorTempKSub = (mixColorTempK - step).coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
                mPresenter?.controlGroupColorTempK(mGroup.addr, mixColorTempKSub, mLumen)

                updateControlUI(mGroup,true, mixColorTempKSub)
            }
        }
    }

    /**
     * 更新Dialog中色温及状态信息
     */
    private fun updateControlUI(mGroupObject: GroupObject, status: Boolean, mixColorTemp: Int, isOnInit: Boolean = false) {
        // In automation mode the value is stored in the group's shadow state. A new state takes
        // the group's average level when the group is on, else level 0.
        if (isForAuto) {
            // An existing shadow keeps its level and on state and only takes the new colour
            // temperature.
            var configState = OccuAutoShadowMapUtils.getConfigState(mGroupObject.addr)
            if (configState != null) {
                configState.mixColorTemp = mixColorTemp
            } else {
                configState = AutomationShadow("", -1, -1, mGroupObject.addr, mixColorTemp)

                val avgLevel = if (status)
                    GroupObjectUtils.getGroupAvgLevel(mGroupObject)
                else {
                    0
                }
                configState.level = avgLevel
                configState.isStatus = status
            }
            // The shadow is written back whether it was updated or newly created.
            OccuAutoShadowMapUtils.setConfigState(mGroupObject.addr, configState)
        }


        // The label always shows the requested Kelvin, even if the seek bar cannot reach it.
        mTvColorTemp?.text = getString(R.string.str_color_temp_format_k, mixColorTemp)
        // A value outside the bounds is clamped by SeekBar to its range of 0 to max.
        mSbColorTemp?.let { colorTempSeekbar->
            colorTempSeekbar.progress = mixColorTemp - COLOR_TEMP_PERCENT_MIN
        }

        // A preset is highlighted only on an exact match in the first fixture's table, which may
        // differ from the reference fixture chosen in initViews. A single step to 4001 K leaves
        // selectPos at -1.
        var selectPos = -1
        if (mGroupObject.listFixtures.isNotEmpty()) {
            mGroupObject.listFixtures[0]?.colorTempStepsTable?.let { colorTempStepsTable ->
                for ((pos, colorTempStepsObject) in colorTempStepsTable.withIndex()) {
                    if (colorTempStepsObject.colorStepsValue == mixColorTemp) {
                        selectPos = pos
                        break
                    }
                }
            }
        }
        mAdapter?.selectItem(selectPos)

        // Inputs in this dialog pass status true; the initial call passes the group's real on
        // state.
        setControlEnable(status)
    }

    /**
     * On top of the base behaviour, this marks the colour seek bar as selected when the group is
     * on.
     */
    override fun setControlEnable(status: Boolean) {
        super.setControlEnable(status)

        mSbColorTemp?.isSelected = status
    }

    /**
     * Caches the label view so binding does not look it up again.
     */
    class ColorTempViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvColorTemp: TextView = itemView.findViewById(R.id.tv_color_temp)
    }

    /**
     * The adapter binds each step's value as a Kelvin label; selection state and drawables come
     * from SingleSelectAdapter2.
     */
    class ColorTempAdapter(layoutResId: Int, data: List<ColorTempStepsObject>) :
        SingleSelectAdapter2<ColorTempStepsObject, ColorTempViewHolder>(layoutResId, data) {
        override fun onCreateCustomViewHolder(itemView: View): ColorTempViewHolder {
            return ColorTempViewHolder(itemView)
        }

        override fun onBindCustomViewHolder(helper: ColorTempViewHolder, item: ColorTempStepsObject) {
            helper.tvColorTemp.text = helper.itemView.context.getString(R.string.str_color_temp_format_k, item.colorStepsValue)
        }
    }
}
