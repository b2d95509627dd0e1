/*
 * Adds a color-temperature panel to the fixture control dialog, where the user picks a Kelvin
 * value from a step grid, a seek bar, or plus and minus buttons. Every input goes through
 * updateControlUI, which refreshes the label, the bar and the grid selection. In automation mode
 * it also writes the value into the per-address config state. Commands go to the presenter with
 * the Kelvin value and a level of at least 10. The seek bar holds an offset from the range
 * minimum, so the range must be settled before the bar is configured.
 */
package com.zentetec.light.strut.fragment.control.colorTempControl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.zentetec.light.common.adapter.SingleSelectAdapter2
import com.zentetec.light.common.listener.OnMultiClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.ColorTempStepsObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.GridItemDivider
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlDialog

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

class ColorTempControlDialog : FixtureControlDialog() {

    private var mTvColorTemp: TextView? = null
    private var mSbColorTemp: SeekBar? = null
    private var mAdapter: ColorTempAdapter? = null

    // default to 2700K - 6500K if cant get values
    private var COLOR_TEMP_PERCENT_MIN = 2700
    private var COLOR_TEMP_PERCENT_MAX = 6500

    /**
     * initViews runs only after the superclass has built its view, and that view is returned
     * unchanged.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initViews()
        return view
    }

    fun initViews() {
        // The panel's own layout is attached through setExtLayout, and every lookup below is
        // null-safe in case it returns null.
        val view = setExtLayout(R.layout.layout_control_color_temp)
        mTvColorTemp = view?.findViewById(R.id.tv_light_color_temp)
        mSbColorTemp = view?.findViewById(R.id.sb_light_color_temp)
        val ivDec = view?.findViewById<ImageView>(R.id.iv_light_color_temp_sub)
        val ivInc = view?.findViewById<ImageView>(R.id.iv_light_color_temp_add)
        val rvColorTemps = view?.findViewById<RecyclerView>(R.id.recycler_view_color_temp_levels)
        val divPx = resources.getDimensionPixelSize(R.dimen.x40)
        val gridDivider = GridItemDivider(divPx, 0)
        gridDivider.setTopEnable(false)
        gridDivider.setBottomEnable(false)
        gridDivider.setLeftEnable(false)
        gridDivider.setRightEnable(false)

        rvColorTemps?.layoutManager = GridLayoutManager(requireContext(), 4)
        rvColorTemps?.addItemDecoration(gridDivider)

        // Without a fixture nothing below is wired and the 2700–6500 range stays. The range ends
        // come from the first and last table entries, and a missing or empty table keeps the
        // defaults.
        mFixtureObject?.also { fixture ->
            COLOR_TEMP_PERCENT_MIN = fixture.colorTempStepsTable?.firstOrNull()?.colorStepsValue
                    ?: COLOR_TEMP_PERCENT_MIN
            COLOR_TEMP_PERCENT_MAX = fixture.colorTempStepsTable?.lastOrNull()?.colorStepsValue
                    ?: COLOR_TEMP_PERCENT_MAX

            // create adapter
            mAdapter = ColorTempAdapter(R.layout.adapter_item_color_temp_step,
                    fixture.colorTempStepsTable
            ).apply {
                setStateDrawables(
                        AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_select),
                        AppCompatResources.getDrawable(requireContext(), R.drawable.shape_color_temp_unselect)
                )
            }

            // Tapping a step sends that exact value, and updateControlUI then finds the same value
            // in the table to mark the tile selected.
            mAdapter?.setOnItemSelectedListener(object : SingleSelectAdapter2.OnItemSelectedListener<ColorTempStepsObject> {
                override fun onItemSelected(view: View?, t: ColorTempStepsObject, position: Int) {
                    updateControlUI(fixture, true, t.colorStepsValue)
                    // The level sent with a color command has a floor of 10, so a brightness bar
                    // at 0 sends 10 and a bar at 55 sends 55.
                    val level = max(10, mSbBrightness.progress)
                    mPresenter?.apply {
                        controlFixtureColdColorTempK(fixture.addr, t.colorStepsValue, level)
                    }
                }
            })

            rvColorTemps?.adapter = mAdapter

            mSbColorTemp?.apply {
                // The bar works in offsets: with a 2700–6500 range the max is 3800, and a fixture
                // at 4000K starts at progress 1300.
                max = COLOR_TEMP_PERCENT_MAX - COLOR_TEMP_PERCENT_MIN
                progress = fixture.mixColorTemp - COLOR_TEMP_PERCENT_MIN
                // skip(1) drops the current value that userChanges emits on subscription, so
                // opening the dialog sends no command. The label follows every movement through
                // doOnNext, while throttleLatest passes at most one command per second and keeps
                // the newest value.
                val observable = RxSeekBar.userChanges(this)
                        .skip(1)
                        .doOnNext { value -> updateControlUI(fixture, true, value + COLOR_TEMP_PERCENT_MIN) }
                        .throttleLatest(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                // The subscription is kept in mCompositeDisposable with the dialog's other
                // subscriptions.
                mCompositeDisposable.add(observable.subscribe { value ->
                    // convert seek bar offset to K value
                    val colorCctK = value + COLOR_TEMP_PERCENT_MIN
                    val level = max(10, mSbBrightness.progress)
                    mPresenter?.apply {
                        controlFixtureColdColorTempK(fixture.addr, colorCctK, level)
                    }
                })
            }

            // A single click moves 1K and a double click moves 10K, in either direction.
            ivInc?.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    colorTempAdd(fixture, STEP_SINGLE)
                }

                override fun onDoubleClick(v: View) {
                    colorTempAdd(fixture, STEP_DOUBLE)
                }
            })
            ivDec?.setOnClickListener(object : OnMultiClickListener() {
                override fun onSingleClick(v: View) {
                    colorTempSub(fixture, STEP_SINGLE)
                }

                override fun onDoubleClick(v: View) {
                    colorTempSub(fixture, STEP_DOUBLE)
                }
            })

            // In automation mode, a stored config state for the address replaces the fixture's own
            // color and on/off status as the starting values.
            if (isForAuto) {
                var defColorK = fixture.mixColorTemp
                var status = fixture.isStatus
                OccuAutoShadowMapUtils.getConfigState(fixture.addr)?.also {
                    defColorK = it.mixColorTemp
                    status = it.isStatus
                }
                updateControlUI(fixture, status, defColorK)
            } else {
                updateControlUI(fixture, fixture.isStatus, fixture.mixColorTemp)
            }
        }
    }

    /**
     * Reads the current value from the bar, steps it and clamps it to the max. For example,
     * progress 3795 in a 2700–6500 range gives 6495, plus 10 is 6505, clamped to 6500. At the max
     * nothing is sent. Here the command goes out before the UI update.
     */
    private fun colorTempAdd(fixture: FixtureObject, step: Int) {
        mSbColorTemp?.apply {
            var currentColorK = COLOR_TEMP_PERCENT_MIN + progress
            if (currentColorK < COLOR_TEMP_PERCENT_MAX) {
                currentColorK += step
                currentColorK = min(currentColorK, COLOR_TEMP_PERCENT_MAX)
                val level = max(10, mSbBrightness.progress)
                mPresenter?.apply {
                    controlFixtureColdColorTempK(fixture.addr, currentColorK, level)
                }
                updateControlUI(fixture, true, currentColorK)
            }
        }
    }

