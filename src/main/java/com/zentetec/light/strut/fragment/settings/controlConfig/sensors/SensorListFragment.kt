/*
 * Lists one sensor category, chosen by a type argument, from the local database and refreshes it
 * from the device through the presenter. A lazy load or a swipe asks for the address list;
 * showList then starts a chain in which each read reply removes its address and requests the next,
 * and only an empty queue reloads the database list and clears both loading indicators. The
 * presenter is attached in initViews, detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.sensors

import android.os.Bundle
import androidx.annotation.StringDef
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.realmObject.SensorObject
import com.zentetec.light.common.utils.SensorDbUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.adapter.SensorAdapter
import kotlinx.android.synthetic.main.fragment_light_sensor.*

private const val ARG_SENSOR_LIST_TYPE = "sensor_list_type"

class SensorListFragment : BaseFragment(), SensorContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null when no argument was given; the toolbar then shows the occupancy title and only type 3
     * sensors load.
     */
    private var mType: String? = null

    private var mPresenter: SensorContract.Presenter<SensorContract.View>? = null

    /**
     * Addresses still to read in the current refresh; the head is the next one requested.
     */
    private val mListAddress = mutableListOf<Int>()

    /**
     * Shared with the adapter and refilled in place, so the adapter's reference stays valid.
     */
    private val mListSensors = mutableListOf<SensorObject>()

    private var mAdapter: SensorAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_light_sensor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { mType = it.getString(ARG_SENSOR_LIST_TYPE) }
        mPresenter = SensorPresenter()
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        mAdapter = SensorAdapter(mListSensors)
        recycler_view_sensor.adapter = mAdapter
        recycler_view_sensor.layoutManager = LinearLayoutManager(context)
        swipe_refresh_sensor.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        getDataFromDB()
    }

    fun initToolbar() {
        if (mType == SensorListType.LIGHT) {
            setToolbarTitle(getString(R.string.photo_sensors), true)
        } else {
            setToolbarTitle(getString(R.string.occupancy_sensors), true)
        }
    }

    override fun lazyFetchData() {
        showLoading(getString(R.string.loading), null, true)
        mPresenter?.getSensorList()
    }

    private fun getDataFromDB() {
        mListSensors.clear()
        // Type 3 sensors appear in both lists; LIGHT adds type 2 and OCCUPANCY adds type 1.
        mListSensors.addAll(SensorDbUtils.getSensors(3))
        if (mType == SensorListType.LIGHT) {
            mListSensors.addAll(SensorDbUtils.getSensors(2))
        } else if (mType == SensorListType.OCCUPANCY) {
            mListSensors.addAll(SensorDbUtils.getSensors(1))
        }
        mAdapter?.notifyDataSetChanged()
        // The click opens the sensor info screen with the tapped sensor's address and this list's
        // type.
        mAdapter?.setOnItemClickListener { _, sensor, _ ->
            SettingsActivity.startSensorInfo(context, sensor!!.addr, mType)
        }
    }

    override fun onRefresh() {
        mPresenter?.getSensorList()
    }

    override fun showError() {
        dismissLoading()
        swipe_refresh_sensor.isRefreshing = false
    }

    override fun showList(addressList: List<Int>?) {
        mListAddress.clear()
        // A null or empty list ends the refresh without reloading the database list.
        if (addressList?.isNotEmpty() == true) {
            mListAddress.addAll(addressList)
            mPresenter?.readSensor(mListAddress[0])
        } else {
            dismissLoading()
            swipe_refresh_sensor.isRefreshing = false
        }
    }

    override fun showListFail() {
        dismissLoading()
        swipe_refresh_sensor.isRefreshing = false
    }

    // Sensors are read one at a time; the list is reloaded from the DB once all are done.
    override fun showRead(address: Int, readResponse: SensorReadResponse) {
        // remove takes the element, not an index: with [5, 7], a reply for 5 leaves [7] and 7 is
        // read next.
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNotEmpty()) {
            mPresenter?.readSensor(mListAddress[0])
        } else {
            getDataFromDB()
            dismissLoading()
            swipe_refresh_sensor.isRefreshing = false
        }
    }

    /**
     * Failure advances the queue like success, so one unreachable sensor does not stall the rest.
     */
    override fun showReadFail(address: Int) {
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNotEmpty()) {
            mPresenter?.readSensor(mListAddress[0])
        } else {
            getDataFromDB()
            dismissLoading()
            swipe_refresh_sensor.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mListAddress.clear()
        mListSensors.clear()
        mPresenter?.destroy()
        mPresenter = null
        mAdapter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(@SensorListType type: String) =
            SensorListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SENSOR_LIST_TYPE, type)
                }
            }
    }

    /**
     * StringDef is a lint check only; any string still passes at runtime.
     */
    @Retention
    @StringDef(SensorListType.OCCUPANCY, SensorListType.LIGHT)
    annotation class SensorListType {
        companion object {
            const val OCCUPANCY: String = "Occupancy"
            const val LIGHT: String = "Light"
        }
    }
}
