/*
 * Shows the stored schedules in a list split into enabled and disabled sections, and lets the user
 * edit a schedule or create one through SchedulesActivity. When the views are set up, cached
 * schedules from ScheduleDbUtils are shown if the cache is clean. Otherwise the presenter fetches
 * the address list, then the schedule details, and the list is finally reloaded from the database.
 * A time zone must be known first; if none is stored and the local one lacks "UTC", the user is
 * sent away. The presenter is created in onCreate, attached in initViews, and detached and
 * destroyed as the view and fragment go away.
 */
package com.zentetec.lightcn.strut.fragment.schedule

import android.content.Context
import android.content.DialogInterface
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

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.data.bean.ScheduleListResponse
import com.zentetec.lightcn.common.data.bean.ScheduleReadRequest
import com.zentetec.lightcn.common.data.bean.ScheduleReadResponse
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.realmObject.ScheduleObject
import com.zentetec.lightcn.common.utils.GroupDecoration
import com.zentetec.lightcn.common.utils.GroupItem
import com.zentetec.lightcn.common.utils.LinearItemDivider
import com.zentetec.lightcn.common.utils.ScheduleDbUtils
import com.zentetec.lightcn.common.utils.TimeZoneUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SchedulesActivity
import com.zentetec.lightcn.strut.utils.ScheduleUtils

internal const val TAG_SCHEDULES_FRAGMENT = "schedules_fragment"

