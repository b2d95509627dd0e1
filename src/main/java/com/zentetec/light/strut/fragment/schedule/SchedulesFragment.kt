/*
 * Shows the device's schedules in a list split into "enabled" and "disabled" sections, each with a
 * header drawn by GroupDecoration, and opens the host activity for creating or editing a schedule.
 * initViews first tries the stored schedules from ScheduleDbUtils. Only when that store is empty
 * or its first entry is dirty does it go through the presenter: getScheduleList leads to
 * showScheduleList, then readSchedule, then showReadSchedule, which reloads the list from the
 * store. The single list mListSchedules is shared by the adapter and the group callback, and it is
 * always re-sorted enabled-first before the adapter is notified, so the header positions match the
 * rows.
 */
package com.zentetec.light.strut.fragment.schedule

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.data.bean.ScheduleReadRequest
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.ScheduleObject
import com.zentetec.light.common.utils.GroupDecoration
import com.zentetec.light.common.utils.GroupItem
import com.zentetec.light.common.utils.LinearItemDivider
import com.zentetec.light.common.utils.ScheduleDbUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SchedulesActivity
import com.zentetec.light.strut.utils.ScheduleUtils

const val TAG_SCHEDULES_FRAGMENT = "schedules_fragment"


/**
 * Acts as both the contract view and the pull-to-refresh listener, so a refresh and a cache miss
 * reach the presenter through the same getScheduleList call.
 */
