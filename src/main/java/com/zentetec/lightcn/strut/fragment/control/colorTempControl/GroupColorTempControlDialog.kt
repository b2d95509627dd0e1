/*
 * Adds a colour-temperature panel to the group control dialog: a seek bar, plus and minus buttons,
 * and a four-column grid of preset steps taken from one fixture's step table. A preset tap, a seek
 * bar drag or a button click each goes to controlGroupColorTempK with the kelvin value and a
 * brightness level of at least 10. Each input also goes through updateControlUI, which refreshes
 * the label, the seek bar, the highlighted preset and the on/off state. In automation mode,
 * updateControlUI also writes the value into a shadow kept per group address by
 * OccuAutoShadowMapUtils.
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
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GridItemDivider
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

class GroupColorTempControlDialog : GroupControlDialog() {

    private var mTvColorTemp: TextView? = null
    private var mSbColorTemp: SeekBar? = null
    private var mAdapter: ColorTempAdapter? = null

    /**
     * The seek bar holds kelvin minus this minimum, so its max is MAX minus MIN; with the defaults
     * 2700 and 6500 that is 0 to 3800. Both bounds must be final before the seek bar is set up
     * below.
     */
    private var COLOR_TEMP_PERCENT_MIN = 2700//色温最小值，需要根据配置open的step_table更新
    private var COLOR_TEMP_PERCENT_MAX = 6500//色温最大值，需要根据配置open的step_table更新


    companion object {

        /**
         * Kelvin added or removed per click: a single click moves 1 K and a double click moves 10
         * K.
         */
        private const val STEP_SINGLE = 1
        private const val STEP_DOUBLE = 10

        @JvmStatic
        fun newInstance(groupAddress: Int, isForAuto: Boolean): GroupColorTempControlDialog {
            val dialog = GroupColorTempControlDialog()
            val args = Bundle()
            args.putInt("group_address", groupAddress)
            args.putBoolean("arg_is_for_auto", isForAuto)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * The base view is built first and returned unchanged; initViews then attaches this panel
     * through setExtLayout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initViews()
        return view
    }


    fun initViews() {
        val view = setExtLayout(R.layout.layout_control_color_temp)

        mTvColorTemp = view?.findViewById(R.id.tv_light_color_temp)
        mSbColorTemp = view?.findViewById(R.id.sb_light_color_temp)
        val mIvColorTempSub = view?.findViewById<ImageView>(R.id.iv_light_color_temp_sub)
        val mIvColorTempAdd = view?.findViewById<ImageView>(R.id.iv_light_color_temp_add)
        val mRecyclerColorTemps = view?.findViewById<RecyclerView>(R.id.recycler_view_color_temp_levels)


        val itemDecoration = GridItemDivider(resources.getDimensionPixelSize(R.dimen.x40), 0).apply {
            setTopEnable(false)
            setBottomEnable(false)
            setLeftEnable(false)
            setRightEnable(false)
        }
        mRecyclerColorTemps?.layoutManager = GridLayoutManager(requireContext(), 4)
        mRecyclerColorTemps?.addItemDecoration(itemDecoration)

        val groupObject = mGroupObject
        groupObject?.let { groupObject ->
            // 优先取在线的灯具，没有则取第一个
            var fixtureObject: FixtureObject? = null
            // Picks the first online fixture and falls back to the first one. For an empty group
            // fixtureObject stays null, so colorTemps stays empty and the default bounds of 2700
            // and 6500 remain.
            if (groupObject.listFixtures.isNotEmpty()) {
                for (tmpFixture in groupObject.listFixtures) {
                    if (tmpFixture.isOnline) {
                        fixtureObject = tmpFixture
                        break
                    }
                }
                if (fixtureObject == null) {
                    fixtureObject = groupObject.listFixtures[0]
                }
            }

            val colorTemps = mutableListOf<ColorTempStepsObject>()
            fixtureObject?.let { fixtureObject ->
                colorTemps.addAll(fixtureObject.colorTempStepsTable)
            }
            // Takes the first and last table entries as the bounds, so the range is right only
            // when the step table is in ascending order.
            if (colorTemps.isNotEmpty()) {
                COLOR_TEMP_PERCENT_MIN = colorTemps[0].colorStepsValue
                COLOR_TEMP_PERCENT_MAX = colorTemps[colorTemps.size - 1].colorStepsValue
            }
            mAdapter = ColorTempAdapter(R.layout.adapter_item_color_temp_step, colorTemps).apply {
                setStateDrawables(
                        AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_select),
                        AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_unselect)
                )
            }
            mRecyclerColorTemps?.adapter = mAdapter

            // A preset tap shows the group as on and sends that exact kelvin value. The level
            // comes from the base class's brightness seek bar and is raised to 10 when lower.
            mAdapter?.setOnItemSelectedListener(object : SingleSelectAdapter2.OnItemSelectedListener<ColorTempStepsObject> {
                override fun onItemSelected(v: View?, item: ColorTempStepsObject, position: Int) {
                    updateControlUI(groupObject, true, item.colorStepsValue)

                    //更新brightness，不能小于10
                    val level = max(10, mSbBrightness!!.progress)
                    mPresenter?.let {
                        controlGroupColorTempK(it, groupObject.addr, item.colorStepsValue, level)
                    }
                }
            })

            mSbColorTemp?.let { sbColorTemp ->
                sbColorTemp.max = COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN
                sbColorTemp.progress = fixtureObject?.mixColorTemp ?: 0
                // userChanges emits the current progress on subscribe, and skip(1) drops it.
                // doOnNext updates the UI on every move, while throttleLatest sends at most one
                // command per second, always with the newest value. For example, progress 1300
                // with MIN 2700 sends 4000 K. Because userChanges reacts only to user moves, the
                // progress set in updateControlUI does not start a new command.
                mCompositeDisposable.add(RxSeekBar.userChanges(sbColorTemp)
                        .skip(1)
                        .doOnNext { progress ->
                            updateControlUI(groupObject, true, progress + COLOR_TEMP_PERCENT_MIN)
                        }
                        .throttleLatest(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { progress ->
                            val colorTemp = progress + COLOR_TEMP_PERCENT_MIN
                            //更新brightness，不能小于10
                            val level = max(10, mSbBrightness!!.progress)
                            mPresenter?.let {
                                controlGroupColorTempK(it, groupObject.addr, colorTemp, level)
                            }
                        })

            }

            // OnMultiClickListener tells single clicks from double clicks; a double click moves
            // the colour temperature in steps of 10 K instead of 1 K.
            mIvColorTempAdd?.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    //更新brightness，不能小于10
                    val level = max(10, mSbBrightness!!.progress)
                    colorTempAdd(groupObject, STEP_SINGLE, level)
                }

                override fun onDoubleClick(v: View) {
                    //更新brightness，不能小于10
                    val level = max(10, mSbBrightness!!.progress)
                    colorTempAdd(groupObject, STEP_DOUBLE, level)
                }
            })
            mIvColorTempSub?.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    //更新brightness，不能小于10
                    val level = max(10, mSbBrightness!!.progress)
                    colorTempSub(groupObject, STEP_SINGLE, level)
                }

                override fun onDoubleClick(v: View) {
                    //更新brightness，不能小于10
                    val level = max(10, mSbBrightness!!.progress)
                    colorTempSub(groupObject, STEP_DOUBLE, level)
                }
            })


            // In automation mode a cached shadow wins over the live group values, so reopening the
            // dialog shows the configured state rather than the fixtures' current one.
            if (isForAuto()) {
                //根据本地缓存更新布灯界面
                val shadow: AutomationShadow? = OccuAutoShadowMapUtils.getConfigState(groupObject.addr)
                val (status, colorTemp) = if (shadow != null) {
                    Pair(shadow.status, shadow.mixColorTemp)
                } else {
                    val status = GroupObjectUtils.getGroupStatus(groupObject)
                    val colorTemp = GroupObjectUtils.getGroupColorTemp(groupObject)
                    Pair(status, colorTemp)
                }

                updateControlUI(groupObject, status, colorTemp, true)
            } else {
                val status = GroupObjectUtils.getGroupStatus(groupObject)
                val colorTemp = GroupObjectUtils.getGroupColorTemp(groupObject)
                updateControlUI(groupObject, status, colorTemp, true)
            }
        }
    }

    /**
     * The current kelvin is progress plus MIN, and nothing happens once it reaches MAX. The result
     * is clamped: with MAX 6500 and progress 3795 (6495 K), a double click gives 6505, which is
     * sent as 6500. The command is sent before the UI is updated.
     */
    private fun colorTempAdd(groupObject: GroupObject, step: Int, currentLevel: Int) {
        mSbColorTemp?.let { sbColorTemp ->
            if (sbColorTemp.progress + COLOR_TEMP_PERCENT_MIN < COLOR_TEMP_PERCENT_MAX) {
                val colorTemp = min(COLOR_TEMP_PERCENT_MAX, (sbColorTemp.progress + COLOR_TEMP_PERCENT_MIN + step))
                mPresenter?.let {
                    controlGroupColorTempK(it, groupObject.addr, colorTemp, currentLevel)
                }
                //更新界面，状态为开
                updateControlUI(groupObject, true, colorTemp)
            }
        }
    }

    /**
     * Acts only while progress is above 0, that is, above MIN. With progress 5 (2705 K) a double
     * click gives 2695, which is clamped to 2700.
     */
    private fun colorTempSub(groupObject: GroupObject, step: Int, currentLevel: Int) {
        mSbColorTemp?.let { sbColorTemp ->
            if (sbColorTemp.progress + COLOR_TEMP_PERCENT_MIN > COLOR_TEMP_PERCENT_MIN) {
                val colorTemp = max(COLOR_TEMP_PERCENT_MIN, (sbColorTemp.progress + COLOR_TEMP_PERCENT_MIN - step))
                mPresenter?.let {
                    controlGroupColorTempK(it, groupObject.addr, colorTemp, currentLevel)
                }
                //更新界面，状态为开
                updateControlUI(groupObject, true, colorTemp)
            }
        }
    }


    /**
     * In automation mode an existing shadow gets only its mixColorTemp changed, and its status and
     * level are kept. A new shadow takes its level from the group average when on, or 0 when off.
     * Either way the shadow is stored again under the group address.
     */
    private fun updateControlUI(groupObject: GroupObject, status: Boolean, mixColorTemp: Int, isOnInit: Boolean = false) {

        if (isForAuto()) {
            var shadow = OccuAutoShadowMapUtils.getConfigState(groupObject.addr)
            if (shadow != null) {
                shadow!!.mixColorTemp = mixColorTemp
            } else {
                shadow =
                        AutomationShadow("", -1, -1, groupObject.addr, mixColorTemp)
                if (!status) {
                    shadow.level = 0
                } else {
                    shadow.level = GroupObjectUtils.getGroupAvgLevel(groupObject)
                }
                shadow.status = status
            }

            OccuAutoShadowMapUtils.setConfigState(groupObject.addr, shadow)
        }

        mTvColorTemp?.text = getString(R.string.str_color_temp_format_k, mixColorTemp)
        // SeekBar clamps progress to the range 0 to max, so a value below MIN (2500 K gives -200)
        // shows as 0, while the label still reads 2500 K.
        mSbColorTemp?.progress = mixColorTemp - COLOR_TEMP_PERCENT_MIN


        // Highlights a preset only on an exact match against the first fixture's step table. A
        // value between steps, such as 4001 K from the slider, leaves selectPos at -1.
        var selectPos = -1
        if (groupObject.listFixtures.isNotEmpty()) {
            groupObject.listFixtures[0]?.let { fixtureObject ->
                fixtureObject.colorTempStepsTable?.let {
                    for ((pos, colorTemp) in it.withIndex()) {
                        if (colorTemp.colorStepsValue == mixColorTemp) {
                            selectPos = pos
                            break
                        }
                    }

                }
            }
        }

        mAdapter?.selectItem(selectPos)


        //更新亮灭状态
        setControlEnable(status)
    }

    /**
     * Besides the base handling, sets the colour temperature seek bar's selected state to follow
     * on/off.
     */
    override fun setControlEnable(status: Boolean) {
        super.setControlEnable(status)
        mSbColorTemp?.isSelected = status
    }

    class ColorTempViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvColorTemp: TextView = itemView.findViewById(R.id.tv_color_temp)
    }

    /**
     * Shows each step as a kelvin label in the same format as the main readout; selection state
     * and the item-selected callback come from SingleSelectAdapter2.
     */
    class ColorTempAdapter(layoutId: Int, datas: List<ColorTempStepsObject>) : SingleSelectAdapter2<ColorTempStepsObject, ColorTempViewHolder>(layoutId, datas) {

        override fun onCreateCustomViewHolder(view: View): ColorTempViewHolder {
            return ColorTempViewHolder(view)
        }

        override fun onBindCustomViewHolder(vh: ColorTempViewHolder, item: ColorTempStepsObject) {
            vh.tvColorTemp.text = vh.itemView.context.getString(R.string.str_color_temp_format_k, item.colorStepsValue)
        }


    }

}