class SchedulesFragment : BaseFragment(), SchedulesContract.View, SwipeRefreshLayout.OnRefreshListener {
    private var mPresenter: SchedulesContract.Presenter? = null
    private var mSchedulesActivity: SchedulesActivity? = null
    /**
     * This list is passed to the adapter in initViews, and every reload clears and refills this
     * same instance before notifying the adapter.
     */
    private var mListSchedules: MutableList<ScheduleObject> = ArrayList()
    private var mAdapter: SchedulesAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): SchedulesFragment {
            return SchedulesFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedules
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = SchedulesPresenter()
        setHasOptionsMenu(true)
        // This call must come after the presenter is assigned, because checkTimeZone may call
        // sendTimeZoneToBrain through mPresenter.
        checkTimeZone()
    }

    /**
     * 判断是否有时区, 再开始日程相关功能
     */
    private fun checkTimeZone(): Boolean {
        // Returns true when the device already has a time zone, or when the local zone contains
        // "UTC" and is sent on. Only the dialog branch returns false. Both dialog buttons close
        // the activity, and the first opens the location setting beforehand.
        var timeZoneOk = true
        val deviceObject = BrainManager.deviceObject
        if (deviceObject?.timeZone.isNullOrEmpty()){
            val timeZoneTemp = TimeZoneUtils.getTimeZone()
            if (timeZoneTemp.contains("UTC")){
                mPresenter?.sendTimeZoneToBrain(timeZoneTemp)
            }else {
                showMsgDialog(getString(R.string.STRUT),
                        "Need go to setting location first.",
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            mSchedulesActivity?.openLocationSetting()
                            finishActivity()
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            finishActivity()
                        },
                        false, false)
                timeZoneOk = false
            }
        }
        return timeZoneOk
    }

    override fun initViews() {
        // The view is attached before getScheduleList may be called below, so the result can reach
        // this fragment.
        mPresenter?.attach(this)
        initToolbar()

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_schedules)
        swipeRefreshLayout.setOnRefreshListener(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SchedulesAdapter(R.layout.adapter_item_schedule, mListSchedules)
        recyclerView.adapter = mAdapter
        // 添加分割线
        val groupView = layoutInflater.inflate(R.layout.common_layout_item_textview, recyclerView, false)
        // Decoration order matters: the divider is index 0 and the group header is index 1, which
        // showReadSchedule later removes by index.
        recyclerView.addItemDecoration(LinearItemDivider(1, Color.GRAY, true))
        // The callback fills the section list and header positions through initScheduleGroups and
        // writes a section's name into the inflated header view.
        recyclerView.addItemDecoration(GroupDecoration(groupView, object : GroupDecoration.GroupCallback<GroupItem<ScheduleObject>> {
            override fun setGroup(groupList: MutableList<GroupItem<ScheduleObject>>, groupPositions: SparseBooleanArray) {
                initScheduleGroups(groupList, groupPositions)
            }

            override fun bindGroupView(groupView: View, groupItem: GroupItem<ScheduleObject>?) {
                val groupName = groupView.findViewById<TextView>(R.id.tv_item_name)
                groupName.text = groupItem?.getGroupName()
            }
        }))
        mAdapter?.setOnItemClickListener { _, scheduleObject, _ ->
            mSchedulesActivity?.startEditSchedule(scheduleObject.addr)
        }

        val cacheSchedules = ScheduleDbUtils.getAllSchedules()
        // Only the first cached item's isDirty flag is checked. A clean first entry shows the
        // whole cache without calling the presenter, while an empty or dirty cache shows the
        // loading dialog and fetches.
        if (!cacheSchedules.isNullOrEmpty() && !cacheSchedules[0].isDirty){
            mListSchedules.clear()
            mListSchedules.addAll(cacheSchedules)
            if (mListSchedules.size > 1){
                // Sorting a Boolean in descending order puts true first, so enabled schedules
                // precede disabled ones in their original order; initScheduleGroups relies on this
                // order.
                mListSchedules.sortByDescending { item -> item.isEnabled }
            }
            mAdapter?.notifyDataSetChanged()
        }else {
            showLoading(getString(R.string.loading_schedules), null, true)
            mPresenter?.getScheduleList()
        }
    }

    fun initToolbar() {
        setToolbarTitle(getString(R.string.com_schedules), true)
    }

    /**
     * Swipe-to-refresh always fetches through the presenter and ignores the cache.
     */
    override fun onRefresh() {
        showLoading(getString(R.string.loading_schedules), null, true)
        mPresenter?.getScheduleList()
    }

    override fun setRefreshing(enable: Boolean) {
        // The layout is looked up on each call, and requireView throws if the fragment has no view
        // at that moment.
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_schedules)
        swipeRefreshLayout.isRefreshing = enable
    }

    private fun initScheduleGroups(listGroups: MutableList<GroupItem<ScheduleObject>>, groupPositions: SparseBooleanArray) {
        // An empty list produces no sections and no header positions.
        if (mListSchedules.size == 0){
            return
        }

        // 添加开启的schedule
        val enabledList = ArrayList<ScheduleObject>()
        enabledList.addAll(mListSchedules.filter {
            it.isEnabled
        })
        val enabledGroupItem = GroupItem<ScheduleObject>(getString(R.string.enabled_schedules), enabledList)
        groupPositions.put(0, true)
        listGroups.add(enabledGroupItem)

        // 添加关闭的schedule
        val disabledList = ArrayList<ScheduleObject>()
        disabledList.addAll(mListSchedules.filter {
            !it.isEnabled
        })
        val disabledGroupItem = GroupItem<ScheduleObject>(getString(R.string.disabled_schedules), disabledList)
        // Header positions are adapter indexes. With 3 enabled and 2 disabled schedules, headers
        // are marked at 0 and 3. With no enabled schedules, both headers are marked at 0.
        groupPositions.put(enabledList.size, true)
        listGroups.add(disabledGroupItem)
    }

    override fun showScheduleList(scheduleListResponse: ScheduleListResponse) {
        val request = ScheduleReadRequest()
        request.addrs = scheduleListResponse.addr
        // The listed addresses become the read request. A null or empty address list skips the
        // read, empties the displayed list and hides both progress indicators.
        if ((scheduleListResponse.addr?.size ?: 0) > 0) {
            mPresenter?.readSchedule(request)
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

    override fun showReadSchedule(scheduleReadResponse: ScheduleReadResponse) {
        mListSchedules.clear()
        // The list is rebuilt from ScheduleDbUtils rather than from the response, then sorted
        // enabled-first as in initViews.
        mListSchedules.addAll(ScheduleDbUtils.getAllSchedules())
        if (mListSchedules.size > 1){
            mListSchedules.sortByDescending { item -> item.isEnabled }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_schedules)
        // Removes the group decoration added second in initViews and replaces it with a new one
        // using the same callback.
        recyclerView.removeItemDecorationAt(1)
        val groupView = layoutInflater.inflate(R.layout.common_layout_item_textview, recyclerView, false)
        recyclerView.addItemDecoration(GroupDecoration(groupView, object : GroupDecoration.GroupCallback<GroupItem<ScheduleObject>> {
            override fun setGroup(groupList: MutableList<GroupItem<ScheduleObject>>, groupPositions: SparseBooleanArray) {
                initScheduleGroups(groupList, groupPositions)
            }
            override fun bindGroupView(groupView: View, groupItem: GroupItem<ScheduleObject>?) {
                val groupName = groupView.findViewById<TextView>(R.id.tv_item_name)
                groupName.text = groupItem?.getGroupName()
            }
        }))

        mAdapter?.notifyDataSetChanged()
        dismissLoading()
        setRefreshing(false)
    }

    override fun showReadSchedulesFail(scheduleReadRequest: ScheduleReadRequest) {
        // The failed request is not used here; only the progress indicators are hidden.
        dismissLoading()
        setRefreshing(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first ensures the menu holds only the add item, even if entries were already
        // inflated into it.
        menu.clear()
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (R.id.menu_add == itemId) {
            // The add action is consumed even when the check fails, in which case the
            // checkTimeZone dialog appears instead of the editor. Each check may also resend the
            // local time zone.
            if (checkTimeZone()){
                mSchedulesActivity?.startCreateSchedule()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves mSchedulesActivity null, so calls such as startEditSchedule do
        // nothing.
        if (context is SchedulesActivity) {
            mSchedulesActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mSchedulesActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        // The list is cleared along with the view, and initViews refills it from the cache or the
        // presenter when a view is created again.
        mListSchedules.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after onDestroyView has detached the view. Presenter and adapter are dropped, so a
        // later onCreate builds new ones.
        mPresenter?.destroy()
        mPresenter = null
        mAdapter = null
    }

    /**
     * Left empty because loading starts in initViews.
     */
    override fun lazyFetchData() {

    }

    /**
     * Binds each ScheduleObject to a row showing its name, its type converted by ScheduleUtils
     * with ',' as separator, and either a clock time or a sunrise or sunset offset.
     */
    class SchedulesAdapter(layoutId: Int, list: List<ScheduleObject>) :
            CustomBaseAdapter<ScheduleObject, SchedulesAdapter.ScheduleViewHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): ScheduleViewHolder {
            return ScheduleViewHolder(view)
        }

        override fun onBindCustomViewHolder(scheduleViewHolder: ScheduleViewHolder, schedule: ScheduleObject) {
            // Any exception while binding is printed and swallowed, so a row may stay partly
            // filled from an earlier binding.
            try {
                scheduleViewHolder.tvName.text = (schedule.getName()?:"Schedule 1")
                scheduleViewHolder.tvType.text = ScheduleUtils.convertTypeForShow(schedule.getType(), ',')
                val timeOfDay = schedule.getTime()
                // Time-of-day rows hide both sun icons, because the holder may be recycled from a
                // sunrise or sunset row that made them visible.
                if (ScheduleUtils.isTimeOfDay(timeOfDay)) {
                    scheduleViewHolder.ivSun.visibility = View.GONE
                    scheduleViewHolder.ivRiseOrSet.visibility = View.GONE
                    scheduleViewHolder.tvTime.text = ScheduleUtils.getTimeOfDay(timeOfDay)
                } else if (ScheduleUtils.isSunriseOrSunset(timeOfDay)) {
                    scheduleViewHolder.ivSun.visibility = View.VISIBLE
                    scheduleViewHolder.ivRiseOrSet.visibility = View.VISIBLE
                    if (ScheduleUtils.isSunrise(timeOfDay)) {
                        scheduleViewHolder.ivRiseOrSet.setImageResource(R.drawable.ic_sunrise)
                    } else if (ScheduleUtils.isSunset(timeOfDay)) {
                        scheduleViewHolder.ivRiseOrSet.setImageResource(R.drawable.ic_sunset)
                    }
                    // The offset text works as follows: 15 minutes after gives "+15 min" and 15
                    // minutes before gives "-15 min". A value not above 0 gets no added sign, so 0
                    // reads "0 min".
                    var riseOrSetTime = ""
                    val minutesOfSun = ScheduleUtils.getMinutesOfSun(timeOfDay)
                    if (minutesOfSun > 0) {
                        if (ScheduleUtils.isAfter(timeOfDay)){
                            riseOrSetTime = "+"
                        }else if (ScheduleUtils.isBefore(timeOfDay)){
                            riseOrSetTime = "-"
                        }
                    }
                    riseOrSetTime += minutesOfSun
                    riseOrSetTime += " min"
                    scheduleViewHolder.tvTime.text = riseOrSetTime
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Looks up its row views once, when the holder is created.
         */
        inner class ScheduleViewHolder(itemView: View) : CustomBaseAdapter<ScheduleObject, ScheduleViewHolder>.CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_schedules_name)
            val tvType: TextView = itemView.findViewById(R.id.tv_schedules_type)
            val ivSun: ImageView = itemView.findViewById(R.id.iv_schedules_sun)
            val ivRiseOrSet: ImageView = itemView.findViewById(R.id.iv_schedules_rise_or_set)
            val tvTime: TextView = itemView.findViewById(R.id.tv_schedules_time)
        }
    }
}
