/*
 * Shows the automation type choices and forwards a tap to the hosting AutomationActivity. On its
 * first initViews after onCreate it asks for the sensor address list, then reads the sensors one
 * at a time, each callback dropping the answered address and reading the new head. A failed list
 * request is ignored, and no loading state is shown.
 */
package com.zentetec.lightcn.strut.fragment.automations

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity

class AutomationTypesFragment : BaseFragment(), AutoSensorConstract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_automation_types
    }

    private var mAutomationActivity: AutomationActivity? = null
    /**
     * Set in onCreate and cleared on the first initViews, so the sensor scan runs once per
     * fragment instance and not each time the views are set up.
     */
    private var isFirstCreate = false
    private var mPresenter: AutoSensorConstract.Presenter? = null
    /**
     * Addresses still waiting to be read; the head is always the next one requested.
     */
    private val mListAddress = mutableListOf<Int>()

    companion object {
        @JvmStatic
        fun newInstance(): AutomationTypesFragment {
            return AutomationTypesFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstCreate = true
        mPresenter = AutoSensorPresenter()
        arguments?.run {
        }
    }

    override fun initViews() {
        mPresenter?.attach(this)
        initToolBar()
        showUIByver()
        view?.run {
            findViewById<ConstraintLayout>(R.id.cl_automation_types_standard)?.setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // -1 is passed where AutomationsFragment passes a stored automation's addr.
                    mAutomationActivity?.startAutomationStandard(-1)
                }

            })

            findViewById<ConstraintLayout>(R.id.cl_automation_types_occupancy)?.setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mAutomationActivity?.startAutomationOccupy(-1)
                }

            })

            findViewById<ConstraintLayout>(R.id.cl_automation_types_light)?.setOnClickListener(object :
                OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mAutomationActivity?.startAutomationLight(-1)
                }

            })
        }


        if (isFirstCreate) {
            isFirstCreate = false
            mPresenter?.getSensorList()
        }
    }

    override fun getSensorListSuccess(addressList: MutableList<Int>?) {
        mListAddress.clear()
        // A null or empty list leaves mListAddress empty and starts no read.
        addressList?.run {
            if (isNotEmpty()) {
                mListAddress.addAll(addressList)
                mPresenter?.readSensor(mListAddress[0])
            }
        }
    }

    override fun getSensorListFail() {

    }

    override fun readSensorSuccess(address: Int, readResponse: SensorReadResponse) {
        if (mListAddress.contains(address)) {
            // remove matches by value, not index, and drops only the first copy; with [5, 5, 7],
            // address 5 is read twice.
            mListAddress.remove(address)
        }
        // Example: [5, 7] reads 5, drops it, reads 7, drops it, and stops on the empty list.
        if (mListAddress.isNotEmpty()) {
            mPresenter?.readSensor(mListAddress[0])
        }
    }

    override fun readSensorFail(address: Int) {
        LogUtil.d("Failed to read sensor, address=$address")
        if (mListAddress.contains(address)) {
            mListAddress.remove(address)
        }
        // A failed read advances the queue like a success, so one failing sensor does not stop the
        // rest.
        if (mListAddress.isNotEmpty()) {
            mPresenter?.readSensor(mListAddress[0])
        }
    }

    private fun showUIByver() {
        view?.run {
            findViewById<ConstraintLayout>(R.id.cl_automation_types_occupancy)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_automation_types_light)?.visibility = View.VISIBLE
        }
    }

    private fun initToolBar() {
        setToolbarTitle(getString(R.string.automation_types), true)
    }

    override fun lazyFetchData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mListAddress.clear()
        mPresenter?.detach()
        mPresenter?.destroy()
        // Nulled so any later callback's readSensor call through mPresenter?. does nothing.
        mPresenter = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            // Only an AutomationActivity host is kept; under any other host the type taps do
            // nothing.
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }
}
