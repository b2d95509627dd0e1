/*
 * Lists the stored sensors of types 1 and 3 with checkboxes and lets the user pick one. On save it
 * posts the choice as a LightSensorEvent on RxBus and goes back. The selection lives in checkMap,
 * keyed by sensor address: the adapter reads it when binding rows and rewrites it when a checkbox
 * changes, and sendSensorId reads it back. The sensor checked at the start is the address passed
 * to newInstance. Sensors are copied out of Realm sorted by name, so the list does not depend on
 * the Realm staying open.
 */
package com.zentetec.light.strut.fragment.automations.light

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
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.SensorObject
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.fragment.automations.light.event.LightSensorEvent
import com.zentetec.light.strut.utils.ArrayBgUtils
import io.realm.Realm
import kotlin.jvm.JvmStatic

const val ARG_AUTOMATION_LIGHT_SELECT_SENSOR = "SelectSensorFragment"
const val ARG_AUTO_ADDR = "autoAddr"
const val ARG_SENSOR_ADDR = "sensorAddr"

class SelectSensorFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(autoAddr: Int,mLightSensor:Int?)  : SelectSensorFragment {
            return SelectSensorFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_AUTO_ADDR, autoAddr)
                    // Left out when null, so onCreate falls back to -1.
                    mLightSensor?.let {
                        putInt(ARG_SENSOR_ADDR,mLightSensor)
                    }
                }
            }
        }
    }

    private val mAllSensorsList = ArrayList<SensorObject>()
    /**
     * Maps each listed sensor's address to its checked state; sendSensorId reads the selection
     * from here.
     */
    private val checkMap = HashMap<Int, Boolean>()
    /**
     * Row backgrounds, picked by position in a repeating cycle.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    private var autoAddr: Int = -1
    /**
     * Address of the sensor to pre-check, or -1 when none was passed.
     */
    private var mSensorId: Int = -1
    private var mLightSensor: Int? = null
    private var mRealm: Realm? = null
    private var mAdapter: SensorAdapter? = null
    private var mAutomationObject: AutomationObject? = null
    private var mAutomationActivity: AutomationActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_sensors
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            autoAddr = it.getInt(ARG_AUTO_ADDR, -1)
            mSensorId = it.getInt(ARG_SENSOR_ADDR, -1)
        }
        mRealm = Realm.getDefaultInstance()
        mAutomationObject = mRealm?.where(AutomationObject::class.java)?.equalTo("addr", autoAddr)?.findFirst()
        mAutomationObject?.let {
            mLightSensor = it.lightSensor
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                sendSensorId()
            }
        }
        return true
    }

    override fun initViews() {
        initToolbar()
        mAdapter = SensorAdapter(R.layout.adapter_edit_item_with_select, mAllSensorsList)
        view?.findViewById<RecyclerView>(R.id.recycler_view_sensor)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recycler_view_sensor)?.adapter = mAdapter
        // Loads the rows after the adapter is set, so its notifyDataSetChanged reaches the list.
        initData()
        // A row tap toggles its checkbox, which runs the checkbox listener bound in
        // onBindCustomViewHolder.
        mAdapter?.setOnItemClickListener { view, _, _ ->
            val checkBox = view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    /**
     * Takes the address whose checkMap entry is true and that is still in the list. With none, or
     * a non-positive address, it posts a null sensor, which clears the choice in
     * AutomationLightFragment.
     */
    private fun sendSensorId() {
        var id: Int = -1
        checkMap.forEach {
            if (it.value) {
                mAllSensorsList.forEach { sensor ->
                    if (sensor.addr == it.key) {
                        id = it.key
                    }
                }
            }
        }

        if (id > 0) {
            RxBus.post(LightSensorEvent(id))
        } else {
            RxBus.post(LightSensorEvent(null))
        }

        // Leaves through the host activity; nothing happens when the host is not an
        // AutomationActivity.
        mAutomationActivity?.onBackPressed()
    }

    fun initToolbar() {
        setToolbarTitle(getString(R.string.com_automations), true)
    }

    override fun lazyFetchData() {

    }

    private fun initData() {
        clearAllCollection()
        getDataFromDB()
    }

    private fun clearAllCollection() {
        mAllSensorsList.clear()
        checkMap.clear()
    }

    fun getDataFromDB() {
        // Reopens Realm if it was closed and cleared in onDestroy.
        mRealm = mRealm ?: Realm.getDefaultInstance()
        mAllSensorsList.clear()
        mRealm?.let {
            val sensorObjects = it.copyFromRealm(it.where(SensorObject::class.java).findAll().sort("name"))
            sensorObjects?.let { sensors ->
                for (sensor in sensors) {
                    // only sensor types 1 and 3 can be chosen
                    if (sensor.type == 1 || sensor.type == 3) {
                        mAllSensorsList.add(sensor)
                        // Every listed sensor gets an entry, which is false unless it is the
                        // pre-selected address.
                        checkMap[sensor.addr] = false
                        if (mSensorId == sensor.addr)
                            checkMap[sensor.addr] = true
                    }
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        mAdapter = null
        mRealm?.close()
        mRealm = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    inner class SensorAdapter(layoutId: Int, list: ArrayList<SensorObject>)
        : CustomBaseAdapter<SensorObject, SensorAdapter.AutoLightSensorHolder>(layoutId, list) {

        /**
         * Maps the current row position to its checkbox.
         */
        private val cbMap = HashMap<Int, CheckBox>()
        /**
         * Every bound row view, so setAllCheckFalse can clear all highlight backgrounds.
         */
        private val allItemView = ArrayList<View>()
        override fun onCreateCustomViewHolder(view: View): AutoLightSensorHolder {
            return AutoLightSensorHolder(view)
        }

        override fun onBindCustomViewHolder(holder: AutoLightSensorHolder, sensorObject: SensorObject) {
            // For example, if mArrayBgs held 3 drawables, positions 0, 3 and 6 would share the
            // first one.
            val position = holder.adapterPosition % mArrayBgs.size
            holder.light_group_item_bg.setBackgroundResource(mArrayBgs[position])
            // Offline sensors hide the checkbox and disable the row.
            if (!sensorObject.isOnline) {
                holder.ll_offline_layout_with_select.visibility = View.VISIBLE
                holder.tv_offline_text.visibility = View.VISIBLE
                holder.itemCheckBox.visibility = View.GONE
                holder.itemView.isEnabled = false
            } else {
                holder.ll_offline_layout_with_select.visibility = View.GONE
                holder.tv_offline_text.visibility = View.GONE
                holder.itemCheckBox.visibility = View.VISIBLE
                holder.itemView.isEnabled = true
            }
            holder.itemName.text = sensorObject.name
            var ischeck = false
            if (checkMap.containsKey(sensorObject.addr))
                ischeck = checkMap[sensorObject.addr]!!
            // Removed before setting the checked state, so the listener left from this view's
            // earlier binding, which belongs to another sensor, does not fire and rewrite
            // checkMap.
            holder.itemCheckBox.setOnCheckedChangeListener(null)
            holder.itemCheckBox.isChecked = ischeck
            if (holder.itemCheckBox.isChecked)
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            else
                holder.itemView.setBackgroundResource(0)
            // Drops the entry left by this checkbox's earlier position before storing it under the
            // current one, so each checkbox appears under only one position.
            cbMap.entries.removeAll { it.value === holder.itemCheckBox }
            cbMap[holder.adapterPosition] = holder.itemCheckBox
            allItemView.add(holder.itemView)
            // Clears every checkbox, background and checkMap entry first. Then, if this box became
            // checked, it re-checks only this position and marks only this sensor, so unchecking
            // leaves nothing selected.
            holder.itemCheckBox.setOnCheckedChangeListener { _, isChecked ->
                setAllCheckFalse()
                if (isChecked) {
                    setOneCheck(holder.adapterPosition, sensorObject)
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
            }
        }

        private fun setAllCheckFalse() {
            for (item in allItemView)
                item.setBackgroundResource(0)
            for ((_, cb) in cbMap)
                cb.isChecked = false
            for ((addr, _) in checkMap.iterator())
                checkMap[addr] = false
        }

        /**
         * Checks only the box stored at position, and sets checkMap true only for the matching
         * address.
         */
        private fun setOneCheck(position: Int, sensor: SensorObject) {
            for ((pos, cb) in cbMap)
                cb.isChecked = pos == position
            for ((addr, _) in checkMap.iterator())
                checkMap[addr] = sensor.addr == addr

        }

        /**
         * Looks up the row's views once, when the holder is created.
         */
        inner class AutoLightSensorHolder(itemView: View)
            : CustomBaseAdapter<SensorObject, SensorAdapter.AutoLightSensorHolder>.CustomBaseHolder(itemView) {
            var itemName = itemView.findViewById<TextView>(R.id.tv_edit_item_with_select_name)
            var itemCheckBox = itemView.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            var light_group_item_bg = itemView.findViewById<ConstraintLayout>(R.id.edit_item_with_select_bg)
            val tv_offline_text: TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select: ConstraintLayout = itemView.findViewById(R.id.ll_offline_layout_with_select)
        }
    }
}
