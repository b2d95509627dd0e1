/*
 * Shows the sensors of one kind, light or occupancy, from the local database, and refreshes them
 * by reading every address the presenter reports, one at a time. A fetch is started lazily or by a
 * swipe, and it asks the presenter for the address list. showList queues the addresses and reads
 * the first one. Each read result, success or failure, removes its address and reads the next.
 * When the queue is empty, the list reloads from the database and the loading indicators clear.
 * The presenter is created in onCreate, attached in initViews, detached with the view and
 * destroyed with the fragment.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors

import android.os.Bundle
import androidx.annotation.StringDef
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.realmObject.SensorObject
import com.zentetec.lightcn.common.utils.SensorDbUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import com.zentetec.lightcn.strut.adapter.SensorAdapter
import kotlinx.android.synthetic.main.fragment_light_sensor.*

private const val ARG_SENSOR_LIST_TYPE = "sensor_list_type"

class SensorListFragment : BaseFragment(),
    SensorContract.View, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Null when no argument was given; then the toolbar shows the occupancy title and only type 3
     * sensors are listed.
     */
    private var mType: String? = null
    private var mPresenter: SensorContract.Presenter<SensorContract.View>? = null
    private var mAdapter: SensorAdapter? = null
    /**
     * Addresses still to read in the current refresh; the head is always the next read.
     */
    private val mListAddress = mutableListOf<Int>()
    /**
     * Handed to the adapter in initViews; getDataFromDB clears and refills this same list and then
     * notifies the adapter.
     */
    private val mListSensors = mutableListOf<SensorObject>()

    /**
     * Limits newInstance's type argument to these two constants for lint; the code compares them
     * with mType by plain string equality.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(value = [SensorListType.OCCUPANCY, SensorListType.LIGHT])
    annotation class SensorListType {
        companion object {
            const val OCCUPANCY = "Occupancy"
            const val LIGHT = "Light"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_light_sensor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_SENSOR_LIST_TYPE)
        }
        mPresenter = SensorPresenter()
    }

    override fun initViews() {
        initToolbar()
        // Paired with detach in onDestroyView.
        mPresenter?.attach(this)
        mAdapter = SensorAdapter(mListSensors)
        recycler_view_sensor.adapter = mAdapter
        recycler_view_sensor.layoutManager = LinearLayoutManager(context)
        swipe_refresh_sensor.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list matches the database each time the fragment returns
        // to the foreground.
        getDataFromDB()
    }

    fun initToolbar(){
        if(mType == SensorListType.LIGHT){
            setToolbarTitle(getString(R.string.photo_sensors), true)
        }else{
            setToolbarTitle(getString(R.string.occupancy_sensors), true)
        }
    }

    override fun lazyFetchData() {
        // The loading dialog is dismissed by showList with no addresses, showListFail, showError,
        // or the end of the read queue.
        showLoading(getString(R.string.loading), null, true)
        mPresenter?.getSensorList()
    }

    private fun getDataFromDB() {
        mListSensors.clear()
        // Sensors of type 3 are listed for both light and occupancy
        mListSensors.addAll(SensorDbUtils.getSensors(3))
        // For example, LIGHT lists the type 3 sensors followed by the type 2 sensors, and
        // OCCUPANCY lists type 3 followed by type 1.
        if(mType == SensorListType.LIGHT){
            mListSensors.addAll(SensorDbUtils.getSensors(2))
        }else if(mType == SensorListType.OCCUPANCY){
            mListSensors.addAll(SensorDbUtils.getSensors(1))
        }
        mAdapter?.notifyDataSetChanged()
        // The listener is set again on every reload; a click opens the info screen with the
        // sensor's addr and the current list type.
        mAdapter?.setOnItemClickListener { _, sensor, _ ->
            SettingsActivity.startSensorInfo(context, sensor.addr, mType)
        }
    }

    override fun onRefresh() {
        // A swipe refresh runs the same chain as lazyFetchData but without the loading dialog.
        mPresenter?.getSensorList()
    }

    override fun showError() {
        dismissLoading()
        swipe_refresh_sensor.isRefreshing = false
    }

    override fun showList(addressList: List<Int>?) {
        // Clears the queue first, so a new list replaces any addresses left from an earlier
        // refresh; a list of [5, 7] queues both and reads 5.
        mListAddress.clear()
        if (addressList.isNullOrEmpty()) {
            dismissLoading()
            swipe_refresh_sensor.isRefreshing = false
        } else {
            mListAddress.addAll(addressList)
            mPresenter?.readSensor(mListAddress[0])
        }
    }

    override fun showListFail() {
        dismissLoading()
        swipe_refresh_sensor.isRefreshing = false
    }

    override fun showRead(address: Int, readResponse: SensorReadResponse) {
        // remove takes the element, not an index, and drops its first occurrence; for a queue of
        // [5, 7], reading 5 leaves [7], and reading 7 empties it and triggers the reload.
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNotEmpty()){
            mPresenter?.readSensor(mListAddress[0])
        }else{
            getDataFromDB()
            dismissLoading()
            swipe_refresh_sensor.isRefreshing = false
        }
    }

    override fun showReadFail(address: Int) {
        // A failed read is dequeued like a successful one, so one unreachable address does not
        // stop the rest from being read.
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        if (mListAddress.isNotEmpty()){
            mPresenter?.readSensor(mListAddress[0])
        }else{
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
        // Destroyed and released only here, because the fragment may outlive its view between
        // onDestroyView and onDestroy.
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
}
