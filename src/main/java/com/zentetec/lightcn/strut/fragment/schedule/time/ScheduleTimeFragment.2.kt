/*
 * Shows one schedule time entry: newInstance packs a time string and a type code into the
 * arguments, and initViews reads them back to render a heading, a delete row and a repeat-interval
 * row. getTime picks the heading text by type, and getLongTime turns the stored time text into
 * epoch milliseconds for it, falling back to 0 on any failure. The fragment relies on onAttach
 * having stored mContext before initViews runs.
 */
package com.zentetec.lightcn.strut.fragment.schedule.time

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.Constant
import com.zentetec.lightcn.common.view.ClickItemView
import com.zentetec.lightcn.strut.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @Description: 时间详情
 */
private const val TAG = "ScheduleTimeFragment"
private const val TAG_MINUTES_DIALOG_FRAGMENT = "MinutesDialogFragment"

/**
 * Public alias of TAG, passed to DeleteDialogFragment.newInstance when the delete row is clicked.
 */
const val TAG_SCHEDULE_TIME_FRAGMENT = TAG
const val ARG_SCHEDULE_TIME = "schedule_time"
const val ARG_SCHEDULE_TIME_TYPE = "schedule_time_type"

/**
 * Covers the single-argument Resources.getColor call used for the delete row's background.
 */
@Suppress("DEPRECATION")
class ScheduleTimeFragment : BaseFragment() {

    private lateinit var mContext: Context
    /**
     * Set only when the time argument is present; if it stays unset, reading it in getLongTime
     * throws inside the try and the result becomes 0.
     */
    private lateinit var scheduleTime: String

    /**
     * @param type 参考 Constant.TimeType
     */
    private var mType: Int = 0

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        mContext.setStatusBarLightMode()
        initToolbar()

        // 显示 当前时间
        val currentTime = arguments?.getString(ARG_SCHEDULE_TIME)
        currentTime?.apply {
            scheduleTime = this
        }
        // getInt yields 0 when the key is missing, and the elvis covers null arguments, so mType
        // is 0 in both cases.
        mType = arguments?.getInt(ARG_SCHEDULE_TIME_TYPE) ?: 0

        val tvScheduleCurrentTime = findView<TextView>(R.id.tv_schedule_current_time)
        tvScheduleCurrentTime.text = getTime()

        // 删除
        findView<ClickItemView>(R.id.cv_delete_schedule).apply {
            setBottomText(getString(R.string.com_delete_schedule))
            itemTextColor = ColorStateList.valueOf(Color.RED)
            setBackgroundColor(mContext.resources.getColor(R.color.backgroundNormal))
            setOnClickListener {
                DeleteDialogFragment.newInstance(TAG_SCHEDULE_TIME_FRAGMENT)
                    .apply {
                        setDeleteScheduleTitle()
                    }.showDialog(parentFragmentManager)
            }
        }

        // 以分钟循环时间间隔
        findView<ClickItemView>(R.id.cv_schedule_minutes_interval).apply {
            setLeftText(getString(R.string.com_repeat_at_minute_intervals))
            // The interval label is fixed at 10 plus the minute unit string; it is not read from
            // the arguments.
            setRightText("10${getString(R.string.com_min)}")
            setOnClickListener {
                MinutesDialogFragment.newInstance(getString(R.string.com_repeat_at_minute_intervals))
                    .apply {
                    }.show(parentFragmentManager, TAG_MINUTES_DIALOG_FRAGMENT)
            }
        }

        // scene
        findView<ClickItemView>(R.id.cv_scene).apply {
            setLeftText(getString(R.string.com_scene))
        }
    }

    private fun getTime(): String? {
        var time: String? = ""
        val simpleDateFormat = SimpleDateFormat(Constant.SIMPLE_TIME_FORMAT)

        // A type outside the three cases leaves time as the empty string it started with; bedtime
        // and wake-up prefix a label to the formatted time, while the schedule type shows the time
        // alone.
        when(mType) {
            Constant.TimeType.TYPE_BEDTIME -> {
                // 就寝时间
                time = getString(R.string.com_bedtime)
                time += simpleDateFormat.format(Date(getLongTime()))
            }
            Constant.TimeType.TYPE_WAKE_UP -> {
                // 起床时间
                time = getString(R.string.com_wakeup)
                time += simpleDateFormat.format(Date(getLongTime()))
            }
            Constant.TimeType.TYPE_SCHEDULE_TIME -> {
                // 开关灯
                time = simpleDateFormat.format(Date(getLongTime()))
            }
        }
        return time
    }

    /**
     * @return formate 后的时间 ms
     */
    private fun getLongTime(): Long {
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // Input must match yyyy-MM-dd HH:mm; text such as "22:30" makes parse throw, so the
            // catch returns 0 and getTime then formats the epoch instant instead.
            val scheduleDate = simpleDateFormat.parse(scheduleTime)
            scheduleDate?.time ?: 0
        } catch (e: Exception) {
            Log.e(TAG, "getLongTime: " + e.message)
            0
        }
    }

    private fun initToolbar() {
        // Two different ids are used here: toolbar becomes the action bar, while tool_bar gets the
        // back-to-finish behaviour.
        mBaseActivity.setSupportActionBar(findView(R.id.toolbar))
        mBaseActivity.setToolbarBackFinish(findView(R.id.tool_bar))
        setToolbarTitle("")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun getLayoutId(): Int = R.layout.fragment_schedule_time

    companion object {
        @JvmStatic
        fun newInstance(time: String, type: Int) = ScheduleTimeFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SCHEDULE_TIME, time)
                putInt(ARG_SCHEDULE_TIME_TYPE, type)
            }
        }
    }

}
