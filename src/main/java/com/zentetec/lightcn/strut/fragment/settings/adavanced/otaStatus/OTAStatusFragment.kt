/*
 * Shows firmware update status as two lists, CPU items and DCM items, filled by polling
 * OTAStatusPresenter. initViews attaches the presenter, binds each adapter to its backing list,
 * shows loading and posts mRunnable for 5 s later; the runnable hides loading and starts
 * mCountDownTimer, whose ticks call getAllOTAStatus. Replies arrive in showOTAStatusResult, which
 * refreshes the lists and counts the replies AllFwOTAUtils reports as over: the first sends a
 * local broadcast with two success flags, and the fifth stops polling and leaves the screen.
 * onDestroy stops the timer and the pending runnable.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced.otaStatus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.data.bean.AllOTAStatusBean
import com.zentetec.lightcn.common.data.bean.AllOTAStatusResponse
import com.zentetec.lightcn.common.utils.AllFwOTAUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2

/**
 * OTAStatusFragment
 */

class OTAStatusFragment : BaseFragment(), OTAStatusContract.View {
    private var mPresenter: OTAStatusPresenter? = null
    private val TAG = TAG_OTASTATUS_FRAGMENT
    private var mActivity: SettingsActivity2? = null


    /**
     * The adapters are built on these same list objects, so showOTAStatusResult updates rows by
     * clearing and refilling them in place, never by replacing the lists.
     */
    private val mDCMListItems = ArrayList<AllOTAStatusBean>()
    private val mCPUListItems = ArrayList<AllOTAStatusBean>()


    private var mAllOTAStatusCPUAdapter: AllOTAStatusCPUAdapter? = null
    private var mAllOTAStatusDCMAdapter: AllOTAStatusDCMAdapter? = null

