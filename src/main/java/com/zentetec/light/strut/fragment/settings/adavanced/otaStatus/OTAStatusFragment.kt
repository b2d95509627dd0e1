/*
 * Shows OTA progress for CPU and DCM firmware in two RecyclerViews, polling the presenter while
 * the screen is up. initViews attaches the presenter, binds the adapters to the shared item lists
 * and shows loading. Five seconds later mRunnable hides loading and starts a CountDownTimer that
 * calls getAllOTAStatus on each tick. Each result refreshes the lists. On the first finished
 * response the fragment sends a local SYSTEM_UPDATE_SUCCESS broadcast, and on the fifth it closes
 * the screen. onDestroy cancels the timer and any pending runnable, so no polling outlives the
 * fragment.
 */
package com.zentetec.light.strut.fragment.settings.adavanced.otaStatus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.data.bean.AllOTAStatusBean
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import java.util.ArrayList

/**
 * These key names match the literal extras put on the update broadcast, so receivers can read the
 * flags with them.
 */
const val INTENT_SCM_IS_SUCCESS = "isSCMSuccess"
const val INTENT_IOTM_IS_SUCCESS = "isIOTMSuccess"
const val TAG_OTASTATUS_FRAGMENT = "OTAStatusFragment"

class OTAStatusFragment : BaseFragment(), OTAStatusContract.View {
    private val TAG = "OTAStatusFragment"
    private val mDCMListItems = ArrayList<AllOTAStatusBean>()
    private val mCPUListItems = ArrayList<AllOTAStatusBean>()
    private var mAllOTAStatusDCMAdapter: AllOTAStatusDCMAdapter? = null
    private var mAllOTAStatusCPUAdapter: AllOTAStatusCPUAdapter? = null
    private var mActivity: SettingsActivity2? = null
    private var mPresenter: OTAStatusPresenter? = null
    /**
     * Counts responses that isGetStatusOver reports as finished. A count of 1 triggers the
     * broadcast and 5 closes the screen. It is reset only in onCreate.
     */
    private var mIsGetStatusOverNum: Int = 0
    /**
     * The handler is bound to the main looper, so mRunnable runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = OTAStatusPresenter()
        mIsGetStatusOverNum = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ota_status
    }

    override fun lazyFetchData() {

    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        mAllOTAStatusCPUAdapter =
            AllOTAStatusCPUAdapter(R.layout.item_layout_all_ota_status_cpu, mCPUListItems)
        mAllOTAStatusDCMAdapter = AllOTAStatusDCMAdapter(
            R.layout.item_layout_all_ota_status_dcm_new,
            mDCMListItems
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_cpu).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_cpu).adapter =
            mAllOTAStatusCPUAdapter
        // Both lists are still empty here; rows appear once the first status result fills them.
        mAllOTAStatusCPUAdapter?.notifyDataSetChanged()

        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_dcm).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_dcm).adapter =
            mAllOTAStatusDCMAdapter
        mAllOTAStatusDCMAdapter?.notifyDataSetChanged()
        Log.d(TAG, "initViews: start countdown")
        showLoading(null, null)
        // Polling starts only after this 5 second delay, when mRunnable dismisses the loading
        // indicator.
        mHandler.postDelayed(mRunnable, 5000L)


    }


    private fun initToolbar() {
        setToolbarTitle(getString(R.string.system_update), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ota_status, container, false)
    }

    override fun showOTAStatusFail() {
    }

    @Synchronized
    override fun showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse) {
        if (isAdded) {
            if (context != null) {
                // mActivity is set only when the host is SettingsActivity2, so under any other
                // host every result is ignored.
                if (mActivity != null) {
                    // A list is replaced only when the new data is non-empty; an empty result
                    // keeps the previous rows on screen.
                    if (AllFwOTAUtils.getCPUList(allOTAStatusResponse).size > 0) {
                        mCPUListItems.clear()
                        mCPUListItems.addAll(AllFwOTAUtils.getCPUList(allOTAStatusResponse))
                    }

                    if (AllFwOTAUtils.getFixturesList(allOTAStatusResponse).size > 0) {
                        mDCMListItems.clear()
                        mDCMListItems.addAll(AllFwOTAUtils.getFixturesList(allOTAStatusResponse))
                    }

                    if (AllFwOTAUtils.isGetStatusOver(allOTAStatusResponse)) {
                        mIsGetStatusOverNum++

                        var isIOTMSuccess = false
                        var isSCMSuccess = false
                        // If CCMStatus is null, both flags stay false. Only a status value of 1
                        // counts as success.
                        allOTAStatusResponse.CCMStatus?.run {
                            if (this.IOTMStatus == 1) {
                                isIOTMSuccess = true
                            }

                            if (this.SCMStatus == 1) {
                                isSCMSuccess = true
                            }
                        }

                        // Only the first finished status is broadcast
                        if (mIsGetStatusOverNum == 1) {
                            val intent = LocalBroadcastManager.getInstance(BaseApplication.getContext())
                            val intentUpdate = Intent()
                            intentUpdate.action = "com.zentetec.light.action.SYSTEM_UPDATE_SUCCESS"
                            intentUpdate.putExtra("isIOTMSuccess", isIOTMSuccess)
                            intentUpdate.putExtra("isSCMSuccess", isSCMSuccess)
                            intent.sendBroadcast(intentUpdate)
                        }
                        // For example, if five successive polls all report finished, the first
                        // sends the broadcast and the fifth stops polling and leaves the screen.
                        if (mIsGetStatusOverNum >= 5) {
                            mCountDownTimer?.cancel()
                            mActivity?.onBackPressed()
                        }

                    }

                    // Adapters are notified only when their list holds rows.
                    if (mCPUListItems.isNotEmpty()) {
                        LogUtil.d("CPUAdapter notifyDataSetChanged")
                        mAllOTAStatusCPUAdapter?.notifyDataSetChanged()
                    }

                    if (mDCMListItems.isNotEmpty()) {
                        LogUtil.d("DCMAdapter notifyDataSetChanged")
                        mAllOTAStatusDCMAdapter?.notifyDataSetChanged()
                    }


                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached with the view but kept until onDestroy, which destroys it.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        // Removing the callback stops a still-pending mRunnable from starting the timer after
        // destruction.
        mHandler.removeCallbacks(mRunnable)

    }

    /**
     * This counter is used only in the tick log message.
     */
    private var mCountNum = 0
    var mRunnable: Runnable = Runnable {
        dismissLoading()
        mCountDownTimer?.start()
    }

