/*
 * Shows a dialog where the user picks a target light range on a 0–100 seekbar and, while it is
 * open, polls the light sensor to show the current ambient level. newInstance stores the initial
 * bounds (on the 0–1000 scale) and the sensor address in arguments. onCreate converts the bounds
 * to the 0–100 seekbar scale and creates the presenter. onCreateDialog builds and shows the dialog
 * with its layout. onCreateView then wires the views, attaches the presenter and posts the first
 * read. Each successful read reaches showRead, which updates the text and schedules the next read
 * after DELAY_TIME; OK hands the chosen min and max to the listener.
 */
package com.zentetec.light.strut.dialog.targetlevel

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.settings.controlConfig.sensors.SensorContract
import com.zentetec.light.strut.fragment.settings.controlConfig.sensors.SensorPresenter
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 两个回调参数，一个minValue(rangeSeekBar的最小值),一个maxValue(rangeSeekBar的最大值)，
 * */
/**
 *  * 该弹窗获取Sensor当前测量的亮度指，
 *  * 范围在0-1000
 * **/
const val KEY_INIT_MIN = "key_init_min"
const val KEY_INIT_MAX = "key_init_max"
const val KEY_LIGHTSENSOR_ADDR = "key_lightsensor_addr"
/**
 * The listener receives seekbar values, which are on the 0–100 scale, not the 0–1000 sensor scale.
 */
class TargetLevelDialogFragment(private val listener: ((min: Int, max: Int)->Unit)? = null) : BaseDialogFragment() ,SensorContract.View{

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var mInitMin: Int = 0
    private var mInitMax: Int = 100
    private var mLightSensor: Int = 0

    /**
     * These are set only by the range seekbar listener, which also refreshes the percent labels,
     * and OK passes them on as they stand.
     */
    private var minValue: Int = 0
    private var maxValue: Int = 0

    private var mPresenter: SensorContract.Presenter<SensorContract.View>? = null

    private lateinit var currentMeasLvl : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.d("onCreate")
        // Missing bound keys fall back to 0 and 1000, which convert to 0 and 100; the sensor
        // address defaults to 0.
        arguments?.let {bundle->
            mInitMin = convertLevelToPetValue(bundle.getInt(KEY_INIT_MIN, MIN_AMBIENT_LEVEL))
            mInitMax = convertLevelToPetValue(bundle.getInt(KEY_INIT_MAX, MAX_AMBIENT_LEVEL))
            mLightSensor = bundle.getInt(KEY_LIGHTSENSOR_ADDR, 0)
        }

        mPresenter = SensorPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists here because DialogFragment runs onCreateDialog before
        // onCreateView, so the content view set there can be searched for views.
        val dialog = this.dialog
        dialog?.also {
            initViews(it)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d("onCreateDialog")
        super.onCreateDialog(savedInstanceState)
        val dialog = AlertDialog.Builder(requireContext(),R.style.commonDialogCustom).create()
        dialog.show()
        dialog.setContentView(R.layout.dialog_automation_target_level)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    private fun initViews(dialog: Dialog){

        mPresenter?.attach(this)

        val rangeSeekbar = dialog.findViewById<CrystalRangeSeekbar>(R.id.rcb_automation_light_target_level)
        val levelMin = dialog.findViewById<TextView>(R.id.tv_level_min)

        val levelMax = dialog.findViewById<TextView>(R.id.tv_level_max)

        currentMeasLvl = dialog.findViewById(R.id.tv_current_measLvl)

        rangeSeekbar.setMaxValue(100f)
        rangeSeekbar.setMinStartValue(mInitMin.toFloat())
        rangeSeekbar.setMaxStartValue(mInitMax.toFloat())


        rangeSeekbar.apply()

        rangeSeekbar.setOnRangeSeekbarChangeListener{ min,  max ->
            minValue = min.toInt()
            maxValue = max.toInt()
            levelMin.text = "$minValue%"
            levelMax.text = "$maxValue%"
        }

        val btn_ok = dialog.findViewById<Button>(R.id.btn_ok)
        val btn_cancel = dialog.findViewById<Button>(R.id.btn_cancel)

        btn_ok.setOnClickListener {
            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closing.
            dialog.dismiss()
            listener?.invoke(minValue, maxValue)
        }

        btn_cancel.setOnClickListener {
            dialog.cancel()
        }

        // 获取Light Sensor的实时亮度
        handler.post(getRunnerble())

    }

    private fun getRunnerble(): Runnable{
        return Runnable {
            // This reads the sensor whose address came from arguments; the reply comes back
            // through showRead or showReadFail.
            mPresenter?.readSensor(mLightSensor)
        }
    }

    override fun showRead(address: Int, readResponse: SensorReadResponse) {
        // The text changes only when the response carries a light state, but the next read is
        // scheduled either way, so polling repeats about every DELAY_TIME ms while reads succeed.
        readResponse.lightState?.also {
            val format = getString(R.string.current_ambient_level_format)
            currentMeasLvl.text = String.format(format, convertAmbientLevelToPercent(it.measLvl))
        }

        handler.removeCallbacks(getRunnerble())
        handler.postDelayed(getRunnerble(), DELAY_TIME)
    }


    /**
     * 传进去的参数范围是0-1000，将其转换为百分比
     *
     * @param level 0-1000
     * */
    private fun convertAmbientLevelToPercent(level: Int): String{
        // The "#%" pattern multiplies by 100 and appends a percent sign. For example, 456 stays
        // 456 after clamping, becomes 0.456 and is formatted as "46%". 1500 is first clamped to
        // 1000, giving "100%".
        val percentFormat = "#%"
        val decimalFormat = DecimalFormat(percentFormat)
        val relLevel = level.coerceAtLeast(MIN_AMBIENT_LEVEL).coerceAtMost(MAX_AMBIENT_LEVEL)
        val dataFormat = decimalFormat.format((relLevel / MAX_AMBIENT_LEVEL.toFloat()))
        return dataFormat
    }

    /**
     * 将0-1000的值除以10并四舍五入，转换为0-100
    **/

    private fun convertLevelToPetValue(level: Int): Int{
        // Going through the Float's string hands BigDecimal the decimal text rather than the
        // binary float. For example, 555 becomes 55.5 and rounds half up to 56, and 1000 becomes
        // 100.
        val floatdata1 = level / 10f
        var aa= BigDecimal(floatdata1.toString())
        return aa.setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
    }

    /**
     * A failed read schedules nothing, so polling stops after the first failure.
     */
    override fun showReadFail(address: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached together with the view; it is destroyed only in onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter?.destroy()
        mPresenter = null

        // This drops every pending read posted on the main-thread handler, ending the polling
        // loop.
        handler.removeCallbacksAndMessages(null)
    }
    companion object{
        @JvmStatic
        fun newInstance(
            initMin: Int?,
            initMax: Int?,
            lightSensor: Int,
            listener: ((min: Int, max: Int) -> Unit)?
        ): TargetLevelDialogFragment {
            val dialog = TargetLevelDialogFragment(listener)

            val bundle = Bundle()
            // A null bound leaves its key out, so onCreate uses its default.
            initMin?.let { bundle.putInt(KEY_INIT_MIN, it) }
            initMax?.let { bundle.putInt(KEY_INIT_MAX, it) }
            bundle.putInt(KEY_LIGHTSENSOR_ADDR, lightSensor)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * 环境亮度大概在0-1000的范围
         * */
        const val MAX_AMBIENT_LEVEL = 1000
        const val MIN_AMBIENT_LEVEL = 0

        /**
         * This is the delay in milliseconds between sensor reads.
         */
        const val DELAY_TIME = 1000L
    }
}
