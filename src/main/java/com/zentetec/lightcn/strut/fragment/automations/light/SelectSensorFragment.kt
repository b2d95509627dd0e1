/*
 * Lists the light sensors stored in Realm, keeps one selected, and hands the choice back to the
 * automation editor. getDataFromDB copies the sensors of type 1 or 3, sorted by name, into
 * mAllSensorsList and fills checkMap, keyed by sensor address, marking the sensor passed as
 * sensorAddr. SensorAdapter draws each row and rewrites checkMap as checkboxes change, tracking
 * the bound checkboxes by position in cbMap. The save action reads checkMap, posts a
 * LightSensorEvent with the chosen address or null, and closes the screen through the activity's
 * back handling.
 */
package com.zentetec.lightcn.strut.fragment.automations.light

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

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.realmObject.SensorObject
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.fragment.automations.light.event.LightSensorEvent
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

import io.realm.Realm

const val ARG_AUTOMATION_LIGHT_SELECT_SENSOR = "SelectSensorFragment"
const val ARG_AUTO_ADDR = "autoAddr"
const val ARG_SENSOR_ADDR = "sensorAddr"

class SelectSensorFragment : BaseFragment() {
    private var mAutomationObject: AutomationObject? = null
    private var mRealm: Realm? = null
    private var mAdapter: SensorAdapter? = null
    private val mAllSensorsList = ArrayList<SensorObject>()
    /**
     * Selection state per sensor address; the adapter and sendSensorId both read it, so the
     * selection survives row recycling.
     */
    private val checkMap = HashMap<Int, Boolean>()
    private var autoAddr = -1
    /**
     * Stays -1 when no sensor was passed, which leaves every checkMap entry false.
     */
    private var mSensorId = -1
    private var mLightSensor: Int? = null
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    private var mAutomationActivity: AutomationActivity? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_all_sensors
    }

    override fun lazyFetchData() {
    }

    companion object {
        @JvmStatic
        fun newInstance(autoAddr: Int, mLightSensor: Int?): SelectSensorFragment {
            return SelectSensorFragment().apply {
                arguments = Bundle().apply {
                    putInt("autoAddr", autoAddr)
                    // A null sensor leaves sensorAddr out, so onCreate reads -1.
                    mLightSensor?.let { putInt("sensorAddr", it) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            autoAddr = it.getInt("autoAddr", -1)
            // These keys match the ones newInstance writes; "autoAddr" is read with the same -1
            // default.
            mSensorId = it.getInt("sensorAddr", -1)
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

        requireView().findViewById<RecyclerView>(R.id.recycler_view_sensor).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_sensor).adapter = mAdapter
        initData()
        // Toggling the checkbox fires its change listener, so a row click selects the same way a
        // checkbox tap does.
        mAdapter?.setOnItemClickListener { view, _, _ ->
            val checkBox = view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    private fun sendSensorId() {
        // -1 stays as the result when nothing is checked.
        var addr = -1
        checkMap.entries.forEach {
            // A checked address is taken only if that sensor is in the list; if more than one
            // entry were true, the one visited last in the map's iteration would win.
            if (it.value) {
                mAllSensorsList.forEach { member ->
                    if (member.addr == it.key) {
                        addr = it.key
                    }

                }
            }
        }

        // An address of 0 or below is posted as null, which leaves the editor's sensor row empty.
        if (addr > 0) {
            RxBus.post(LightSensorEvent(addr))
        } else {
            RxBus.post(LightSensorEvent(null))
        }
        // The event is posted before going back, so the editor's subscriber has the new sensor
        // when it shows again.
        mAutomationActivity?.onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    private fun initData() {
        clearAllCollection()
        getDataFromDB()
    }

    private fun clearAllCollection() {
        mAllSensorsList.clear()
        checkMap.clear()
    }

    fun initToolbar() {
        setToolbarTitle(getString(R.string.com_automations), true)
    }

    fun getDataFromDB() {
        if (mRealm == null) mRealm = Realm.getDefaultInstance()
        // Cleared again here, because getDataFromDB is public and may run without initData.
        mAllSensorsList.clear()
        mRealm?.let { realm ->
            realm.copyFromRealm(realm.where(SensorObject::class.java).findAll().sort("name"))
                    .let {
                        it.forEach {
                            // Only types 1 and 3 are offered; sensors of any other type get
                            // neither a row nor a checkMap entry.
                            if (it.type == 1 || it.type == 3) {
                                mAllSensorsList.add(it)
                                checkMap[it.addr] = false
                                // Preselects the sensor passed in, so reopening the picker shows
                                // the current choice.
                                if (mSensorId == it.addr) {
                                    checkMap[it.addr] = true
                                }

                            }
                        }
                    }
        }
        // The adapter is created before initData runs in initViews, so this refresh reaches it.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        mAdapter = null
        // Closes the Realm instance opened in onCreate or getDataFromDB.
        mRealm?.close()
        mRealm = null
    }

    /**
     * An inner class, so rows read and write the fragment's checkMap and mArrayBgs directly.
     */
    inner class SensorAdapter(layoutId: Int, list: ArrayList<SensorObject>) : CustomBaseAdapter<SensorObject, SensorAdapter.AutoLightSensorHolder>(layoutId, list) {

        /**
         * Holds the checkbox bound at each adapter position, so visible rows can be checked or
         * unchecked without a rebind.
         */
        private val cbMap = HashMap<Int, CheckBox>()
        /**
         * Gains the item view on every bind, so setAllCheckFalse can clear the selected background
         * from all bound rows.
         */
        private val allItemView = ArrayList<View>()

        override fun onCreateCustomViewHolder(view: View): AutoLightSensorHolder {
            return AutoLightSensorHolder(view)
        }

        override fun onBindCustomViewHolder(holder: AutoLightSensorHolder, sensorObject: SensorObject) {
            // Backgrounds cycle by position: with 4 drawables, position 5 uses index 1.
            val imageIndex = holder.adapterPosition % mArrayBgs.size
            holder.light_group_item_bg.setBackgroundResource(mArrayBgs[imageIndex])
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
            // A sensor with no checkMap entry shows unchecked.
            val checked = if (checkMap.containsKey(sensorObject.addr)) checkMap[sensorObject.addr]!! else false
            // The old listener is removed before setting isChecked, so restoring a recycled row's
            // state does not run the selection logic.
            holder.itemCheckBox.setOnCheckedChangeListener(null)
            holder.itemCheckBox.isChecked = checked

            if (holder.itemCheckBox.isChecked) {
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                holder.itemView.setBackgroundResource(0)
            }

            // A recycled checkbox may still be mapped to its old position; removing that entry
            // keeps each checkbox under one position only.
            cbMap.entries.removeAll { it.value === holder.itemCheckBox }
            cbMap[holder.adapterPosition] = holder.itemCheckBox
            allItemView.add(holder.itemView)
            // Any change clears every row; if the box turned on, only this sensor is then marked
            // in checkMap and this position's box is checked.
            holder.itemCheckBox.setOnCheckedChangeListener { _, isChecked ->
                setAllCheckFalse()

                if (isChecked) {
                    setOneCheck(holder.adapterPosition, sensorObject)
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
            }
        }

        // Set all the checkboxes to unchecked state
        private fun setAllCheckFalse() {
            allItemView.forEach { it.setBackgroundResource(0) }
            cbMap.forEach { _, checkbox -> checkbox.isChecked = false }
            checkMap.forEach { (key, _) -> checkMap[key] = false }
        }

        // Set the item specified in "which" to be checked.
        private fun setOneCheck(which: Int, item: SensorObject) {
            // Checkboxes are matched by position, and checkMap entries by sensor address.
            cbMap.forEach { key, value -> value.isChecked = key == which }
            checkMap.forEach { (key, _) -> checkMap[key] = item.addr == key }
        }

        inner class AutoLightSensorHolder(itemView: View) : CustomBaseHolder(itemView) {
            var itemName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            var itemCheckBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            var light_group_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
            val tv_offline_text: TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select: ConstraintLayout = itemView.findViewById(R.id.ll_offline_layout_with_select)
        }
    }


}
