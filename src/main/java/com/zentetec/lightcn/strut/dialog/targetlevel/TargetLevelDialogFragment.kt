/*
 * Shows a dialog with a two-thumb slider for picking a minimum and maximum target level in
 * percent, and polls a light sensor to display its current ambient level. Initial bounds arrive as
 * arguments on a 0..1000 scale and are converted to 0..100 in onCreate, before initViews
 * configures the slider. initViews attaches the presenter and posts the first read, and each
 * showRead reschedules the next read one second later, so polling continues only while reads
 * succeed. OK dismisses the dialog and passes the chosen pair to the listener, and onDestroy stops
 * the polling loop and releases the presenter.
 */
package com.zentetec.lightcn.strut.dialog.targetlevel

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.SensorContract
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.SensorPresenter
import java.math.BigDecimal
import java.text.DecimalFormat

const val KEY_INIT_MAX = "key_init_max"
const val KEY_INIT_MIN = "key_init_min"
const val KEY_LIGHTSENSOR_ADDR = "key_lightsensor_addr"

class TargetLevelDialogFragment(private val listener: ((Int, Int) -> Unit)? = null) : BaseDialogFragment(), SensorContract.View {

    /**
     * Hold the last thumb positions reported by the slider listener on the 0..100 scale, and start
     * at 0.
     */
    private var maxValue: Int = 0
    private var minValue: Int = 0
    private lateinit var currentMeasLvl: TextView
    private var mPresenter: SensorContract.Presenter<SensorContract.View>? = null
    /**
     * Initial thumb positions on the 0..100 slider scale, overwritten in onCreate whenever
     * arguments exist.
     */
    private var mInitMin: Int = 0
    private var mInitMax: Int = 100
    private var mLightSensor: Int = 0

    private val handler = Handler(Looper.getMainLooper())

    // Single instance so that removeCallbacks actually cancels the posted task
    private val runnerble = Runnable {
        mPresenter?.readSensor(mLightSensor)
    }

    companion object {
        const val MIN_AMBIENT_LEVEL = 0
        const val MAX_AMBIENT_LEVEL = 1000
        const val DELAY_TIME = 1000L;

        @JvmStatic
        fun newInstance(initMin: Int?, initMax: Int?, lightSensor: Int, listener: ((Int, Int) -> Unit)?) = TargetLevelDialogFragment(listener).apply {
            val args = Bundle()
            if (initMin != null) args.putInt(KEY_INIT_MIN, initMin)
            if (initMax != null)  args.putInt(KEY_INIT_MAX, initMax)
            args.putInt(KEY_LIGHTSENSOR_ADDR, lightSensor)
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("onCreate")
        arguments?.let {
            mInitMin = convertLevelToPetValue(it.getInt(KEY_INIT_MIN, 0))
            // For example, 1000 becomes 100, and 455 becomes 45.5 and rounds to 46.
            mInitMax = convertLevelToPetValue(it.getInt(KEY_INIT_MAX, 1000))
            mLightSensor = it.getInt(KEY_LIGHTSENSOR_ADDR, 0)
        }
        mPresenter = SensorPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog built in onCreateDialog is already shown with its layout set, so its views
        // can be looked up here.
        dialog?.let {
            initViews(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d("onCreateDialog")
        super.onCreateDialog(savedInstanceState)
        return AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create().apply {
            // show() lets the AlertDialog install its own content first, and the custom layout and
            // window size are applied afterwards so they are not replaced.
            show()
            setContentView(R.layout.dialog_automation_target_level)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun initViews(dialog: Dialog) {
        mPresenter?.attach(this)
        val seekbar = dialog.findViewById<CrystalRangeSeekbar>(R.id.rcb_automation_light_target_level)!!
        val tvMin = dialog.findViewById<TextView>(R.id.tv_level_min)!!
        val tvMax = dialog.findViewById<TextView>(R.id.tv_level_max)!!
        currentMeasLvl = dialog.findViewById(R.id.tv_current_measLvl)!!

        // The slider works on 0..100 to match the converted initial bounds.
        seekbar.setMaxValue(100f)
        seekbar.setMinStartValue(mInitMin.toFloat())
        seekbar.setMaxStartValue(mInitMax.toFloat())
        seekbar.apply()

        // The percent labels change only when this listener fires.
        seekbar.setOnRangeSeekbarChangeListener { minVal, maxVal ->
            minValue = minVal.toInt()
            maxValue = maxVal.toInt()
            tvMin.text = "$minValue%"
            tvMax.text = "$maxValue%"
        }

        val btnOk = dialog.findViewById<Button>(R.id.btn_ok)!!
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)!!
        btnOk.setOnClickListener {
            dialog.dismiss()
            // Sends the last reported values, still on the 0..100 scale, to the caller.
            listener?.let { it(minValue, maxValue) }
        }
        btnCancel.setOnClickListener {
            dialog.cancel()
        }
        // The first sensor read starts immediately, and later reads are chained from showRead.
        handler.post(getRunnerble())
    }

    private fun getRunnerble() = runnerble

    override fun showRead(address: Int, readResponse: SensorReadResponse) {
        readResponse.lightState?.let {
            currentMeasLvl.text = String.format(getString(R.string.current_ambient_level_format), convertAmbientLevelToPercent(it.measLvl))
        }
        // Clearing any pending read before reposting keeps at most one read queued.
        handler.removeCallbacks(getRunnerble())
        handler.postDelayed(getRunnerble(), DELAY_TIME)
    }

    override fun showReadFail(address: Int) {
    }

    private fun convertAmbientLevelToPercent(level: Int): String {
        // Clamps the value to 0..1000 and divides by 1000 before formatting, so 456 gives 0.456
        // and shows "46%", while 1500 shows "100%".
        return DecimalFormat(("#%")).format(level.coerceAtLeast(0).coerceAtMost(MAX_AMBIENT_LEVEL) / (MAX_AMBIENT_LEVEL.toFloat()))
    }

    // Maps a 0..1000 level to 0..100, rounding half up
    private fun convertLevelToPetValue(level: Int): Int {
        // Converting through a decimal string lets BigDecimal round the exact tenths value that
        // was printed, rather than a binary float.
        val percent = (level / 10f).toString()
        return BigDecimal(percent).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here keeps later sensor results from reaching views that no longer exist.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        // Cancels any queued read so the handler holds no more work for this fragment.
        handler.removeCallbacks(getRunnerble())
    }
}
