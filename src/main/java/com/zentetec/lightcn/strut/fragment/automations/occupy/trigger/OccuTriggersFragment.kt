/*
 * Lets the user pick trigger sensors stored in Realm and returns their addresses. newInstance
 * stores the incoming trigger addresses in the arguments, and onCreate reads them back. initViews
 * builds the adapter, then loads sensors of type 1 or 3 into mAllSensorsList and pre-checks, in
 * checkSensorMap, those whose address was passed in. The adapter reads and writes checkSensorMap
 * as boxes are toggled. Saving posts an OccuTriggersEvent with the checked addresses and navigates
 * back, and onDestroy closes the Realm opened during loading.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.trigger

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.SensorObject
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.OccuTriggersEvent
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_occu_triggers.*

import java.util.ArrayList
import java.util.HashMap

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_occuAddr = "occuAddr"
private const val ARG_TRIGGERS_LIST = "triggers_list"

const val TAG_AUTOMATION_OCCUPY_TRIGGER_FRAGMENT = "OccuTriggersFragment"

/**
 * 占用/无人传感器选择页面
 */
class OccuTriggersFragment : BaseFragment() {

    /**
     * Set only when the host is an AutomationActivity and cleared in onDetach; with any other
     * host, saving posts the event but does not navigate back.
     */
    private var mAutomationActivity: AutomationActivity? = null
    /**
     * Stays -1 when the fragment has no arguments.
     */
    private var occuAddr = -1
    /**
     * Addresses to show as already checked; may be null.
     */
    private var mTriggerList: ArrayList<Int>? = null