class SchedulesFragment : BaseFragment(), SchedulesContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, and destroyed then
     * nulled in onDestroy. The safe calls turn any presenter use outside that window into a no-op.
     */
    private var mPresenter: SchedulesContract.Presenter? = null

    /**
     * Set only when the host is a SchedulesActivity. With any other host, row clicks and the add
     * menu item do nothing.
     */
    private var mSchedulesActivity: SchedulesActivity? = null

    private var mAdapter: SchedulesAdapter? = null

    /**
     * Cleared and refilled in place, never reassigned, so the reference handed to SchedulesAdapter
     * stays the same list the group callback reads.
     */
    private val mListSchedules: MutableList<ScheduleObject> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedules
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = SchedulesPresenter()
        setHasOptionsMenu(true)
        // Only shows a dialog, so it can run before the view exists.
        checkHasTimeZone()
    }

    /**
     * Warns only when the device has a non-empty staMac and BrainManager.checkCPUHasLocation
     * reports no location for it. A null device or a null or empty staMac skips the check
     * silently.
     */
    private fun checkHasTimeZone() {
        BrainManager.getDeviceObject()?.staMac?.let {
            if (it.isNotEmpty() && !BrainManager.checkCPUHasLocation(it)) {
                showMsgDialog(getString(R.string.com_tips), getString(R.string.msg_set_location_before_set_schedules), { dialog, _ ->
                    dialog.dismiss()
                }, null, true, true)
            }
        }
    }

    override fun initViews() {
        // Must come before the fetch at the end of this method, which calls the presenter on a
        // cache miss.
        mPresenter?.attach(this)
        initToolbar()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_schedules).setOnRefreshListener(this)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules).layoutManager = LinearLayoutManager(context)
        mAdapter = SchedulesAdapter(R.layout.adapter_item_schedule, mListSchedules)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules).adapter = mAdapter

        // Header layout that GroupDecoration draws for each group. It is inflated without
        // attaching, so it never becomes a child of the RecyclerView.
        val holderView = layoutInflater.inflate(R.layout.common_layout_item_textview, requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules), false)

        // 设置分割线
        requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules).addItemDecoration(LinearItemDivider(1, Color.GRAY, true))

        // Added second, so it sits at decoration index 1 behind the divider. showReadSchedule
        // relies on that index when it replaces this decoration.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules).addItemDecoration(GroupDecoration<GroupItem<ScheduleObject>>(holderView, object : GroupDecoration.GroupCallback<GroupItem<ScheduleObject>> {
            override fun setGroup(groupList: MutableList<GroupItem<ScheduleObject>>, groupPositions: SparseBooleanArray) {
                initScheduleGroups(groupList, groupPositions)
            }

            override fun bindGroupView(groupView: View, groupItem: GroupItem<ScheduleObject>?) {
                groupView.findViewById<TextView>(R.id.tv_item_name).text = groupItem?.groupName
            }

        }))

        mAdapter?.setOnItemClickListener { _, scheduleObject, _ ->
            mSchedulesActivity?.startEditSchedule(scheduleObject.addr)
        }

        // Cache path. A non-empty stored list whose first entry is not dirty is shown directly,
        // and the method returns with no loading dialog or request. A null or empty list, or a
        // dirty first entry, falls through to the fetch. Only the first entry's flag is checked.
        ScheduleDbUtils.getAllSchedules()?.let {
            if (it.isNotEmpty() && !it[0].isDirty) {
                mListSchedules.clear()
                mListSchedules.addAll(it)

                // Sorting by descending Boolean puts true first, and the sort is stable. For
                // example, [A off, B on, C on] becomes [B, C, A]. This order is what
                // initScheduleGroups assumes.
                if (mListSchedules.size > 1) {
                    mListSchedules.sortByDescending {
                        it.isEnabled
                    }
                }

                mAdapter?.notifyDataSetChanged()
                return
            }
        }

        showLoading(getString(R.string.loading_schedules), null, true)
        mPresenter?.getScheduleList()
    }

    fun initToolbar() {
        setToolbarTitle(getString(R.string.com_schedules), true)
    }

    /**
     * Shows the loading dialog in addition to the swipe spinner. Both are cleared in the success
     * and failure callbacks.
     */
    override fun onRefresh() {
        showLoading(getString(R.string.loading_schedules), null, true)
        mPresenter?.getScheduleList()
    }

    override fun setRefreshing(enable: Boolean) {
        // requireView throws if this is called after the view is destroyed.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_schedules).isRefreshing = enable
    }

    /**
     * Header positions are adapter positions in the sorted list. The enabled header is at 0 and
     * the disabled header is at the count of enabled items. For example, 3 enabled and 2 disabled
     * schedules give headers at 0 and 3. With no enabled schedules, both puts use key 0. An empty
     * list adds no groups.
     */
    private fun initScheduleGroups(listGroups: MutableList<GroupItem<ScheduleObject>>, groupPositionMap: SparseBooleanArray) {
        if (mListSchedules.size == 0)
            return

        val listEnabled = mListSchedules.filter { scheduleObject ->
            scheduleObject.isEnabled
        }
        val groupEnabled = GroupItem<ScheduleObject>(getString(R.string.enabled_schedules), listEnabled)
        groupPositionMap.put(0, true)
        listGroups.add(groupEnabled)

        val listDisabled = mListSchedules.filter {
            !it.isEnabled
        }
        val groupDisabled = GroupItem<ScheduleObject>(getString(R.string.disabled_schedules), listDisabled)
        groupPositionMap.put(listEnabled.size, true)
        listGroups.add(groupDisabled)
    }

    override fun showScheduleList(scheduleListResponse: ScheduleListResponse) {
        val scheduleReadRequest = ScheduleReadRequest()
        scheduleReadRequest.addrs = scheduleListResponse.addr
        // Elvis binds tighter than the comparison, so a null addr counts as 0. In that case the
        // list is emptied and both spinners stop. Otherwise the loading stays up until the read
        // callback.
        if (scheduleListResponse.addr?.size?:0 > 0) {
            mPresenter?.readSchedule(scheduleReadRequest)
        } else {
            setRefreshing(false)
            dismissLoading()

            mListSchedules.clear()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun showScheduleListFail() {
        dismissLoading()
        setRefreshing(false)
    }

    /**
     * Ignores the response's contents and rebuilds the list from ScheduleDbUtils.
     */
    override fun showReadSchedule(scheduleReadResponse: ScheduleReadResponse) {
        mListSchedules.clear()
        mListSchedules.addAll(ScheduleDbUtils.getAllSchedules())

        if(mListSchedules.size > 1){
            mListSchedules.sortByDescending {
                it.isEnabled
            }
        }

        //重新设置分组数据
        requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules).removeItemDecorationAt(1)

        val holderView = layoutInflater.inflate(R.layout.common_layout_item_textview, requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules), false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules).addItemDecoration(GroupDecoration<GroupItem<ScheduleObject>>(holderView, object : GroupDecoration.GroupCallback<GroupItem<ScheduleObject>> {
            override fun setGroup(groupList: MutableList<GroupItem<ScheduleObject>>, groupPositions: SparseBooleanArray) {
                initScheduleGroups(groupList, groupPositions)
            }

            override fun bindGroupView(groupView: View, groupItem: GroupItem<ScheduleObject>?) {
                groupView.findViewById<TextView>(R.id.tv_item_name).text = groupItem?.groupName
            }

        }))

        mAdapter?.notifyDataSetChanged()
        dismissLoading()
        setRefreshing(false)
    }

    /**
     * The list keeps whatever it showed before the failed read.
     */
    override fun showReadSchedulesFail(scheduleReadRequest: ScheduleReadRequest) {
        dismissLoading()
        setRefreshing(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the items from menu_add in the menu.
        menu.clear()
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_add -> {
                mSchedulesActivity?.startCreateSchedule()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SchedulesActivity) {
            mSchedulesActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mSchedulesActivity = null
    }

    /**
     * Detaching here stops presenter callbacks from reaching a view that no longer exists. The
     * list is cleared, and the next initViews builds a new adapter over it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mListSchedules.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mAdapter = null
    }

    /**
     * Intentionally empty, because loading happens in initViews.
     */
    override fun lazyFetchData() {

    }

    /**
     * Binds one row per ScheduleObject. The row shows the name, the type text, and either a clock
     * time or a sun event with a minute offset.
     */
    class SchedulesAdapter(layoutId: Int, list: List<ScheduleObject>) : CustomBaseAdapter<ScheduleObject, SchedulesAdapter.ScheduleViewHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): ScheduleViewHolder {
            return ScheduleViewHolder(view)
        }

        override fun onBindCustomViewHolder(vh: ScheduleViewHolder, schedule: ScheduleObject) {
            try {
                vh.tvName.text = schedule.name ?: "Schedule 1"
                // Builds the type text with ',' as the separator passed to convertTypeForShow.
                vh.tvType.text = ScheduleUtils.convertTypeForShow(schedule.type, ',')

                val time = schedule.time
                // A time-of-day value hides both sun icons. A sunrise or sunset value shows them
                // and picks the matching drawable.
                if (ScheduleUtils.isTimeOfDay(time)) {
                    vh.ivSun.visibility = View.GONE
                    vh.ivRiseOrSet.visibility = View.GONE
                    vh.tvTime.text = ScheduleUtils.getTimeOfDay(time)
                } else if (ScheduleUtils.isSunriseOrSunset(time)) {
                    vh.ivSun.visibility = View.VISIBLE
                    vh.ivRiseOrSet.visibility = View.VISIBLE

                    if (ScheduleUtils.isSunrise(time)) {
                        vh.ivRiseOrSet.setImageResource(R.drawable.ic_sunrise)
                    } else if (ScheduleUtils.isSunset(time)) {
                        vh.ivRiseOrSet.setImageResource(R.drawable.ic_sunset)
                    }

                    var befAft = ""
                    val minutes = ScheduleUtils.getMinutesOfSun(time)
                    // The sign is added only for a positive offset. For example, 15 after gives
                    // "+15 min", 15 before gives "-15 min", and 0 gives "0 min".
                    if (minutes > 0) {
                        if (ScheduleUtils.isAfter(time)) {
                            befAft = "+"
                        } else if (ScheduleUtils.isBefore(time)) {
                            befAft = "-"
                        }
                    }

                    vh.tvTime.text = "$befAft$minutes min"
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        /**
         * Looks up the row's views once when the holder is created, so binding does not search the
         * layout again.
         */
        inner class ScheduleViewHolder(itemView: View) : CustomBaseAdapter<ScheduleObject, SchedulesAdapter.ScheduleViewHolder>.CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_schedules_name)
            val tvType: TextView = itemView.findViewById(R.id.tv_schedules_type)
            val ivSun: ImageView = itemView.findViewById(R.id.iv_schedules_sun)
            val ivRiseOrSet: ImageView = itemView.findViewById(R.id.iv_schedules_rise_or_set)
            val tvTime: TextView = itemView.findViewById(R.id.tv_schedules_time)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SchedulesFragment {
            return SchedulesFragment()
        }
    }
}
