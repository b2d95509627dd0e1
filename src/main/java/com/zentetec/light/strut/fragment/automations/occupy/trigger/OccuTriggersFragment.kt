/*
 * Lets the user pick which sensors act as triggers and hands the chosen addresses back through
 * RxBus. newInstance stores an address and any previously chosen trigger addresses in the
 * arguments, and onCreate reads them back. initViews then builds the adapter over mAllSensorsList
 * and fills that list from Realm. checkSensorMap, keyed by sensor address, is the selection state
 * shared by the load step, the row checkboxes and the save action. Saving collects the checked
 * addresses, posts an OccuTriggersEvent and asks the host AutomationActivity to go back.
 */
package com.zentetec.light.strut.fragment.automations.occupy.trigger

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
import androidx.recyclerview.widget.RecyclerView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.SensorObject
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.fragment.automations.occupy.event.OccuTriggersEvent
import com.zentetec.light.strut.utils.ArrayBgUtils

import io.realm.Realm

const val TAG_AUTOMATION_OCCUPY_TRIGGER_FRAGMENT = "OccuTriggersFragment"

private const val ARG_occuAddr = "occuAddr"

private const val ARG_TRIGGERS_LIST = "triggers_list"


class OccuTriggersFragment : BaseFragment() {
    private var occuAddr = -1
    private var mRealm: Realm? = null
    private var mTriggerSensorAdapter: TriggerSensorAdapter? = null
    private var mAutomationActivity: AutomationActivity? = null
    private var mTriggerList: ArrayList<Int>? = null

    /**
     * Row background drawables, cycled by adapter position in onBindCustomViewHolder.
     */
    private val mArrayBgs: IntArray = ArrayBgUtils.mArrayBgs

    /**
     * Map<sensor,isCheck>
     */
    private val checkSensorMap: HashMap<Int, Boolean> = HashMap()


    /**
     * Filled only by getDataFromDB; the adapter holds this same list instance, so additions show
     * up once notifyDataSetChanged runs.
     */
    private var mAllSensorsList: ArrayList<SensorObject> = ArrayList<SensorObject>()


