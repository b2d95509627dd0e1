/*
 * Shows a dialog that sets a fixture's colour temperature with a seek bar, plus and minus buttons
 * and a four-column grid of preset steps. The range defaults to 2700–6500 and is replaced by the
 * first and last entries of the fixture's step table. The seek bar stores the value as an offset
 * from the minimum. Every input path calls updateControlUI to refresh the label, seek bar and
 * selected step, and then sends the value through the presenter's controlFixtureColdColorTempK. In
 * automation mode, updateControlUI also saves the value into the shadow config map instead of
 * relying on the fixture's own state.
 */
package com.zentetec.lightcn.strut.fragment.control.colorTempControl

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
import com.zentetec.lightcn.common.adapter.SingleSelectAdapter2
import com.zentetec.lightcn.common.listener.OnMultiClickListener
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.ColorTempStepsObject
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.GridItemDivider
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlDialog

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * [ColorTempControlDialog] 调节色温
 */
class ColorTempControlDialog : FixtureControlDialog() {
    /**
     * Progress is the temperature minus COLOR_TEMP_PERCENT_MIN, so progress 0 means the minimum.
     */
    private var mSbColorTemp: SeekBar? = null
    private var mTvColorTemp: TextView? = null
    private var mAdapter: ColorTempAdapter? = null
    /**
     * Default lower bound; initViews overwrites it with the first step-table entry when the table
     * has entries.
     */
    private var COLOR_TEMP_PERCENT_MIN = 2700 //色温最小值
    /**
     * Default upper bound; initViews overwrites it with the last step-table entry when the table
     * has entries.
     */
    private var COLOR_TEMP_PERCENT_MAX = 6500 //色温最大值

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent view is created first, and initViews runs only after it.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initViews()
        return view
    }

    /**
     * Looks up the extra controls, derives the range, wires every listener and draws the initial
     * state; nothing below runs when mFixtureObject is null.
     */
    fun initViews() {
        //控件部分
        val view: View? = setExtLayout(R.layout.layout_control_color_temp)
        val tvColorTemp: TextView? = view?.findViewById(R.id.tv_light_color_temp)
        mTvColorTemp = tvColorTemp
        val sbColorTemp: SeekBar? = view?.findViewById(R.id.sb_light_color_temp)
        mSbColorTemp = sbColorTemp
        val ivColorTempSub: ImageView? = view?.findViewById(R.id.iv_light_color_temp_sub)
        val ivColorTempAdd: ImageView? = view?.findViewById(R.id.iv_light_color_temp_add)
        val mColorTempStepRecycler: RecyclerView? =
            view?.findViewById(R.id.recycler_view_color_temp_levels)

        val spaceSize = resources.getDimensionPixelSize(R.dimen.x40)
        val itemDecoration = GridItemDivider(spaceSize, 0)
        itemDecoration.setTopEnable(false)
        itemDecoration.setBottomEnable(false)
        itemDecoration.setLeftEnable(false)
        itemDecoration.setRightEnable(false)
        // Four step buttons per row.
        mColorTempStepRecycler?.layoutManager = GridLayoutManager(requireContext(), 4) //grid布局
        mColorTempStepRecycler?.addItemDecoration(itemDecoration)

        mFixtureObject?.let { fixtureObject ->
            val colorTempTable: List<ColorTempStepsObject>? = fixtureObject.colorTempStepsTable
            // The table's order sets the range. Example: steps [3000, 4000, 5000] give min 3000
            // and max 5000, so the seek bar max becomes 2000.
            COLOR_TEMP_PERCENT_MIN = if (colorTempTable != null && colorTempTable.isNotEmpty()) {
                val minStep: ColorTempStepsObject? = fixtureObject.colorTempStepsTable[0]
                minStep?.colorStepsValue ?: COLOR_TEMP_PERCENT_MIN
            } else {
                COLOR_TEMP_PERCENT_MIN
            }
            COLOR_TEMP_PERCENT_MAX = if (colorTempTable != null && colorTempTable.isNotEmpty()) {
                val maxStep: ColorTempStepsObject? = fixtureObject.colorTempStepsTable?.let {
                    it[it.size - 1]
                }
                maxStep?.colorStepsValue ?: COLOR_TEMP_PERCENT_MAX
            } else {
                COLOR_TEMP_PERCENT_MAX
            }

            //挡位adapter
            mAdapter =
                ColorTempAdapter(R.layout.adapter_item_color_temp_step, fixtureObject.colorTempStepsTable).apply {
                    setStateDrawables(
                        AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_select),
                        AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_unselect)
                    )
                }
            // Tapping a step updates the UI first, then sends the step's exact value.
            mAdapter?.setOnItemSelectedListener(object :
                SingleSelectAdapter2.OnItemSelectedListener<ColorTempStepsObject> {
                override fun onItemSelected(
                    itemView: View?,
                    t: ColorTempStepsObject,
                    position: Int
                ) {/*更新ui*/
                    updateControlUI(fixtureObject, true, t.colorStepsValue)//点击档位，FixtureObject里面的颜色值不会跟着改变
                    // The brightness sent is the brightness seek bar's progress, raised to at
                    // least 10, so 0 is sent as 10.
                    val brightnessTemp: Int = mSbBrightness.progress.coerceAtLeast(10)
                    mPresenter?.controlFixtureColdColorTempK(
                        fixtureObject.addr, t.colorStepsValue, brightnessTemp
                    )
                }
            })

            view?.let {
                mColorTempStepRecycler?.adapter = mAdapter
            }

            // Example: with range 2700–6500 and a fixture at 4000, max is 3800 and progress is
            // 1300.
            mSbColorTemp?.max = COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN
            mSbColorTemp?.progress = fixtureObject.mixColorTemp - COLOR_TEMP_PERCENT_MIN
            // Each user drag updates the UI at once; the command is throttled to the latest value
            // at most once per second. Programmatic progress changes from updateControlUI are not
            // user changes, so they do not feed back into this chain.
            mSbColorTemp?.let { seekBar ->
                mCompositeDisposable.add(
                    RxSeekBar.userChanges(seekBar)
                        .skip(1) //dialog第一次弹框会收到当前此值，需要忽略掉
                        .doOnNext { proTemp: Int ->
                            /*更新ui*/
                            updateControlUI(
                                fixtureObject, true, proTemp + COLOR_TEMP_PERCENT_MIN
                            ) //无论灯光是开是关都可以手动调节色温
                        }
                        .throttleLatest(1000, TimeUnit.MILLISECONDS) //限流，每1000毫秒最多发送一次最新值
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { proTemp ->
                            val finalProTemp = proTemp + COLOR_TEMP_PERCENT_MIN
                            val brightnessTemp: Int = mSbBrightness.progress.coerceAtLeast(10)
                            mPresenter?.controlFixtureColdColorTempK(
                                fixtureObject.addr, finalProTemp, brightnessTemp
                            )
                        }
                )
            }

            //+
            ivColorTempAdd?.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    // A single tap moves by 1, a double tap by 10.
                    colorTempAdd(fixtureObject, STEP_SINGLE)
                }

                override fun onDoubleClick(v: View) {
                    colorTempAdd(fixtureObject, STEP_DOUBLE)
                }
            })

            //-
            ivColorTempSub?.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    colorTempSub(fixtureObject, STEP_SINGLE)
                }

                override fun onDoubleClick(v: View) {
                    colorTempSub(fixtureObject, STEP_DOUBLE)
                }
            })

            //更新ui
            if (isForAuto) {
                val config: AutomationShadow? = OccuAutoShadowMapUtils.getConfigState(fixtureObject.addr)
                if (config != null) {
                    updateControlUI(fixtureObject, config.isStatus, config.mixColorTemp)
                } else {
                    updateControlUI(fixtureObject, fixtureObject.isStatus, fixtureObject.mixColorTemp)
                }
            } else {
                updateControlUI(fixtureObject, fixtureObject.isStatus, fixtureObject.mixColorTemp)
            }
        }
    }

    /**
     * Raises the temperature by step, capped at the maximum, and does nothing when already at the
     * maximum. This path sends fixtureObject.level as brightness, not the brightness seek bar.
     * Example: 6495 + 10 = 6505, which is capped to 6500.
     */
    private fun colorTempAdd(fixtureObject: FixtureObject, step: Int) {
        mSbColorTemp?.let {
            if (it.progress + COLOR_TEMP_PERCENT_MIN < COLOR_TEMP_PERCENT_MAX) {
                val tempValue: Int = (it.progress + COLOR_TEMP_PERCENT_MIN + step).coerceAtMost(
                    COLOR_TEMP_PERCENT_MAX
                )
                mPresenter?.controlFixtureColdColorTempK(
                    fixtureObject.addr, tempValue, fixtureObject.level
                )
                /*更新ui*/
                updateControlUI(fixtureObject, true, tempValue) //无论灯光是开是关都可以手动调节色温
            }
        }
    }

    private fun colorTempSub(fixtureObject: FixtureObject, step: Int) {
        mSbColorTemp?.let {
            // Equivalent to progress > 0, that is, above the minimum.
            if (it.progress + COLOR_TEMP_PERCENT_MIN > COLOR_TEMP_PERCENT_MIN) {
                // Example: 2705 - 10 = 2695, which is raised to 2700.
                val tempValue: Int = (it.progress + COLOR_TEMP_PERCENT_MIN - step).coerceAtLeast(
                    COLOR_TEMP_PERCENT_MIN
                )
                mPresenter?.controlFixtureColdColorTempK(
                    fixtureObject.addr, tempValue, fixtureObject.level
                )
                updateControlUI(fixtureObject, true, tempValue)
                /*更新ui*/
            }
        }
    }

    /**
     * 更新控件状态
     */
    private fun updateControlUI(fixtureObject: FixtureObject, status: Boolean, mixColorTemp: Int) {
        if (isForAuto) {/*保存配置*/
            var config: AutomationShadow? = OccuAutoShadowMapUtils.getConfigState(fixtureObject.addr)
            if (config != null) {
                config.mixColorTemp = mixColorTemp
            } else {
                config = AutomationShadow("", -1, fixtureObject.addr, -1, mixColorTemp)
                if (!status) {/*如果灯是关的状态，亮度为0*/
                    config.level = 0
                } else {
                    config.level = fixtureObject.level
                }
                config.status = status
            }
            OccuAutoShadowMapUtils.setConfigState(fixtureObject.addr, config)
        }

        // Clamped only for display. Example: 7000 shows as 6500 with the seek bar at its maximum.
        val tempValue: Int = mixColorTemp.coerceAtLeast(COLOR_TEMP_PERCENT_MIN)
            .coerceAtMost(COLOR_TEMP_PERCENT_MAX)/*控件状态*/
        mTvColorTemp?.text = getString(R.string.str_color_temp_format_k, tempValue)
        mSbColorTemp?.progress = tempValue - COLOR_TEMP_PERCENT_MIN
        /*更新控件enable状态*/
        setControlEnable(status)

        //根据最新的色温值更新温度选项
        var selectedIndex: Int = -1
        // The return@run label stops at the first step whose value equals mixColorTemp exactly. It
        // compares the unclamped value, so when nothing matches, the index stays -1 and is passed
        // to selectItem.
        run {
            fixtureObject.colorTempStepsTable.forEachIndexed { index, colorTempStepsObject ->
                if (colorTempStepsObject.colorStepsValue == mixColorTemp
                ) {
                    selectedIndex = index
                    return@run
                }
            }
        }
        mAdapter?.selectItem(selectedIndex)
    }

    override fun setControlEnable(status: Boolean) {
        super.setControlEnable(status)
        // Adds the seek bar's selected state to the parent's enable handling.
        mSbColorTemp?.isSelected = status
    }

    //色温挡位adapter
    class ColorTempAdapter(layoutId: Int, list: List<ColorTempStepsObject>) : SingleSelectAdapter2<ColorTempStepsObject, ColorTempViewHolder>(
        layoutId, list
    ) {
        /**
         * Builds the holder that caches the step label view.
         */
        override fun onCreateCustomViewHolder(view: View): ColorTempViewHolder {
            return ColorTempViewHolder(view)
        }

        override fun onBindCustomViewHolder(
            vh: ColorTempViewHolder,
            t: ColorTempStepsObject
        ) {
            // Each step shows its value through the same format string as the main label.
            vh.tvColorTemp.text = vh.itemView.context.getString(
                R.string.str_color_temp_format_k, t.colorStepsValue
            )
        }
    }

    //色温挡位ViewHolder
    class ColorTempViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvColorTemp: TextView
        init {
            // Cached once per holder so binding does no lookup.
            this.tvColorTemp = itemView.findViewById(R.id.tv_color_temp)
        }
    }

    companion object {
    @JvmStatic
    fun newInstance(fixtureAddress: Int, isForAuto: Boolean): ColorTempControlDialog {
        val dialog: ColorTempControlDialog = ColorTempControlDialog()
        val bundle = Bundle()
        bundle.putInt("fixture_address", fixtureAddress)
        bundle.putBoolean("is_for_automation", isForAuto)
        dialog.setArguments(bundle)
        return dialog
    }
    /**
     * Temperature units added or removed per single press and per double press.
     */
    private const val STEP_SINGLE = 1
    private const val STEP_DOUBLE = 10
}
}