    /**
     * Row backgrounds cycle through this array by position; with 4 entries, position 5 would use
     * index 1.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    private var mTriggerSensorAdapter: TriggerSensorAdapter? = null
    /**
     * Holds one entry per loaded sensor address, so sensors that share an address share one check
     * state.
     */
    private val checkSensorMap = HashMap<Int, Boolean>()// 存储所有sensor的选中状态
    /**
     * Handed to the adapter in initViews and refilled by getDataFromDB before the adapter is
     * notified.
     */
    private var mAllSensorsList = ArrayList<SensorObject>()
    /**
     * Opened on first load and closed and nulled in onDestroy.
     */
    private var mRealm: Realm? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_occu_triggers
    }

    companion object {
        @JvmStatic
        fun newInstance(occuAddr: Int, triggersList: ArrayList<Int>?): OccuTriggersFragment {
            val fragment = OccuTriggersFragment()
            val args = Bundle()
            args.putInt(ARG_occuAddr, occuAddr)
            args.putIntegerArrayList(ARG_TRIGGERS_LIST, triggersList)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, Android would not invoke onCreateOptionsMenu or
        // onOptionsItemSelected, and the save item would not appear.
        setHasOptionsMenu(true)
        // If there are no arguments, occuAddr stays -1 and mTriggerList stays null.
        arguments?.let {
            occuAddr = it.getInt(ARG_occuAddr)
            mTriggerList = it.getIntegerArrayList(ARG_TRIGGERS_LIST)
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.triggers), true)
    }

    /**
     * Left empty; loading happens in initViews through initdata.
     */
    override fun lazyFetchData() {}

    override fun initViews() {
        initToolbar()

        // The adapter must exist before initdata runs, because getDataFromDB notifies it through a
        // null-safe call that would otherwise do nothing.
        mTriggerSensorAdapter =
            TriggerSensorAdapter(R.layout.adapter_edit_item_with_select, mAllSensorsList)
        recycler_select_trigger.layoutManager = LinearLayoutManager(context)
        recycler_select_trigger.adapter = mTriggerSensorAdapter

        // 初始化数据
        initdata()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items contributed by the host or other fragments so only the save menu shows.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            sendTriggersData()
        }
        // Every item is reported as handled, but only menu_save sends data.
        return true
    }

    /*
     * 发送被选中的传感器
     * */
    private fun sendTriggersData() {
        // Only addresses that are checked and still present in mAllSensorsList are collected;
        // order follows HashMap iteration, not the name sort.
        val selectedList = ArrayList<Int>()
        for (entry in checkSensorMap.entries) {
            // 如果被选中了
            if (entry.value) {
                val addr = entry.key
                // 遍历整个 List，取出对应的 sensor 加入List
                mAllSensorsList.forEach { sensor ->
                    if (sensor.addr == addr) {
                        selectedList.add(sensor.addr)
                    }
                }
            }
        }

        // 将当前选择的 sensor List 返回
        RxBus.post(OccuTriggersEvent(selectedList))
        // The event is posted before leaving, so subscribers receive it even when no
        // AutomationActivity is attached.
        mAutomationActivity?.onBackPressed()
    }

    // 初始化数据
    private fun initdata() {
        // Clearing first keeps a second initViews call from duplicating rows, and check states
        // restart from mTriggerList.
        clearAllCollection()
        getDataFromDB()
    }

    private fun clearAllCollection() {
        mAllSensorsList.clear()
        checkSensorMap.clear()
    }

    /**
     * Declared inner so it can read the fragment's checkSensorMap and mArrayBgs.
     */
    inner class TriggerSensorAdapter(
        layoutId: Int,
        list: ArrayList<SensorObject>
    ) : CustomBaseAdapter<SensorObject, TriggerSensorAdapter.TriggerSensorHolder>(layoutId, list) {

        /**
         * When true, binding forces each box on; the listener is already attached at that point,
         * so it also writes true into checkSensorMap.
         */
        private var isAllCheck: Boolean = false // 全选标识
        /**
         * Applied after isAllCheck, so it wins when both flags are true, setting each box and map
         * entry to false.
         */
        private var isAllCanCellCheck: Boolean = false // 全消标识

        override fun onCreateCustomViewHolder(view: View): TriggerSensorHolder {
            return TriggerSensorHolder(view)
        }

        override fun onBindCustomViewHolder(holder: TriggerSensorHolder, item: SensorObject?) {
            item?.let { sensorObject ->
                val i = holder.adapterPosition % mArrayBgs.size
                val res = mArrayBgs[i]
                holder.edit_sensor_item_bg.setBackgroundResource(res)

                //是否在线
                if (!sensorObject.isOnline) {//不在线
                    holder.ll_offline_layout_with_select.visibility = View.VISIBLE
                    holder.tv_offline_text.visibility = View.VISIBLE
                    holder.checkBox.visibility = View.GONE
                    holder.itemView.isEnabled = false
                } else {
                    holder.ll_offline_layout_with_select.visibility = View.GONE
                    holder.tv_offline_text.visibility = View.GONE
                    holder.checkBox.visibility = View.VISIBLE
                    holder.itemView.isEnabled = true
                }

                // 当前是否被选中
                val isChecked = if (checkSensorMap.containsKey(sensorObject.addr)) {
                    checkSensorMap[sensorObject.addr]!!
                } else false

                // 复用的 holder 上仍挂着上一个 sensor 的监听，先移除
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = isChecked
                // The highlight mirrors the check state; resource 0 clears the background.
                if (isChecked) {
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    holder.itemView.setBackgroundResource(0)
                }

                holder.tvName.text = sensorObject.name

                // The lambda captures this row's sensorObject, so toggling updates that sensor's
                // address and not one from an earlier binding of the holder.
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    checkSensorMap[sensorObject.addr] = isChecked
                    if (isChecked) {
                        holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                    } else {
                        holder.itemView.setBackgroundResource(0)
                    }
                }

                // 全选标识（触发全选之后将adapter中的所有checkbox状态置为true）
                if (isAllCheck) {
                    holder.checkBox.isChecked = true
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }

                //全消标识
                if (isAllCanCellCheck) {
                    holder.checkBox.isChecked = false
                    holder.itemView.setBackgroundResource(0)
                }
            }
        }

        /**
         * Looks up each child view once when the holder is created, so binding does not search the
         * view tree again.
         */
        inner class TriggerSensorHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_sensor_item_bg: ConstraintLayout =
                itemView.findViewById(R.id.edit_item_with_select_bg)
            val tv_offline_text: TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select: ConstraintLayout =
                itemView.findViewById(R.id.ll_offline_layout_with_select)
        }
    }

    /**
     * Nulling mRealm after closing it lets a later getDataFromDB open a fresh instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        mRealm?.close()
        mRealm = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    /*
     * 从数据库读取传感器并设置选中状态
     * */
    private fun getDataFromDB() {
        // Opens the default Realm lazily, so repeated loads reuse a single instance.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }

        mRealm?.apply {
            // 对传感器数据进行查询，按照名称 name 进行升序排序
            val sensorDataList = copyFromRealm(
                where(SensorObject::class.java).findAll().sort("name")
            )
            if (sensorDataList != null) {
                // 取出对应的传感器添加到集合
                for (sensorObject in sensorDataList) {
                    // Only types 1 and 3 get rows and map entries, so an incoming trigger address
                    // of another type, for example type 2, is not sent back on save.
                    if (sensorObject.type == 1 || sensorObject.type == 3 //传感器
                    ) {
                        mAllSensorsList.add(sensorObject)
                        // 默认未选中
                        checkSensorMap[sensorObject.addr] = false
                        mTriggerList?.apply {
                            // Incoming addresses that match no loaded sensor are ignored.
                            if (isNotEmpty() && contains(sensorObject.addr)) {
                                // 判断当前集合是否包含在原触发器集合中
                                checkSensorMap[sensorObject.addr] = true
                            }
                        }
                    }
                }
            }
        }

        // 同步到 adapter
        mTriggerSensorAdapter?.notifyDataSetChanged()
    }

}