    companion object {
        @JvmStatic
        fun newInstance(occuAddr: Int, triggersList: ArrayList<Int>?) = OccuTriggersFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_occuAddr, occuAddr)
                putIntegerArrayList(ARG_TRIGGERS_LIST, triggersList)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_occu_triggers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which supplies the save action.
        setHasOptionsMenu(true)
        arguments?.let {
            occuAddr = it.getInt(ARG_occuAddr)
            mTriggerList = it.getIntegerArrayList(ARG_TRIGGERS_LIST)
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.triggers), true)
    }

    override fun initViews() {
        initToolbar()
        // The adapter must exist before initdata runs, because getDataFromDB notifies it through a
        // safe call that does nothing while it is null.
        mTriggerSensorAdapter =
            TriggerSensorAdapter(R.layout.adapter_edit_item_with_select, mAllSensorsList)
        view!!.findViewById<RecyclerView>(R.id.recycler_select_trigger).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_select_trigger).adapter = mTriggerSensorAdapter
        initdata()
    }

    override fun lazyFetchData() {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the save item, dropping any items already in this menu.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            sendTriggersData()
        }
        // Every item is reported as handled, not only save.
        return true
    }


    private fun sendTriggersData() {
        // Order follows HashMap iteration, not the name order of the list; for example {5=true,
        // 7=false, 9=true} yields 5 and 9 only, each once per listed sensor with that address.
        val mSensorsList: ArrayList<Int> = ArrayList<Int>()
        val set: Set<MutableMap.MutableEntry<Int, Boolean>> = checkSensorMap.entries
        for ((key, value) in set) {
            if (value) {
                val addr = key
                for (sensorObject in mAllSensorsList) {
                    if (sensorObject.addr == addr) {
                        mSensorsList.add(sensorObject.addr)
                    }
                }
            }
        }

        RxBus.post(OccuTriggersEvent(mSensorsList))
        // Without an attached AutomationActivity the event is still posted but the screen stays
        // open.
        mAutomationActivity?.onBackPressed()
    }


    private fun initdata() {
        // Clearing first keeps a second load from duplicating rows or leaving stale checks.
        clearAllCollection()
        getDataFromDB()
    }

    private fun clearAllCollection() {
        mAllSensorsList.clear()
        checkSensorMap.clear()
    }


    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        // The Realm opened lazily in getDataFromDB is closed and the field reset, so any later
        // load opens a fresh instance.
        mRealm?.close()
        mRealm = null
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves mAutomationActivity null, so saving does not navigate back.
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }


    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    private fun getDataFromDB() {
        // One Realm instance is opened on first load and reused until onDestroy.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        /*查询指定的sensor*/
        val list: List<SensorObject>? = mRealm?.copyFromRealm(
            mRealm?.where(SensorObject::class.java)?.findAll()?.sort("name")
        )
        // Sensors arrive sorted by name and detached from Realm by copyFromRealm; a null result
        // leaves the list empty.
        list?.let {
            for (`object` in it) {
                // only sensors of type 1 or 3 can be triggers
                if (`object`.type == 1 || `object`.type == 3) {
                    mAllSensorsList.add(`object`)
                    // Each kept sensor starts unchecked and is switched on when its address is in
                    // mTriggerList; e.g. mTriggerList [4] with type-1 sensor 4, type-3 sensor 6
                    // and type-2 sensor 8 gives rows 4 and 6 and map {4=true, 6=false}. Addresses
                    // in mTriggerList with no kept sensor never enter the map, so saving leaves
                    // them out.
                    checkSensorMap[`object`.addr] = false
                    if (mTriggerList != null && !mTriggerList.isNullOrEmpty()) {
                        if (mTriggerList!!.contains(`object`.addr)) {
                            checkSensorMap[`object`.addr] = true
                        }
                    }
                }
            }
        }


        // Rows appear only after this call, since the adapter was created over the then-empty
        // list.
        mTriggerSensorAdapter?.notifyDataSetChanged()
    }


    inner class TriggerSensorAdapter(layout: Int, list: ArrayList<SensorObject>)
        : CustomBaseAdapter<SensorObject, TriggerSensorAdapter.TriggerSensorHolder>(layout, list) {

        /**
         * When true, these flags force every bound row checked or unchecked after its listener is
         * attached.
         */
        private var isAllCheck: Boolean = false
        private var isAllCanCellCheck: Boolean = false

        override fun onCreateCustomViewHolder(view: View): TriggerSensorHolder =
            TriggerSensorHolder(view)

        override fun onBindCustomViewHolder(holder: TriggerSensorHolder, sensorObject: SensorObject?) {
            if (null == sensorObject) {
                return
            }
            /*设置不同的背景*/
            val bgId: Int = holder.adapterPosition % mArrayBgs.size
            // The index wraps with the array size; if mArrayBgs held 4 entries, position 6 would
            // use index 2.
            holder.edit_sensor_item_bg.setBackgroundResource(mArrayBgs[bgId])
            /*sensor离线时,不显示多选按钮*/
            if (!sensorObject.isOnline) {
                holder.ll_offline_layout_with_select.visibility = View.VISIBLE
                holder.tv_offline_text.visibility = View.VISIBLE
                // 不显示checkbox
                holder.checkBox.visibility = View.GONE
                // Offline rows keep their checkSensorMap entry, so a sensor preloaded as a trigger
                // is still saved although it cannot be toggled here.
                holder.itemView.isEnabled = false
            } else {
                holder.ll_offline_layout_with_select.visibility = View.GONE
                holder.tv_offline_text.visibility = View.GONE
                // 显示checkbox
                holder.checkBox.visibility = View.VISIBLE
                holder.itemView.isEnabled = true
            }
            var isCheck: Boolean
            // A missing or null entry counts as unchecked.
            isCheck = if (checkSensorMap.containsKey(sensorObject.addr)) {
                checkSensorMap[sensorObject.addr] ?: false
            } else {
                false
            }
            // a recycled holder still carries the listener of its previous sensor
            holder.checkBox.setOnCheckedChangeListener(null)
            // Setting the state while no listener is attached keeps this restore from writing into
            // checkSensorMap.
            holder.checkBox.isChecked = isCheck
            if (holder.checkBox.isChecked) {
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                holder.itemView.setBackgroundResource(0)
            }
            holder.tvName.text = sensorObject.name
            // The listener captures this bind's sensor, so a toggle updates the map entry for the
            // row's current address and redraws its highlight.
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                checkSensorMap[sensorObject.addr] = isChecked
                if (isChecked) {
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    holder.itemView.setBackgroundResource(0)
                }
            }
            if (isAllCheck) {
                // Because the listener is already attached, these forced changes are also written
                // into checkSensorMap.
                holder.checkBox.isChecked = true
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            }
            if (isAllCanCellCheck) {
                holder.checkBox.isChecked = false
                holder.itemView.setBackgroundResource(0)
            }
        }

        inner class TriggerSensorHolder(itemView: View) :
            CustomBaseAdapter<SensorObject, TriggerSensorHolder>.CustomBaseHolder(itemView) {
            /**
             * Views are looked up once when the holder is created and reused across binds.
             */
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_sensor_item_bg: ConstraintLayout =
                itemView.findViewById(R.id.edit_item_with_select_bg)
            val tv_offline_text: TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select: ConstraintLayout =
                itemView.findViewById(R.id.ll_offline_layout_with_select)
        }
    }

}