    /**
     * Incremented on every timer tick and only written to the log.
     */
    private var mCountNum=0
    /**
     * Number of replies that AllFwOTAUtils.isGetStatusOver accepted; a value of 1 triggers the
     * broadcast and 5 or more closes the screen.
     */
    private var mIsGetStatusOverNum = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = OTAStatusPresenter()
        mIsGetStatusOverNum=0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ota_status
    }

    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * Runs once, 5 s after initViews; mCountDownTimer is read when this runs, not when the lambda
     * is created, so the timer's later declaration in the class does not matter.
     */
    var mRunnable = Runnable {
        dismissLoading()
        mCountDownTimer?.start()
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        mAllOTAStatusCPUAdapter = AllOTAStatusCPUAdapter(
            layoutId = R.layout.item_layout_all_ota_status_cpu,
            list = mCPUListItems
        )
        mAllOTAStatusDCMAdapter = AllOTAStatusDCMAdapter(
            layoutId = R.layout.item_layout_all_ota_status_dcm_new,
            list = mDCMListItems
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_cpu).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_cpu).adapter =
            mAllOTAStatusCPUAdapter
        mAllOTAStatusCPUAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_dcm).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_ota_status_dcm).adapter =
            mAllOTAStatusDCMAdapter
        mAllOTAStatusDCMAdapter?.notifyDataSetChanged()
        Log.d(TAG, "initViews: start countdown")
        showLoading(null, null)
        // The first status request waits for this delay plus the timer start, and the loading
        // indicator stays up until then.
        mHandler.postDelayed(mRunnable, 5000L)
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.system_update), true)
    }

    override fun lazyFetchData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_ota_status, container, false
        )
    }

    /**
     * DCM rows show a bean's name and status in two TextViews, while the CPU adapter below shows
     * the same two fields as a SettingItemView's name and desc.
     */
    inner class AllOTAStatusDCMAdapter(layoutId: Int, list: ArrayList<AllOTAStatusBean>) :
        CustomBaseAdapter<AllOTAStatusBean, AllOTAStatusDCMAdapter.AllOTAStatusDCMHolder>(
            layoutId, list
        ) {

        override fun onCreateCustomViewHolder(view: android.view.View): AllOTAStatusDCMAdapter.AllOTAStatusDCMHolder {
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
            CustomBaseHolder(itemView) {
            var itemName = itemView.findViewById<TextView>(R.id.tv_all_ota_status_dcm_name)
            var itemDes = itemView.findViewById<TextView>(R.id.tv_all_ota_status_dcm_des)
        }
    }

    inner class AllOTAStatusCPUAdapter(layoutId: Int, list: ArrayList<AllOTAStatusBean>) : CustomBaseAdapter<AllOTAStatusBean, AllOTAStatusCPUAdapter.AllOTAStatusCPUHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: android.view.View): AllOTAStatusCPUHolder {
            return AllOTAStatusCPUHolder(view)
        }

        override fun onBindCustomViewHolder(addCPUitemHolder: AllOTAStatusCPUHolder, allOTAStatusBean: AllOTAStatusBean) {
            addCPUitemHolder.item.name = allOTAStatusBean.name
            addCPUitemHolder.item.desc = allOTAStatusBean.status
        }

        inner class AllOTAStatusCPUHolder(itemView: android.view.View) : CustomBaseHolder(itemView) {
            var item = itemView.findViewById<SettingItemView>(R.id.siv_all_ota_status_cpu)
        }
    }

    /**
     * Synchronized on the fragment so overlapping replies cannot interleave their list updates and
     * counter increments.
     */
    @Synchronized
    override fun showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse) {
        // Replies that arrive when the fragment is not added, has no context or has no
        // SettingsActivity2 host are dropped entirely, including the counting below.
        if (isAdded && context != null && mActivity != null) {
            // A list is replaced only when the reply has at least one entry for it; an empty reply
            // leaves the previous rows on screen.
            if (AllFwOTAUtils.getCPUList(allOTAStatusResponse).size > 0) {
                mCPUListItems.clear()
                mCPUListItems.addAll(AllFwOTAUtils.getCPUList(allOTAStatusResponse))
            }
            if (AllFwOTAUtils.getFixturesList(allOTAStatusResponse).size > 0) {
                mDCMListItems.clear()
                mDCMListItems.addAll(AllFwOTAUtils.getFixturesList(allOTAStatusResponse))
            }
            // Each reply judged over adds one; if every reply every 3 s is over, the broadcast
            // goes out on the first and the screen closes on the fifth, roughly four intervals
            // (about 12 s) later.
            if (AllFwOTAUtils.isGetStatusOver(allOTAStatusResponse)) {
                mIsGetStatusOverNum++
                var isIotmSuccess = false
                var isSCMSuccess = false
                var ccmStatus = allOTAStatusResponse.ccmStatus
                if (ccmStatus != null) {
                    val iotmStatus: Int? = ccmStatus.iotmStatus
                    val scmStatus: Int? = ccmStatus.scmStatus
                    if (iotmStatus != null) {
                        if (iotmStatus == 1) {
                            isIotmSuccess = true
                        }
                    }
                    if (scmStatus != null) {
                        if (scmStatus == 1) {
                            isSCMSuccess = true
                        }
                    }
                }
                // Tested for exactly 1, so later over-replies never send the broadcast again.
                if (mIsGetStatusOverNum == 1) {
                    val localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getContext())
                    val intent = Intent()
                    intent.action = "com.zentetec.lightcn.action.SYSTEM_UPDATE_SUCCESS"
                    intent.putExtra(INTENT_IOTM_IS_SUCCESS, isIotmSuccess)
                    intent.putExtra(INTENT_SCM_IS_SUCCESS, isSCMSuccess)
                    localBroadcastManager.sendBroadcast(intent)
                }

                // Cancelling before onBackPressed keeps further ticks from requesting status while
                // the screen is leaving.
                if (mIsGetStatusOverNum >= 5) {
                    mCountDownTimer?.cancel()
                    mActivity?.onBackPressed()
                }
            }

            // Adapters are notified only for non-empty lists, which after the checks above means
            // the list holds rows from this reply or an earlier one.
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

    override fun showOTAStatusFail() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    companion object {
        @JvmStatic
        fun newInstance(): OTAStatusFragment {
            return OTAStatusFragment()
        }
    }


    /**
     * Stops both sources of requests: the timer is cancelled and nulled and the pending runnable
     * is removed, so it cannot start the timer again, and with mPresenter null a late tick does
     * nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mHandler.removeCallbacks(mRunnable)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a SettingsActivity2 host is kept; under any other host mActivity stays null and
        // every reply is ignored.
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * 间隔3s倒计时，获取OTA升级状态
     */
    private var mCountDownTimer: CountDownTimer? = object : CountDownTimer(1200000L, 3000L) {
        // 1200000 ms in total at 3000 ms intervals polls for up to 20 minutes, about 400 ticks,
        // unless a fifth over-reply cancels it first.
        override fun onTick(l: Long) {
            LogUtil.d("mCountDownTimer onTick: num=$mCountNum")
            mCountNum++
            mPresenter?.getAllOTAStatus()
        }
        // After the full 20 minutes only the loading indicator is dismissed, and the screen stays
        // open.
        override fun onFinish() {
            dismissLoading()
        }
    }
}
