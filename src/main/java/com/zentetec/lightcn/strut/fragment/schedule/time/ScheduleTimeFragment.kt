/*
 * Lets the user pick which weekdays a schedule runs on and either a clock time or an offset from
 * sunrise or sunset, then encodes the choice as a type string and a time string. Starting values
 * come from the fragment arguments: the type string decides which DayElement entries start
 * checked, and the time string decides the mode, picker time, sun choice, minutes and sign. Three
 * CheckBoxes each open a PopupWindow holding a RecyclerView, built on first use. Picking an entry
 * writes back into the shared lists or labels, and each popup's dismiss listener unchecks its
 * CheckBox. On finish, generateScheduleType and generateScheduleTime read the lists, labels and
 * view visibility, then deliver both strings to the target fragment through onActivityResult
 * before going back through the host activity.
 */
package com.zentetec.lightcn.strut.fragment.schedule.time

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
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
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.utils.LinearItemDivider
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SchedulesActivity
import com.zentetec.lightcn.strut.dialog.MinutesDialogFragment
import com.zentetec.lightcn.strut.utils.ScheduleUtils
import java.util.Locale

/**
 * UI state lives partly in fields (mListDays, mHour, mMinute) and partly in view text and
 * visibility, which the generators read back, so labels must keep the exact strings from the
 * resource arrays.
 */
class ScheduleTimeFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(type: String?, time: String?): ScheduleTimeFragment {
            // Both values may be null; onCreate reads them back under the same keys, and the
            // finish button sends its results under these keys too.
            return ScheduleTimeFragment().apply {
                arguments = Bundle().apply {
                    putString("schedule_time_type", type)
                    putString("schedule_time", time)
                }
            }
        }
    }

    /**
     * when
     */
    private val mListDaysMode: MutableList<String> = mutableListOf()

    /**
     * what
     */
    private val mListTimeMode: MutableList<String> = mutableListOf()

    /**
     * 星期几
     */
    private val mListDays: MutableList<DayElement> = mutableListOf()

    /**
     * 之前之后
     */
    private val mListBeforeAfter: MutableList<String> = mutableListOf()
    /**
     * Adapters and popups are created on first open and then reused; mAdapterDays is bound to
     * mListDays itself, so item clicks change the same DayElement objects that setDaysMode and
     * generateScheduleType read.
     */
    private var mAdapterDays: ScheduleDaysAdapter? = null
    private var mAdapterTime: ScheduleTimeAdapter? = null
    private var mAdapterBeforeAfter: ScheduleTimeAdapter? = null
    private var mDaysPopupWindow: PopupWindow? = null
    private var mTimePopupWindow: PopupWindow? = null
    private var mBeforeAfterWindow: PopupWindow? = null
    /**
     * Set once from the arguments and never changed afterwards, so when a time was given every
     * later setTimeMode call reloads from that saved time rather than from the user's edits.
     */
    private var mType: String? = null
    private var mTime: String? = null
    /**
     * Clock time that generateScheduleTime encodes; it is kept in step by setTimeMode and the
     * TimePicker listener, not read from the picker at finish.
     */
    private var mHour: Int = 0
    private var mMinute: Int = 0
    private var mActivity: SchedulesActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString("schedule_time_type")
            mTime = it.getString("schedule_time")
        }

        // Resource order matters: mListDaysMode is indexed 0 none, 1 all, 2 some by setDaysMode;
        // mListTimeMode index 0 shows the clock picker and index 1 the sun group; mListBeforeAfter
        // index 0 produces '-' and index 1 '+' in generateScheduleTime.
        mListDaysMode.addAll(this@ScheduleTimeFragment.resources.getStringArray(R.array.schedule_days_mode))
        mListTimeMode.addAll(this@ScheduleTimeFragment.resources.getStringArray(R.array.schedule_time_mode))
        mListBeforeAfter.addAll(this@ScheduleTimeFragment.resources.getStringArray(R.array.schedule_time_before_after))
        // Runs after mType is read, since mType decides which days start checked.
        initDaysData()
    }

    private fun initDaysData() {
        val days = this@ScheduleTimeFragment.resources.getStringArray(R.array.schedule_days)
        val daysSimple = this@ScheduleTimeFragment.resources.getStringArray(R.array.schedule_days_simple)
        val daysSimple2 = this@ScheduleTimeFragment.resources.getStringArray(R.array.schedule_days_simple2)
        // One DayElement per schedule_days entry, all unchecked, with short names taken from the
        // same index of the two simple arrays, which therefore need at least as many entries.
        val daysTemp: MutableList<DayElement> = mutableListOf()
        var index = 0
        for (str in days) {
            daysTemp.add(DayElement(str, false, daysSimple[index], daysSimple2[index]))
            index++
        }
        mListDays.clear()
        // No saved type leaves every day unchecked, which setDaysMode shows as the none label and
        // generateScheduleType encodes as 'O'.
        if (mType.isNullOrEmpty()) {
            mListDays.addAll(daysTemp)
        } else {
            // With a type, ScheduleUtils returns the list to show for it, built from the unchecked
            // template.
            mListDays.addAll(ScheduleUtils.getScheduleDaysForShow(mType!!, daysTemp))
        }
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.schedule_when), true)
        // Checking a mode CheckBox opens its popup; the popup's dismiss listener unchecks it
        // again, which re-enters this listener with false and calls the dismiss helper.
        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_when).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showDaysModeWindow()
            } else {
                dismissDaysModeWindow()
            }
        }
        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_what).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showTimeModeWindow()
            } else {
                dismissTimeModeWindow()
            }
        }
        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_before_after).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showBeforeAfterWindow()
            } else {
                dismissBeforeAfterWindow()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_schedule_time_num).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showMinutesInputDialog()
            }
        })
        requireView().findViewById<Button>(R.id.btn_schedule_time_finish).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Both strings are built before onBackPressed, while the view is still there to
                // read.
                val type = generateScheduleType()
                val time = generateScheduleTime()
                LogUtil.d("ScheduleTimeFragment type=$type time=$time")
                // Without a target fragment the result is dropped, but the screen still closes.
                targetFragment?.let {
                    it.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().apply {
                        putExtra("schedule_time_type", type)
                        putExtra("schedule_time", time)
                    })
                }
                // Null when the host is not a SchedulesActivity, in which case the screen stays
                // open.
                mActivity?.onBackPressed()
            }
        })
        // Sets the days label from the initial check states before any popup exists.
        setDaysMode()
        // A saved sunrise or sunset time selects sun mode; an empty or any other time selects
        // clock mode.
        if (mTime.isNullOrEmpty() || !ScheduleUtils.isSunriseOrSunset(mTime!!)) {
            setTimeMode(0)
        } else {
            setTimeMode(1)
        }
        // Registered after setTimeMode, so the initial values come from setTimeMode directly; from
        // here on each picker change updates mHour and mMinute.
        requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).setOnTimeChangedListener { _, p1, p2 ->
            mHour = p1
            mMinute = p2
            LogUtil.d("mHour=$mHour, mMinute=$mMinute")
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the system 12 or 24 hour setting on each resume, so a change made in settings
        // while away shows up; this is only done while the picker is the visible mode.
        context?.let { context ->
            if (requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).visibility == View.VISIBLE) {
                if (requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).is24HourView != DateFormat.is24HourFormat(context)) {
                    requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour)
                        .setIs24HourView(DateFormat.is24HourFormat(context))
                }
            }
            LogUtil.d("hour =$mHour, minute=$mMinute")
        }
    }

    /**
     * 显示输入分钟数的Dialog
     */
    private fun showMinutesInputDialog() {
        // Removing an earlier dialog under the same tag keeps at most one minutes dialog added
        // from here.
        val oldFragment = childFragmentManager.findFragmentByTag("MinutesDialogFragment")
        if (oldFragment is MinutesDialogFragment) {
            oldFragment.dismiss()
        }
        // The callback only writes the entered text into tv_schedule_time_num; setTimeMode and
        // generateScheduleTime parse it from there.
        val minutesDialogFragment = MinutesDialogFragment.newInstance { now ->
            requireView().findViewById<TextView>(R.id.tv_schedule_time_num).text = now
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(minutesDialogFragment, "MinutesDialogFragment")
        // Commits even after state has been saved, at the cost that the dialog may not be
        // restored.
        transaction.commitAllowingStateLoss()
    }

    private fun showDaysModeWindow() {
        context?.let { context ->
            if (null == mDaysPopupWindow) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_schedule_pop, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_schedule)
                mDaysPopupWindow = PopupWindow(context).apply {
                    isFocusable = true
                    contentView = recyclerView
                    width = requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_when).width
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    // Closing the popup unchecks the CheckBox and refreshes the days label from
                    // the current checks.
                    setOnDismissListener {
                        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_when).isChecked = false
                        setDaysMode()
                    }
                }
                mAdapterDays = ScheduleDaysAdapter(R.layout.adapter_schedule_day_item, mListDays)
                recyclerView.adapter = mAdapterDays
                recyclerView.layoutManager = LinearLayoutManager(context)
                val itemDecoration = LinearItemDivider(Color.WHITE)
                val padding = this@ScheduleTimeFragment.resources.getDimensionPixelSize(R.dimen.x12)
                itemDecoration.apply {
                    setDividerPaddingLeft(padding)
                    setDividerPaddingRight(padding)
                }
                recyclerView.addItemDecoration(itemDecoration)
                // Toggles the row CheckBox and copies the new state into the DayElement, so the
                // change survives rebinding and is seen by setDaysMode and generateScheduleType.
                mAdapterDays?.setOnItemClickListener { itemView, item, _ ->
                    val checkBox = itemView.findViewById<CheckBox>(R.id.cbx_schedule_day)
                    val isChecked = !(checkBox.isChecked)
                    checkBox.isChecked = isChecked
                    item.isChecked = checkBox.isChecked
                }
            }
            // Reopening reuses the same popup and adapter, anchored just below the CheckBox.
            mDaysPopupWindow?.showAsDropDown(requireView().findViewById(R.id.cbx_schedule_time_when), 0, 0)
        }
    }

    private fun dismissDaysModeWindow() {
        mDaysPopupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Counts checked days to pick a label: none gives index 0, all gives 1, anything in between
     * gives 2. Example: 3 of 7 checked shows mListDaysMode[2].
     */
    private fun setDaysMode() {
        val listChecked: MutableList<Boolean> = mutableListOf()
        mListDays.forEach {
            if (it.isChecked) {
                listChecked.add(true)
            }
        }
        val size = listChecked.size
        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_when).apply {
            if (0 == size) {
                text = mListDaysMode[0]
            } else if (mListDays.size == size) {
                text = mListDaysMode[1]
            } else {
                text = mListDaysMode[2]
            }
        }
    }

    private fun showTimeModeWindow() {
        context?.let { context ->
            if (null == mTimePopupWindow) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_schedule_pop, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_schedule)
                mTimePopupWindow = PopupWindow(context).apply {
                    isFocusable = true
                    contentView = recyclerView
                    width = requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_what).width
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    setOnDismissListener {
                        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_what).isChecked = false
                    }
                }
                mAdapterTime = ScheduleTimeAdapter(R.layout.adapter_schedule_time_item, mListTimeMode)
                recyclerView.adapter = mAdapterTime
                recyclerView.layoutManager = LinearLayoutManager(context)
                val itemDecoration = LinearItemDivider(Color.WHITE)
                val padding = this@ScheduleTimeFragment.resources.getDimensionPixelSize(R.dimen.x12)
                itemDecoration.apply {
                    setDividerPaddingLeft(padding)
                    setDividerPaddingRight(padding)
                }
                recyclerView.addItemDecoration(itemDecoration)
                // Choosing a mode closes the popup first, then switches views through setTimeMode,
                // using the row position as the index.
                mAdapterTime?.setOnItemClickListener { _, _, position ->
                    dismissTimeModeWindow()
                    setTimeMode(position)
                }
            }
            mTimePopupWindow?.showAsDropDown(requireView().findViewById(R.id.cbx_schedule_time_what), 0, 0)
        }
    }

    private fun dismissTimeModeWindow() {
        mTimePopupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Position 0 shows the TimePicker and hides the sun group; position 1 does the reverse, and
     * any other position only changes the label. generateScheduleTime later checks these
     * visibilities to choose the format.
     */
    private fun setTimeMode(position: Int) {
        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_what).text = mListTimeMode[position]
        val time = mTime
        if (0 == position) {
            requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_schedule_time).visibility = View.GONE
            // Without a saved time, the fields take the picker's time and the picker is left as it
            // is.
            if (time.isNullOrEmpty()) {
                mHour = requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).currentHour
                mMinute = requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).currentMinute
            } else {
                // ScheduleUtils reads the 24-hour hour and the minute from the saved time, and the
                // picker is moved to match.
                mHour = ScheduleUtils.getHour24OfDay(time)
                mMinute = ScheduleUtils.getMinuteOfDay(time)
                requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).apply {
                    currentHour = mHour
                    currentMinute = mMinute
                }
            }
        } else if (1 == position) {
            requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).visibility = View.GONE
            requireView().findViewById<Group>(R.id.group_schedule_time).visibility = View.VISIBLE
            // checkedRadioButtonId is -1 when no button is checked.
            val sunID = requireView().findViewById<RadioGroup>(R.id.rbg_schedule_time_sun).checkedRadioButtonId
            val tempNumStr = requireView().findViewById<TextView>(R.id.tv_schedule_time_num).text.toString()
            val beforeAfter = requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)
                .text.toString()
            var newSunID: Int = 0
            var tempNum = 0
            var beforeAfterState = false
            // Without a saved time, the current screen state is kept: sunrise if nothing is
            // chosen, the shown minutes or 0 when empty, and the shown sign label.
            if (time.isNullOrEmpty()) {
                newSunID = if (-1 == sunID) {
                    R.id.rbtn_schedule_time_sunrise
                } else {
                    sunID
                }
                tempNum = if (tempNumStr.isNotEmpty()) {
                    tempNumStr.toInt()
                } else {
                    0
                }
                beforeAfterState = beforeAfter == mListBeforeAfter[1]
            } else {
                // With a saved time, the sun choice, minutes and sign all come from ScheduleUtils;
                // isAfter true selects index 1.
                newSunID = if (ScheduleUtils.isSunset(time)) {
                    R.id.rbtn_schedule_time_sunset
                } else {
                    R.id.rbtn_schedule_time_sunrise
                }
                tempNum = ScheduleUtils.getMinutesOfSun(time)
                beforeAfterState = ScheduleUtils.isAfter(time)
            }
            requireView().findViewById<RadioGroup>(R.id.rbg_schedule_time_sun).check(newSunID)
            requireView().findViewById<TextView>(R.id.tv_schedule_time_num).text = tempNum.toString()
            // Index 1 of mListBeforeAfter is the one generateScheduleTime encodes as '+'.
            setBeforeAfter(if (beforeAfterState) {
                1
            } else {
                0
            })
        }
    }

    private fun showBeforeAfterWindow() {
        context?.let { context ->
            if (null == mBeforeAfterWindow) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_schedule_pop, null)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_schedule)
                mBeforeAfterWindow = PopupWindow(context).apply {
                    isFocusable = true
                    contentView = recyclerView
                    width = requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_before_after).width
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    setOnDismissListener {
                        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_before_after).isChecked = false
                    }
                }
                mAdapterBeforeAfter = ScheduleTimeAdapter(R.layout.adapter_schedule_time_item, mListBeforeAfter)
                recyclerView.adapter = mAdapterBeforeAfter
                recyclerView.layoutManager = LinearLayoutManager(context)
                val itemDecoration = LinearItemDivider(Color.WHITE)
                val padding = this@ScheduleTimeFragment.resources.getDimensionPixelSize(R.dimen.x12)
                itemDecoration.apply {
                    setDividerPaddingLeft(padding)
                    setDividerPaddingRight(padding)
                }
                recyclerView.addItemDecoration(itemDecoration)
                mAdapterBeforeAfter?.setOnItemClickListener { _, _, position ->
                    dismissBeforeAfterWindow()
                    setBeforeAfter(position)
                }
            }
            mBeforeAfterWindow?.showAsDropDown(requireView().findViewById(R.id.cbx_schedule_time_before_after), 0, 0)
        }
    }

    private fun dismissBeforeAfterWindow() {
        mBeforeAfterWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * The label is the only record of the sign; generateScheduleTime compares it to
     * mListBeforeAfter[0].
     */
    private fun setBeforeAfter(position: Int) {
        requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_before_after).text = mListBeforeAfter[position]
    }

    /**
     * 生产schedule时间
     */
    private fun generateScheduleTime(): String {
        // Clock mode writes a 'T' followed by a two-digit hour and minute. Example: mHour 7 and
        // mMinute 5 give 'T07:05'; 14 and 30 give 'T14:30'.
        if (requireView().findViewById<TimePicker>(R.id.tp_schedule_time_hour).visibility == View.VISIBLE) {
            val hourStr = (if (mHour < 10) {
                "T0$mHour"
            } else {
                "T$mHour"
            })
            val minuteStr = (if (mMinute < 10) {
                ":0"
            } else {
                ":"
            })
            return hourStr + minuteStr + mMinute
        } else if (requireView().findViewById<Group>(R.id.group_schedule_time).visibility == View.VISIBLE) {
            var sun = ""
            // The sun part is the checked RadioButton's own text, lowercased for the default
            // locale, or empty if neither button is checked.
            if (requireView().findViewById<RadioButton>(R.id.rbtn_schedule_time_sunrise).isChecked) {
                sun = requireView().findViewById<RadioButton>(R.id.rbtn_schedule_time_sunrise).text.toString()
                    .lowercase(Locale.getDefault())
            } else if (requireView().findViewById<RadioButton>(R.id.rbtn_schedule_time_sunset).isChecked) {
                sun = requireView().findViewById<RadioButton>(R.id.rbtn_schedule_time_sunset).text.toString()
                    .lowercase(Locale.getDefault())
            }
            val tempNumStr = requireView().findViewById<TextView>(R.id.tv_schedule_time_num).text.toString().trim()
            // A label equal to index 0 means '-', anything else means '+'.
            val beforeAfter = requireView().findViewById<CheckBox>(R.id.cbx_schedule_time_before_after)
                .text == mListBeforeAfter[0]
            // Positive minutes are split into hours and minutes, each padded to two digits.
            // Example: 95 minutes with the index 1 label gives the lowercased sun text followed by
            // '+T01:35'; hours of 100 or more are written without padding.
            if (tempNumStr.toInt() > 0) {
                val hourStr = (tempNumStr.toInt() / 60)
                val minuteStr = (tempNumStr.toInt() % 60)
                return "$sun${if (beforeAfter) {
                    "-"
                } else {
                    "+"
                }}${if (minuteStr < 10) {
                    "T${if (hourStr < 10) "0" else ""}$hourStr:0$minuteStr"
                } else {
                    "T${if (hourStr < 10) "0" else ""}$hourStr:$minuteStr"
                }}"
            } else {
                // Zero or negative minutes are written as T00:00, with the sign kept.
                return "$sun${if (beforeAfter) {
                    "-T00:00"
                } else {
                    "+T00:00"
                }}"
            }
        }
        // Returns an empty string when neither view is visible.
        return ""
    }

    /**
     * 生产schedule类型
     */
    private fun generateScheduleType(): String {
        // No checked days returns 'O' and all checked returns 'A'; otherwise the simpleName values
        // of the checked days are joined in list order.
        val listChecked: MutableList<DayElement> = mutableListOf()
        mListDays.forEach {
            if (it.isChecked) {
                listChecked.add(it)
            }
        }
        val size = listChecked.size
        return if (0 == size) {
            "O"
        } else if (mListDays.size == size) {
            "A"
        } else {
            val sb = StringBuilder()
            listChecked.forEach {
                sb.append(it.simpleName)
            }
            return sb.toString()
        }
    }

    /**
     * Keeps the activity only if it is a SchedulesActivity; the finish button uses it to go back.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SchedulesActivity) {
            mActivity = context
        }
    }

    /**
     * Cleared so the fragment holds no activity reference once detached.
     */
    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        // The popups hold views from this view hierarchy, so they are closed and dropped here; the
        // next view gets fresh ones on first open.
        mDaysPopupWindow?.dismiss()
        mTimePopupWindow?.dismiss()
        mBeforeAfterWindow?.dismiss()
        mDaysPopupWindow = null
        mTimePopupWindow = null
        mBeforeAfterWindow = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDaysPopupWindow?.dismiss()
        mTimePopupWindow?.dismiss()
        mBeforeAfterWindow?.dismiss()
        // Lists and adapters are released with the fragment; onCreate is where the lists are
        // filled.
        mListDaysMode.clear()
        mListTimeMode.clear()
        mListBeforeAfter.clear()
        mListDays.clear()
        mAdapterDays = null
        mAdapterTime = null
        mAdapterBeforeAfter = null
    }

    /**
     * Per-day model shared by the days adapter and both generators; isChecked is the field changed
     * after creation, name is what the list shows, and simpleName goes into the type string.
     */
    class DayElement(
        var name: String,
        var isChecked: Boolean,
        var simpleName: String,
        var simpleName2: String
    )

    /**
     * As an inner class, each adapter keeps a reference to this fragment.
     */
    inner class ScheduleDaysAdapter constructor(layoutId: Int, list: MutableList<DayElement>) :
        CustomBaseAdapter<DayElement, ScheduleDaysAdapter.ScheduleDayHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): ScheduleDayHolder {
            return ScheduleDayHolder(view)
        }

        /**
         * Binding copies isChecked to the row CheckBox so recycled rows show the model's state;
         * any exception is printed and the row is left as it is.
         */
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
     * Serves both the time-mode and the before/after popups; each row shows one string.
     */
    inner class ScheduleTimeAdapter constructor(layoutId: Int, list: MutableList<String>) :
        CustomBaseAdapter<String, ScheduleTimeAdapter.ScheduleTimeHolder>(layoutId, list) {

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


}
