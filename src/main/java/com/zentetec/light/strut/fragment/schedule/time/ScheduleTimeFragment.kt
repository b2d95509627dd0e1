/*
 * Lets the user choose the weekdays and the time of a schedule, either a clock time from a
 * TimePicker or a number of minutes before or after sunrise or sunset, and hands both back as
 * strings. The starting type and time come in as arguments. onCreate loads the label arrays and
 * builds the day list, and initViews wires three checkboxes that each open a lazily built, reused
 * popup list and sets the starting mode. mListDays, mHour, mMinute and the visible widgets are the
 * shared state that generateScheduleType and generateScheduleTime read. On finish, the result goes
 * to the target fragment through onActivityResult, then the activity is asked to go back.
 */
package com.zentetec.light.strut.fragment.schedule.time

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.utils.LinearItemDivider
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SchedulesActivity
import com.zentetec.light.strut.dialog.MinutesDialogFragment
import com.zentetec.light.strut.utils.ScheduleUtils

import java.util.Calendar
import java.util.Locale

// 调整定时时间(When)的参数
const val ARG_SCHEDULE_TIME = "schedule_time"
/**
 * newInstance, onCreate and the result intent use the literal keys "schedule_time_type" and
 * "schedule_time", which equal these constants' values, so changing one side alone breaks the
 * round trip.
 */
const val ARG_SCHEDULE_TIME_TYPE = "schedule_time_type"
// For ScheduleTimeFragment
const val TAG_SCHEDULE_TIME_FRAGMENT = "ScheduleTimeFragment"
private const val TAG = "ScheduleTimeFragment"
/**
 * Same string as the tag literal that showMinutesInputDialog uses to find and add the minutes
 * dialog.
 */
private const val TAG_MINUTES_DIALOG_FRAGMENT = "MinutesDialogFragment"


/**
 * Reads its starting values from arguments in onCreate, so instances are expected to come from
 * newInstance.
 */
class ScheduleTimeFragment : BaseFragment() {

    /**
     * Set in onAttach only when the host is a SchedulesActivity; otherwise the finish button still
     * delivers the result but does not go back.
     */
    private var mActivity: SchedulesActivity? = null
    /**
     * Each popup is built on its first show, reused after that, and dismissed in onDestroy.
     */
    private var mDaysPopupWindow: PopupWindow? = null
    private var mTimePopupWindow: PopupWindow? = null
    private var mBeforeAfterWindow: PopupWindow? = null
    private var mAdapterDays: ScheduleDaysAdapter? = null
    private var mAdapterTime: ScheduleTimeAdapter? = null
    private var mAdapterBeforeAfter: ScheduleTimeAdapter? = null
    /**
     * Index 0 is shown when no day or every day is checked, index 1 for any other selection.
     */
    private val mListDaysMode: MutableList<String> = ArrayList()
    /**
     * Position 0 selects the clock picker and position 1 the sun offset; setTimeMode indexes this
     * list with the popup position.
     */
    private val mListTimeMode: MutableList<String> = ArrayList()
    /**
     * Shared with the days adapter; row clicks change isChecked in place, and setDaysMode and
     * generateScheduleType read those flags.
     */
    private val mListDays: MutableList<DayElement> = ArrayList()
    /**
     * Index 0 means before and gives a "-" sign in generateScheduleTime; index 1 means after and
     * gives "+".
     */
    private val mListBeforeAfter: MutableList<String> = ArrayList()
    /**
     * When mTime is non-empty, every call to setTimeMode reloads the controls from it.
     */
    private var mType: String? = null
    private var mTime: String? = null

