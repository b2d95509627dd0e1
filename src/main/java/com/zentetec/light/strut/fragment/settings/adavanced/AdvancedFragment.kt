/*
 * Runs the advanced settings page. An access-point switch writes WacUserManager.isEnableAP
 * directly, and a log row exports the log to the cloud through AdvancedPresenter. Another log row
 * deletes the local log file. Test users also see an endpoint row that opens a popup listing
 * Production, Beta and Alpha. Picking one stores the name per user in PrefLocalUtils, updates the
 * row label and posts GetLatestFwEvent(true) on RxBus. The preference key_is_now_on_ota is true
 * from onCreate until onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.adavanced

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.data.bean.AllFwPrepareBean
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.AppUtils
import com.zentetec.light.common.utils.LinearItemDivider
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.settings.GetLatestFwEvent

const val TAG_ADVANCED_FRAGMENT = "AdvancedFragment"

/**
 * Description: Advanced page
 */
class AdvancedFragment : BaseFragment(), AdvancedContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_advanced_settings

    private var mPresenter: AdvancedPresenter? = null

    private val mAllFwPrepareList: ArrayList<AllFwPrepareBean> = arrayListOf()

    private var mAllFwPrepareSize: Int = 0

    /**
     * Holds the context only between onAttach and onDetach, and is null otherwise.
     */
    private var mContext: Context? = null

    private var mEndpointAdapter: EndpointAdapter? = null
    /**
     * The popup and its adapter are built lazily on the first tap on the endpoint row, then reused
     * for later taps.
     */
    private var mEndPointWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = AdvancedPresenter()
        // Set for the whole fragment lifetime and reset to false in onDestroy.
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
    }

    override fun initViews() {
        LogUtil.d("WacUserManager.getInstance().email = ${WacUserManager.getInstance().email}")
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.advanced), true)
        requireView().findViewById<SettingItemView>(R.id.siv_setting_sales)
            .setSwitchChecked(WacUserManager.getInstance().isEnableAP)
        requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint).setSwitchChecked(isTestEndpoint)

        // Each toggle is written straight to WacUserManager, with no confirmation or presenter
        // round trip.
        requireView().findViewById<SettingItemView>(R.id.siv_setting_sales).setSWOnCheckedChangeListener { _, isChecked ->
            WacUserManager.getInstance().isEnableAP = isChecked
        }

        // The endpoint selector is only visible to test users, and for other users it takes no
        // layout space.
        if (WacUserManager.getInstance().isTestUser) {
            requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint).visibility = View.VISIBLE
        } else {
            requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.adv_log_export).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // A line with the app version is written to the log before uploading, so the
                // uploaded log records which build produced it.
                LogToCloudUtils.saveLogToFile("${getString(R.string.app_version)} = ${AppUtils.getAppVersionName()}")
                // The loading indicator is dismissed in uploadFileToCloudResult, whatever the
                // outcome.
                showLoading(getString(R.string.uploading), null, true)
                mPresenter?.uploadFileToCloud()
            }
        })

        requireView().findViewById<TextView>(R.id.adv_log_clear).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                LogToCloudUtils.deleteFile()
            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    showEndPointWindow()
                }
            })
        // Shows the endpoint name stored for the current user, falling back to "Production" just
        // as onBindCustomViewHolder does, so label and checkbox agree.
        requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint)
            .setDesc(PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId) ?: "Production")

    }

    private fun showEndPointWindow() {
        if (mEndPointWindow == null) {
            val popupView: View =
                LayoutInflater.from(requireContext()).inflate(R.layout.layout_pop_endpoint, null)
            mEndPointWindow = PopupWindow(requireContext()).apply {
                // Focusable so the popup takes input focus while it is shown.
                isFocusable = true
            }
            mEndPointWindow?.contentView = popupView
            mEndPointWindow?.width = resources.getDimensionPixelSize(R.dimen.x550)
            mEndPointWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // These exact strings are what get stored and later compared in
            // onBindCustomViewHolder, so renaming one leaves earlier stored choices matching no
            // row.
            val list = arrayListOf("Production", "Beta", "Alpha")
            mEndpointAdapter = EndpointAdapter(R.layout.adapter_end_point_item, list)
            popupView.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview).adapter =
                mEndpointAdapter
            popupView.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview).layoutManager =
                LinearLayoutManager(requireContext())
            popupView.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview)
                .addItemDecoration(LinearItemDivider(Color.WHITE))
            mEndpointAdapter?.setOnItemClickListener { view, name, position ->
                val userId = WacUserManager.getInstance().userId
                PrefLocalUtils.writeEndpointType(userId, name)

                requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint).setDesc(name)
                // Checking this box fires the holder's checked listener, which unchecks every
                // other attached row, giving single selection.
                view.findViewById<CheckBox>(R.id.cbx_endpoint_type).isChecked = true

                // The event is posted after the new endpoint is already saved, so any subscriber
                // reading PrefLocalUtils sees the new choice.
                RxBus.post(GetLatestFwEvent(true))

                mEndPointWindow?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }
        }
        activity?.let { activity ->
            mEndPointWindow?.let { endPointWindow ->
                val outMetrics = Point()
                val windowManager: WindowManager = activity.windowManager
                windowManager.defaultDisplay.getSize(outMetrics)
                val narrowerX: Int =
                    (outMetrics.x - endPointWindow.getWidth())
                endPointWindow.showAsDropDown(
                    requireView().findViewById<SettingItemView>(R.id.siv_test_endpoint),
                    narrowerX / 2, 0
                )
            }

        }
    }

    override fun getlatestFWFail(isJustdownload: Boolean) {

    }

    override fun getlatestFWSuccess(getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean) {

    }

    override fun uploadFileToCloudResult(isComplete: Boolean) {
        // Loading is dismissed before any dialog so the two never overlap.
        dismissLoading()
        LogUtil.d("uploadFileToCloudResult: isComplete =" + isComplete)
        // The outcome is appended to the same log file that was just uploaded.
        LogToCloudUtils.saveLogToFile("uploadFileToCloud response isComplete = $isComplete")

        if (isComplete) {
            showMsgDialog(getString(R.string.WAC_STRUT),
                getString(R.string.msg_upload_log_success),
                DialogInterface.OnClickListener { di, i ->
                    di.dismiss()
                }, null)
        } else {
            // The context null check keeps requireContext from throwing when the fragment is
            // detached. A failure with no network gets its own message.
            if (context != null && !NetUtils.isNetworkAvailable(requireContext())) {
                showMsgDialog(
                    requireContext().getString(R.string.WAC_STRUT),
                    requireContext().getString(com.zentetec.light.common.R.string.com_msg_network_unavailable),
                    DialogInterface.OnClickListener { di, i ->
                        di.dismiss()
                    }, null
                )
                // Returning here ensures only one dialog is shown for a failed upload.
                return
            }
            showMsgDialog(getString(R.string.WAC_STRUT),
                getString(R.string.msg_upload_log_error),
                DialogInterface.OnClickListener { di, i ->
                    di.dismiss()
                }, null)
        }
    }


    override fun checkFwDownloadOver(isJustdownload: Boolean){

    }

    override fun lazyFetchData() {
    }

    companion object {
        @JvmStatic
        fun newInstance(): AdvancedFragment {
            return AdvancedFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        // Dismissing the popup here prevents it from outliving the fragment if it is still open.
        mEndPointWindow?.dismiss()
        mAllFwPrepareList.clear()
        PrefUtils.writeBoolean("key_is_now_on_ota", false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Lists endpoint names with a checkbox each and keeps at most one attached row checked.
     */
    inner class EndpointAdapter(layoutId: Int, list: MutableList<String>) :
        CustomBaseAdapter<String, EndpointAdapter.EndpointHolder>(layoutId, list) {
        /**
         * Holds only holders currently attached to the window. Detached rows are dropped and get
         * their checked state back from preferences when rebound.
         */
        private val mListHolder = mutableListOf<EndpointHolder>()

        override fun onViewAttachedToWindow(holder: EndpointHolder) {
            super.onViewAttachedToWindow(holder)
            mListHolder.add(holder)
        }

        override fun onViewDetachedFromWindow(holder: EndpointHolder) {
            super.onViewDetachedFromWindow(holder)
            mListHolder.remove(holder)
        }

        override fun onCreateCustomViewHolder(view: View): EndpointHolder {
            return EndpointHolder(view)
        }

        override fun onBindCustomViewHolder(vh: EndpointHolder, name: String) {
            // Every bind rereads the stored endpoint, so recycled or reattached rows always
            // reflect the saved choice rather than stale checkbox state.
            var type = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId) ?: "Production"
            vh.cbxType.isChecked = type == name
            vh.typeName.text = name
        }

        /**
         * Unchecks every attached holder except the one passed in.
         */
        private fun setUncheckOther(endpointHolder: EndpointHolder) {
            mListHolder.forEach { holder ->
                if (endpointHolder != holder)
                    holder.cbxType.isChecked = false
            }
        }

        inner class EndpointHolder(itemView: View) : CustomBaseHolder(itemView) {
            val typeName: TextView =
                itemView.findViewById(R.id.tv_endpoint_type)
            val cbxType: CheckBox = itemView.findViewById<CheckBox>(R.id.cbx_endpoint_type).apply {
                // Not clickable, so the user cannot toggle the box directly; it is only checked
                // from the item click handler.
                isClickable = false
            }

            init {
                val holder: EndpointHolder = this
                // Only a change to checked triggers the sweep. Unchecking the others fires this
                // listener with false, so the sweep does not recurse.
                cbxType.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        setUncheckOther(holder)
                    }
                }
            }
        }
    }

    private var isTestEndpoint = false

}