    // Polls the OTA status every 3 seconds for up to 20 minutes
    private var mCountDownTimer: CountDownTimer? = object : CountDownTimer(1200000, 3000) {
        // CountDownTimer fires its first tick right after start() and then every 3000 ms, so
        // 1,200,000 ms allows about 400 status requests.
        override fun onTick(millisUntilFinished: Long) {

            LogUtil.d("mCountDownTimer onTick: num=${mCountNum++}")
            mPresenter?.getAllOTAStatus()
        }

        override fun onFinish() {
            // When the timer runs out, the loading indicator is hidden but the screen stays open.
            dismissLoading()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    /**
     * Clearing mActivity makes later status results do nothing.
     */
    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }


    companion object {
        @JvmStatic
        fun newInstance() = OTAStatusFragment()
    }

    /**
     * Shows each CPU entry as a SettingItemView, with the bean's name as the title and its status
     * as the description.
     */
    inner class AllOTAStatusCPUAdapter(layoutId: Int, list: ArrayList<AllOTAStatusBean>) :
        CustomBaseAdapter<AllOTAStatusBean, AllOTAStatusCPUAdapter.AllOTAStatusCPUHolder>(
            layoutId,
            list
        ) {

        override fun onCreateCustomViewHolder(view: View): AllOTAStatusCPUHolder? {
            return AllOTAStatusCPUHolder(view)
        }

        override fun onBindCustomViewHolder(
            addCPUitemHolder: AllOTAStatusCPUHolder,
            allOTAStatusBean: AllOTAStatusBean
        ) {
            addCPUitemHolder.item.name = allOTAStatusBean.name
            addCPUitemHolder.item.desc = allOTAStatusBean.status
        }

        inner class AllOTAStatusCPUHolder(itemView: android.view.View) :
            CustomBaseAdapter<AllOTAStatusBean, AllOTAStatusCPUAdapter.AllOTAStatusCPUHolder>.CustomBaseHolder(
                itemView
            ) {
            var item: SettingItemView = itemView.findViewById(R.id.siv_all_ota_status_cpu)

        }
    }

    /**
     * Shows each DCM entry as two TextViews, one for the name and one for the status.
     */
    inner class AllOTAStatusDCMAdapter(layoutId: Int, list: ArrayList<AllOTAStatusBean>) :
        CustomBaseAdapter<AllOTAStatusBean, AllOTAStatusDCMAdapter.AllOTAStatusDCMHolder>(
            layoutId,
            list
        ) {

        override fun onCreateCustomViewHolder(view: View): AllOTAStatusDCMHolder? {
            return AllOTAStatusDCMHolder(view)
        }

        override fun onBindCustomViewHolder(
            addDCMitemHolder: AllOTAStatusDCMHolder,
            allOTAStatusBean: AllOTAStatusBean
        ) {
            addDCMitemHolder.itemName.text = allOTAStatusBean.name
            addDCMitemHolder.itemDes.text = allOTAStatusBean.status
        }

        inner class AllOTAStatusDCMHolder(itemView: android.view.View) :
            CustomBaseAdapter<AllOTAStatusBean, AllOTAStatusDCMAdapter.AllOTAStatusDCMHolder>.CustomBaseHolder(
                itemView
            ) {
            var itemName: TextView = itemView.findViewById(R.id.tv_all_ota_status_dcm_name)
            var itemDes: TextView = itemView.findViewById(R.id.tv_all_ota_status_dcm_des)

        }
    }
}
