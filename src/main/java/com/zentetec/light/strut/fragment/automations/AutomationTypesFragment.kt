/*
 * Shows the list of automation types and opens the chosen flow in the host AutomationActivity. On
 * first setup it asks the presenter for the sensor address list, then reads those sensors one at a
 * time. Each reply, success or failure, removes its address and starts a read of the new head of
 * the list, until the list is empty. Readings are not used beyond driving this chain.
 */
package com.zentetec.light.strut.fragment.automations

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity

const val TAG_AUTOMATION_TYPES = "AutomationTypesFragment"


class AutomationTypesFragment : BaseFragment(), AutoSensorConstract.View {
    /**
     * This is set only when the host is an AutomationActivity; otherwise the type entries do
     * nothing on click.
     */
    private var mAutomationActivity: AutomationActivity? = null

    private var mPresenter: AutoSensorConstract.Presenter? = null
    private val mListAddress: MutableList<Int> = mutableListOf()

    /**
     * The flag is set in onCreate and cleared on the first initViews, so the sensor list is
     * fetched once per onCreate even if initViews runs again.
     */
    private var isFirstCreate = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_automation_types
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isFirstCreate = true

        mPresenter = AutoSensorPresenter()

        arguments
    }

    override fun initViews() {

        // The presenter is attached on each initViews call but detached only in onDestroy.
        mPresenter?.attach(this)

        initToolBar()
        showUIByver()

        requireView().findViewById<ConstraintLayout>(R.id.cl_automation_types_standard).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mAutomationActivity?.startAutomationStandard(-1)
            }

        })
        requireView().findViewById<ConstraintLayout>(R.id.cl_automation_types_occupancy).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mAutomationActivity?.startAutomationOccupy(-1)
            }

        })
        requireView().findViewById<ConstraintLayout>(R.id.cl_automation_types_light).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mAutomationActivity?.startAutomationLight(-1)
            }

        })

        if (isFirstCreate){
            isFirstCreate = false
            mPresenter?.getSensorList()
        }
    }

    override fun getSensorListSuccess(addressList: List<Int>?) {
        mListAddress.clear()

        if (!addressList.isNullOrEmpty()){
            mListAddress.addAll(addressList)

            // Only the first address is read now; the rest follow one by one from the read
            // callbacks.
            mPresenter?.readSensor(mListAddress[0])
        }
    }

    override fun getSensorListFail() {

    }

    override fun readSensorSuccess(address: Int, readResponse: SensorReadResponse) {
        // remove takes the element, not an index, and drops only its first occurrence. With [5, 7,
        // 5], the reads go 5, 7, 5 and the list then ends empty.
        if(mListAddress.contains(address)){
            mListAddress.remove(address)
        }

        if(mListAddress.isNotEmpty()){
            mPresenter?.readSensor(mListAddress[0])
        }
    }

    /**
     * A failed read advances the chain the same way as a success, so one bad sensor does not stall
     * the rest.
     */
    override fun readSensorFail(address: Int) {
        LogUtil.d("Failed to read sensor, address=$address")
        if(mListAddress.contains(address)){
            mListAddress.remove(address)
        }

        if(mListAddress.isNotEmpty()){
            mPresenter?.readSensor(mListAddress[0])
        }
    }

    override fun lazyFetchData() {
        
    }

    private fun showUIByver(){
        requireView().findViewById<ConstraintLayout>(R.id.cl_automation_types_occupancy).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_automation_types_light).visibility = View.VISIBLE
    }

    private fun initToolBar(){
        setToolbarTitle(getString(R.string.automation_types), true)
    }

    companion object{
        @JvmStatic
        fun newInstance(): AutomationTypesFragment{
            val fragment = AutomationTypesFragment()
            return fragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Once the list is empty, a late read callback starts no further read.
        mListAddress.clear()

        mPresenter?.detach()
        mPresenter?.destroy()
        mPresenter = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity){
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

}