    /**
     * 24-hour values written by the picker listener and by setTimeMode, and read by
     * generateScheduleTime.
     */
    private var mHour = 0
    private var mMinute = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_time
    }

    companion object {
        @JvmStatic
        fun newInstance(type:String?, time: String?): ScheduleTimeFragment {
            return ScheduleTimeFragment().apply {
                arguments = Bundle().apply {
                    putString("schedule_time_type", type)
                    putString("schedule_time", time)
                }
            }
        }
    }

    /**
     * The arguments must be read before initDaysData, because it branches on mType, and the label
     * lists must be filled before initViews indexes them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString("schedule_time_type")
            mTime = it.getString("schedule_time")
        }

        val daysMode = resources.getStringArray(R.array.schedule_days_mode)
        mListDaysMode.addAll(daysMode)
        val timeMode = resources.getStringArray(R.array.schedule_time_mode)
        mListTimeMode.addAll(timeMode)
        val beforeAfter = resources.getStringArray(R.array.schedule_time_before_after)
        mListBeforeAfter.addAll(beforeAfter)
        initDaysData()
    }

    /**
     * Builds one DayElement per entry of schedule_days, using the same index into both short-name
     * arrays, so those arrays must be at least as long. Every day starts checked. With a non-empty
     * mType, ScheduleUtils.getScheduleDaysForShow produces the list instead. Clearing first keeps
     * a repeat call from adding the days twice.
     */
    private fun initDaysData() {
        val days = resources.getStringArray(R.array.schedule_days)
        val daysSimple = resources.getStringArray(R.array.schedule_days_simple)
        val daysSimple2 = resources.getStringArray(R.array.schedule_days_simple2)
        val list = ArrayList<DayElement>()
        var i = 0
        for (day in days) {
            list.add(DayElement(day, true, daysSimple[i], daysSimple2[i]))
            i++
        }
        mListDays.clear()
        if (mType.isNullOrEmpty()) {
            mListDays.addAll(list)
        } else {
            mListDays.addAll(ScheduleUtils.getScheduleDaysForShow(mType!!, list))
        }
    }

    /**
     * Each checkbox works as a toggle: checking shows its popup and unchecking dismisses it. Each
     * popup's dismiss listener unchecks its box, so a tap outside the popup keeps the box in step.
     */
    override fun initViews() {
        setToolbarTitle(getString(R.string.schedule_when), true)

        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_when)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showDaysModeWindow()
            } else {
                dismissDaysModeWindow()
            }
        }
        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_what)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showTimeModeWindow()
            } else {
                dismissTimeModeWindow()
            }
        }
        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showBeforeAfterWindow()
            } else {
                dismissBeforeAfterWindow()
            }
        }
        getView()?.findViewById<LinearLayout>(R.id.ll_schedule_time_num)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showMinutesInputDialog()
            }
        })
        // Type and time are computed from whatever is on screen now. The result reaches only a
        // fragment set as target, under its request code.
        getView()?.findViewById<Button>(R.id.btn_schedule_time_finish)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val type = generateScheduleType()
                val time = generateScheduleTime()
                LogUtil.d("ScheduleTimeFragment type=$type time=$time")
                targetFragment?.let {
                    val requestCode = targetRequestCode
                    val resultIntent = Intent()
                    resultIntent.putExtra("schedule_time_type", type)
                    resultIntent.putExtra("schedule_time", time)
                    it.onActivityResult(requestCode, Activity.RESULT_OK, resultIntent)
                }
                mActivity?.onBackPressed()
            }
        })

        // The mode starts at 1 (sun) only when the saved time is recognised as sunrise or sunset;
        // otherwise it starts at 0 (clock).
        setDaysMode()
        if (!mTime.isNullOrEmpty() && ScheduleUtils.isSunriseOrSunset(mTime!!)) {
            setTimeMode(1)
        } else {
            setTimeMode(0)
        }
        // Attached after setTimeMode has already written the saved hour and minute, so that
        // programmatic write does not go through this listener.
        getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.setOnTimeChangedListener { _, hourOfDay, minute ->
            mHour = hourOfDay
            mMinute = minute
            LogUtil.d("mHour=$mHour, mMinute=$mMinute")
        }
    }

    override fun lazyFetchData() {

    }

    /**
     * Dismisses any dialog already under the same tag before adding a new one, so repeated taps do
     * not stack dialogs. The callback writes the chosen value into tv_schedule_time_num, which
     * generateScheduleTime later parses as an integer. commitAllowingStateLoss lets the
     * transaction commit even after the state has been saved.
     */
    private fun showMinutesInputDialog() {
        var fragForDialog = childFragmentManager.findFragmentByTag("MinutesDialogFragment") as? MinutesDialogFragment
        fragForDialog?.dismiss()
        fragForDialog = MinutesDialogFragment.newInstance { value ->
            getView()?.findViewById<TextView>(R.id.tv_schedule_time_num)?.text = value
        }
        val ft = childFragmentManager.beginTransaction()
        ft.add(fragForDialog, "MinutesDialogFragment")
        ft.commitAllowingStateLoss()
    }

    /**
     * The popup width is taken from the anchor checkbox when the popup is first built. Its dismiss
     * listener also calls setDaysMode, so the label reflects the days edited while it was open.
     */
    private fun showDaysModeWindow() {
        context?.let { context ->
            if (mDaysPopupWindow == null) {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_schedule_pop, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_schedule)
                mDaysPopupWindow = PopupWindow(context).apply {
                    isFocusable = true
                    contentView = recyclerView
                    width = getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_when)!!.width
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    setOnDismissListener {
                        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_when)?.isChecked = false
                        setDaysMode()
                    }
                }
                mAdapterDays = ScheduleDaysAdapter(R.layout.adapter_schedule_day_item, mListDays)
                recyclerView.adapter = mAdapterDays
                recyclerView.layoutManager = LinearLayoutManager(context)
                val itemDecoration = LinearItemDivider(Color.WHITE)
                val padding = resources.getDimensionPixelSize(R.dimen.x12)
                itemDecoration.setDividerPaddingLeft(padding)
                itemDecoration.setDividerPaddingRight(padding)
                recyclerView.addItemDecoration(itemDecoration)
                // Flips both the row checkbox and the model flag, so rows rebound later from
                // isChecked show the same state.
                mAdapterDays?.setOnItemClickListener { itemView, item, position ->
                    val checkBox = itemView.findViewById<View>(R.id.cbx_schedule_day) as CheckBox
                    checkBox.isChecked = !checkBox.isChecked
                    item.isChecked = checkBox.isChecked
                }
            }
            // Every show reuses the same window and drops it below the anchor with no offset.
            mDaysPopupWindow?.showAsDropDown(getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_when), 0, 0)
        }
    }

    /**
     * Dismissing unchecks the checkbox, whose listener calls back here; by then the window is no
     * longer showing, so this guard keeps it from dismissing a second time.
     */
    private fun dismissDaysModeWindow() {
        if (mDaysPopupWindow?.isShowing == true) {
            mDaysPopupWindow?.dismiss()
        }
    }

    /**
     * Counts the checked days. None or all picks label 0, and anything in between picks label 1;
     * with seven days and three checked, the label is mListDaysMode[1]. This matches the "A" rule
     * in generateScheduleType.
     */
    private fun setDaysMode() {
        val checked = ArrayList<Boolean>()
        for (day in mListDays) {
            if (day.isChecked) {
                checked.add(true)
            }
        }
        if (checked.size == 0 || checked.size == mListDays.size) {
            getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_when)?.text = mListDaysMode[0]
        } else {
            getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_when)?.text = mListDaysMode[1]
        }
    }

    /**
     * Built the same way as the days popup, but tapping an item closes the popup and switches the
     * mode to that position.
     */
    private fun showTimeModeWindow() {
        context?.let { context ->
            if (mTimePopupWindow == null) {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_schedule_pop, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_schedule)
                mTimePopupWindow = PopupWindow(context).apply {
                    isFocusable = true
                    contentView = recyclerView
                    width = getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_what)!!.width
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    setOnDismissListener {
                        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_what)?.isChecked = false
                    }
                }
                mAdapterTime = ScheduleTimeAdapter(R.layout.adapter_schedule_time_item, mListTimeMode)
                recyclerView.adapter = mAdapterTime
                recyclerView.layoutManager = LinearLayoutManager(context)
                val itemDecoration = LinearItemDivider(Color.WHITE)
                val padding = resources.getDimensionPixelSize(R.dimen.x12)
                itemDecoration.setDividerPaddingLeft(padding)
                itemDecoration.setDividerPaddingRight(padding)
                recyclerView.addItemDecoration(itemDecoration)
                mAdapterTime?.setOnItemClickListener { itemView, item, position ->
                    dismissTimeModeWindow()
                    setTimeMode(position)
                }
            }
            mTimePopupWindow?.showAsDropDown(getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_what), 0, 0)
        }
    }

    private fun dismissTimeModeWindow() {
        if (mTimePopupWindow?.isShowing == true) {
            mTimePopupWindow?.dismiss()
        }
    }

    /**
     * Each call with a non-empty mTime reloads the controls from mTime, so switching modes brings
     * back the saved values, not what was last typed. With no saved time, mHour/mMinute are read
     * from the picker, or take the current time without one, and the picker is not written here.
     */
    private fun setTimeMode(position: Int) {
        // Positions other than 0 and 1 change only the label.
        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_what)?.text = mListTimeMode[position]
        when (position) {
            0 -> {
                getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.visibility = View.VISIBLE
                getView()?.findViewById<Group>(R.id.group_schedule_time)?.visibility = View.GONE
                val calendar = Calendar.getInstance()
                if (mTime.isNullOrEmpty()) {
                    // Without a saved time, the values come from the picker, and the calendar is
                    // used only if the picker view cannot be found.
                    mHour = getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.currentHour ?: calendar.get(Calendar.HOUR_OF_DAY)
                    mMinute = getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.currentMinute ?: calendar.get(Calendar.MINUTE)
                } else {
                    mHour = ScheduleUtils.getHour24OfDay(mTime!!)
                    mMinute = ScheduleUtils.getMinuteOfDay(mTime!!)
                    getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.currentHour = mHour
                    getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.currentMinute = mMinute
                }
            }
            1 -> {
                getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.visibility = View.GONE
                getView()?.findViewById<Group>(R.id.group_schedule_time)?.visibility = View.VISIBLE
                // RadioGroup returns -1 when nothing is checked; that case falls back to sunrise
                // below.
                var idSun = getView()?.findViewById<RadioGroup>(R.id.rbg_schedule_time_sun)?.checkedRadioButtonId
                val numberText = getView()?.findViewById<TextView>(R.id.tv_schedule_time_num)?.text?.toString()
                val beforeAfter = getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)?.text?.toString()
                var number = 0
                val beforeAfterIndex: Int
                if (mTime.isNullOrEmpty()) {
                    if (idSun == -1) {
                        idSun = R.id.rbtn_schedule_time_sunrise
                    }
                    if (!numberText.isNullOrEmpty()) {
                        // Keeps whatever number is already shown, parsed as an integer; an empty
                        // text leaves it at 0.
                        number = Integer.parseInt(numberText)
                    }
                    // Only an exact match with the "after" label gives 1, so empty or any other
                    // text gives 0 (before).
                    beforeAfterIndex = if (beforeAfter == mListBeforeAfter[1]) 1 else 0
                } else {
                    idSun = if (ScheduleUtils.isSunset(mTime!!)) {
                        R.id.rbtn_schedule_time_sunset
                    } else {
                        R.id.rbtn_schedule_time_sunrise
                    }
                    number = ScheduleUtils.getMinutesOfSun(mTime!!)
                    beforeAfterIndex = if (ScheduleUtils.isAfter(mTime!!)) 1 else 0
                }
                // All three sun controls are written back, so they match the values chosen above.
                getView()?.findViewById<RadioGroup>(R.id.rbg_schedule_time_sun)?.check(idSun!!)
                getView()?.findViewById<TextView>(R.id.tv_schedule_time_num)?.text = number.toString()
                setBeforeAfter(beforeAfterIndex)
            }
        }
    }

    private fun showBeforeAfterWindow() {
        context?.let { context ->
            if (mBeforeAfterWindow == null) {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_schedule_pop, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_schedule)
                mBeforeAfterWindow = PopupWindow(context).apply {
                    isFocusable = true
                    contentView = recyclerView
                    width = getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)!!.width
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    setOnDismissListener {
                        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)?.isChecked = false
                    }
                }
                mAdapterBeforeAfter = ScheduleTimeAdapter(R.layout.adapter_schedule_time_item, mListBeforeAfter)
                recyclerView.adapter = mAdapterBeforeAfter
                recyclerView.layoutManager = LinearLayoutManager(context)
                val itemDecoration = LinearItemDivider(Color.WHITE)
                val padding = resources.getDimensionPixelSize(R.dimen.x12)
                itemDecoration.setDividerPaddingLeft(padding)
                itemDecoration.setDividerPaddingRight(padding)
                recyclerView.addItemDecoration(itemDecoration)
                mAdapterBeforeAfter?.setOnItemClickListener { itemView, item, position ->
                    dismissBeforeAfterWindow()
                    setBeforeAfter(position)
                }
            }
            mBeforeAfterWindow?.showAsDropDown(getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after), 0, 0)
        }
    }

    private fun dismissBeforeAfterWindow() {
        if (mBeforeAfterWindow?.isShowing == true) {
            mBeforeAfterWindow?.dismiss()
        }
    }

    /**
     * The checkbox text is the only record of before or after; generateScheduleTime compares it
     * with mListBeforeAfter[0].
     */
    private fun setBeforeAfter(position: Int) {
        getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)?.text = mListBeforeAfter[position]
    }

    /**
     * Output depends on which panel is visible, not on any stored mode. Picker visible gives
     * "THH:MM" from mHour/mMinute, e.g. 7 and 5 give "T07:05". Sun group visible gives
     * "<sun>±THH:MM". If neither is visible the result is "".
     */
    private fun generateScheduleTime(): String {
        var time: String
        if (getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.visibility == View.VISIBLE) {
            var hours = if (mHour < 10) "T0$mHour" else "T$mHour"
            val minutes = if (mMinute < 10) ":0$mMinute" else ":$mMinute"
            time = "$hours$minutes"
        } else if (getView()?.findViewById<Group>(R.id.group_schedule_time)?.visibility == View.VISIBLE) {
            var sun = ""
            if (getView()?.findViewById<RadioButton>(R.id.rbtn_schedule_time_sunrise)!!.isChecked) {
                sun = getView()?.findViewById<RadioButton>(R.id.rbtn_schedule_time_sunrise)?.text.toString().lowercase(Locale.getDefault())
            } else if (getView()?.findViewById<RadioButton>(R.id.rbtn_schedule_time_sunset)!!.isChecked) {
                sun = getView()?.findViewById<RadioButton>(R.id.rbtn_schedule_time_sunset)?.text.toString().lowercase(Locale.getDefault())
            }

            val number = getView()?.findViewById<TextView>(R.id.tv_schedule_time_num)?.text.toString().trim()
            // True only when the label equals entry 0 exactly; any other text counts as after.
            val before = getView()?.findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)?.text == mListBeforeAfter[0]

            // Minutes are split into hours and minutes. For example, 90 minutes before with a
            // sunrise label "Sunrise" gives hour 1 and min 30, so "sunrise-T01:30". The sun word
            // is the radio label lowercased in the default locale, so the output follows the
            // displayed text.
            time = if (Integer.parseInt(number) > 0) {
                val hour = Integer.parseInt(number) / 60
                val min = Integer.parseInt(number) % 60
                var time1 = if (before) "$sun-" else "$sun+"
                time1 += (if (hour < 10) "T0$hour" else "T$hour") + if (min < 10) ":0$min" else ":$min"
                time1
            } else {
                // Zero or a negative count becomes T00:00 but keeps the before or after sign.
                if (before) "$sun-T00:00" else "$sun+T00:00"
            }
        } else {
            time = ""
        }
        return time
    }

    /**
     * No day or every day checked gives "A". Otherwise the simpleName of each checked day is
     * appended in list order, so two checked days with short names X and Y give "XY".
     */
    private fun generateScheduleType(): String {
        var schedule = ""
        val checked = ArrayList<DayElement>()
        for (day in mListDays) {
            if (day.isChecked) {
                checked.add(day)
            }
        }
        if (checked.size == 0 || checked.size == mListDays.size) {
            schedule = "A"
        } else {
            val builder = StringBuilder()
            for (day in checked) {
                builder.append(day.simpleName)
            }
            schedule = builder.toString()
        }
        return schedule
    }

    /**
     * isChecked is changed in place by the days popup and read when labels and the type are built;
     * simpleName is the part that goes into the type string.
     */
    class DayElement(var name: String, var isChecked: Boolean, var simpleName: String, var simpleName2: String)

    /**
     * An inner class so it can reach the fragment's resources. Binding reads name and isChecked
     * from the model, and any exception is printed and dropped.
     */
    inner class ScheduleDaysAdapter(layoutId: Int, list: MutableList<DayElement>) : CustomBaseAdapter<DayElement, ScheduleDaysAdapter.ScheduleDayHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): ScheduleDayHolder {
            return ScheduleDayHolder(view)
        }

        override fun onBindCustomViewHolder(vh: ScheduleDayHolder, t: DayElement) {
            try {
                vh.cbxDay.isChecked = t.isChecked
                vh.tvDay.text = t.name
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        inner class ScheduleDayHolder(itemView: View) : CustomBaseHolder(itemView) {
            val cbxDay: CheckBox = itemView.findViewById(R.id.cbx_schedule_day)
            val tvDay: TextView = itemView.findViewById(R.id.tv_schedule_day)
        }
    }

    /**
     * Used for both the time-mode list and the before/after list, and binds each string to one
     * TextView.
     */
    inner class ScheduleTimeAdapter(layoutId: Int, list: MutableList<String>) : CustomBaseAdapter<String, ScheduleTimeAdapter.ScheduleTimeHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): ScheduleTimeHolder {
            return ScheduleTimeHolder(view)
        }

        override fun onBindCustomViewHolder(vh: ScheduleTimeHolder, t: String?) {
            try {
                vh.tvWhat.text = t
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        inner class ScheduleTimeHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvWhat: TextView = itemView.findViewById(R.id.tv_schedule_time_what_item)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SchedulesActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * Applies the system 24-hour setting to the picker when it is visible and differs, since the
     * setting can change while the fragment is in the background.
     */
    override fun onResume() {
        super.onResume()

        context?.let {
            if((getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.visibility== View.VISIBLE) && (getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.is24HourView != DateFormat.is24HourFormat(it))) {
                getView()?.findViewById<TimePicker>(R.id.tp_schedule_time_hour)?.setIs24HourView(DateFormat.is24HourFormat(it))
            }
            LogUtil.d("hour =$mHour, minute=$mMinute")
        }
    }

    /**
     * Dismisses any popup that is still showing before the fragment goes away. It then empties the
     * lists and drops the adapters that hold them.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDaysPopupWindow?.dismiss()
        mTimePopupWindow?.dismiss()
        mBeforeAfterWindow?.dismiss()
        mListDaysMode.clear()
        mListTimeMode.clear()
        mListBeforeAfter.clear()
        mListDays.clear()
        mAdapterDays = null
        mAdapterTime = null
        mAdapterBeforeAfter = null
    }
}