    /**
     * Works like colorTempAdd but clamps at the minimum: 2705 minus 10 becomes 2700, and at 2700
     * the click does nothing.
     */
    private fun colorTempSub(fixture: FixtureObject, step: Int) {
        mSbColorTemp?.apply {
            var currentColorK = COLOR_TEMP_PERCENT_MIN + progress
            if (currentColorK > COLOR_TEMP_PERCENT_MIN) {
                currentColorK -= step
                currentColorK = max(currentColorK, COLOR_TEMP_PERCENT_MIN)
                val level = max(10, mSbBrightness.progress)
                mPresenter?.apply {
                    controlFixtureColdColorTempK(fixture.addr, currentColorK, level)
                }
                updateControlUI(fixture, true, currentColorK)
            }
        }
    }

    /**
     * Shared refresh for every input. In automation mode a missing config state is created with
     * level 0 when off or the fixture's level when on. The color is then written into the state
     * either way and stored back.
     */
    private fun updateControlUI(fixture: FixtureObject, status: Boolean, colorTemp: Int) {
        if (isForAuto) {
            val configState = OccuAutoShadowMapUtils.getConfigState(fixture.addr)
                    ?: AutomationShadow("", -1, fixture.addr, -1, colorTemp).apply {
                        if (!status) {
                            level = 0
                        } else {
                            level = fixture.level
                        }
                        this.status = status
                    }
            configState.mixColorTemp = colorTemp
            OccuAutoShadowMapUtils.setConfigState(fixture.addr, configState)
        }

        // The display is clamped, so 7000K with a 6500 max shows 6500 and sets progress 3800.
        // Setting progress here does not feed the userChanges stream, because it is not a user
        // change.
        val adjustedColorTemp = max(COLOR_TEMP_PERCENT_MIN, colorTemp)
                .coerceAtMost(COLOR_TEMP_PERCENT_MAX)
        mTvColorTemp?.text = getString(R.string.str_color_temp_format_k, adjustedColorTemp)
        mSbColorTemp?.progress = adjustedColorTemp - COLOR_TEMP_PERCENT_MIN

        // check status at last
        setControlEnable(status)

        // Only an exact match with a step selects a tile: 3000 matches a 3000 entry, while 3001
        // matches none and -1 is passed.
        mAdapter?.selectItem(fixture.colorTempStepsTable?.indexOfFirst { it.colorStepsValue == colorTemp } ?: -1)
    }

    /**
     * Besides the base enabling, the color bar's selected state follows the on/off status.
     */
    override fun setControlEnable(status: Boolean) {
        super.setControlEnable(status)
        mSbColorTemp?.isSelected = status
    }

    companion object {

        private const val STEP_SINGLE = 1
        private const val STEP_DOUBLE = 10

        /**
         * The address and automation flag go into the arguments under fixed keys, so they survive
         * fragment recreation. Those keys must match wherever the arguments are read.
         */
        @JvmStatic
        fun newInstance(
                fixtureAddress: Int,
                isForAuto: Boolean
        ): ColorTempControlDialog {
            val args = Bundle().also { bundle ->
                bundle.putInt("fixture_address", fixtureAddress)
                bundle.putBoolean("is_for_automation", isForAuto)
            }
            return ColorTempControlDialog().apply { arguments = args }
        }
    }

    /**
     * Caches the label that shows a step's Kelvin value.
     */
    class ColorTempViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvColorTemp: TextView = itemView.findViewById(R.id.tv_color_temp)
    }

    /**
     * Renders each step as a formatted Kelvin label, while selection and its state drawables are
     * handled by SingleSelectAdapter2.
     */
    class ColorTempAdapter(@LayoutRes layoutId: Int, list: List<ColorTempStepsObject>) :
            SingleSelectAdapter2<ColorTempStepsObject, ColorTempViewHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): ColorTempViewHolder {
            return ColorTempViewHolder(view)
        }

        override fun onBindCustomViewHolder(vh: ColorTempViewHolder, t: ColorTempStepsObject) {
            vh.tvColorTemp.text = vh.itemView.context.getString(R.string.str_color_temp_format_k, t.colorStepsValue)
        }
    }
}
