/*
 * Drives the advanced settings screen: it binds the isEnableAP switch, log export and log
 * clearing, and an endpoint selector shown only to test users, and sends log uploads through
 * AdvancedPresenter. The presenter is created in onCreate, attached in initViews, detached in
 * onDestroyView and destroyed in onDestroy. It answers through uploadFileToCloudResult, which
 * closes the loading dialog opened by the export click. The endpoint choice is stored per user id
 * with PrefLocalUtils and read back for the row's description and for each popup item's check
 * state, defaulting to "Production". The "key_is_now_on_ota" preference is true from onCreate
 * until onDestroy writes it back to false.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.data.bean.AllFwPrepareBean
import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.utils.AppUtils
import com.zentetec.lightcn.common.utils.LinearItemDivider
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.common.utils.PrefLocalUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.settings.GetLatestFwEvent

class AdvancedFragment : BaseFragment(), AdvancedContract.View{

    private var mAllFwPrepareSize: Int = 0
    private val mAllFwPrepareList:ArrayList<AllFwPrepareBean> = ArrayList()

    private var mPresenter: AdvancedPresenter? = null

    /**
     * Only sets the starting state of the test endpoint switch in initViews; nothing in this class
     * changes it afterwards.
     */
    private var isTestEndpoint: Boolean = false//default false

    private var mEndpointAdapter: EndpointAdapter? = null

    /**
     * Built on the first showEndPointWindow call and reused after that; onDestroy dismisses it.
     */
    private var mEndPointWindow: PopupWindow? = null

    private var mContext:Context? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_advanced_settings
    }

    companion object {
        @JvmStatic
        fun newInstance(): AdvancedFragment {
            return AdvancedFragment()
        }
    }

    override fun lazyFetchData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = AdvancedPresenter()
        // Paired with the write of false in onDestroy, so the flag is true only while this
        // fragment exists.
        PrefUtils.writeBoolean("key_is_now_on_ota",true)
    }

    override fun initViews() {
        LogUtil.d("WacUserManager.getInstance().email = "+WacUserManager.getInstance().email)
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.advanced),true)

        // Each lookup here dereferences view with !!, so initViews must run only after the
        // fragment's view exists or it throws.
        this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_setting_sales).setSwitchChecked(WacUserManager.getInstance().isEnableAP)
        this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_test_endpoint).setSwitchChecked(isTestEndpoint)
        // Each toggle writes straight to WacUserManager, with no presenter call or confirmation.
        this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_setting_sales).setSWOnCheckedChangeListener{ _, isChecked ->

            WacUserManager.getInstance().isEnableAP = isChecked
        }

        // Users who are not test users get the endpoint row as GONE, so it takes no space in the
        // layout.
        if(WacUserManager.getInstance().isTestUser){
            this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_test_endpoint).visibility = View.VISIBLE
        }else{
            this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_test_endpoint).visibility = View.GONE
        }

        this@AdvancedFragment.view!!.findViewById<TextView>(R.id.adv_log_export).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                // Writes the app version into the local log before the upload, so the uploaded
                // file records it; the loading dialog stays up until uploadFileToCloudResult
                // dismisses it.
                LogToCloudUtils.saveLogToFile(getString(R.string.app_version)+" = "+ AppUtils.getAppVersionName())
                showLoading(getString(R.string.uploading), null, true)
                mPresenter?.uploadFileToCloud()
            }
        })

        this@AdvancedFragment.view!!.findViewById<TextView>(R.id.adv_log_clear).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                // Deletes the local log file at once, with no confirmation or feedback.
                LogToCloudUtils.deleteFile()
            }
        })

        this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_test_endpoint).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                showEndPointWindow()
            }
        })

        // Shows the endpoint type stored for the current user id, or "Production" when none is
        // stored.
        this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_test_endpoint).
            setDesc(PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)?:"Production")
    }

    private fun showEndPointWindow(){
        // The popup, adapter and list are built only once; later calls just show the same window,
        // so the choices stay fixed at these three names.
        if(mEndPointWindow == null){
            var view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_pop_endpoint,null)
            mEndPointWindow = PopupWindow(requireContext()).apply{
                isFocusable = true
            }
            mEndPointWindow?.contentView = view
            mEndPointWindow?.width = resources.getDimensionPixelSize(R.dimen.x550)
            mEndPointWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            var list = arrayListOf("Production","Beta","Alpha")
            mEndpointAdapter = EndpointAdapter(R.layout.adapter_end_point_item,list)
            view.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview).adapter = mEndpointAdapter
            view.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview).layoutManager = LinearLayoutManager(requireContext())
            view.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview).addItemDecoration(LinearItemDivider(Color.WHITE))
            // On a pick, the type is saved for this user, the row text is updated and the tapped
            // item is checked, which unchecks the other attached rows through the holder listener.
            // A GetLatestFwEvent(true) is then posted and the popup closes if it is showing.
            mEndpointAdapter?.setOnItemClickListener { itemView, itemData, _ ->

                PrefLocalUtils.writeEndpointType(WacUserManager.getInstance().userId ,itemData)
                this@AdvancedFragment.view!!.findViewById<SettingItemView>(R.id.siv_test_endpoint).setDesc(itemData)
                itemView.findViewById<CheckBox>(R.id.cbx_endpoint_type).isChecked = true
                RxBus.post(GetLatestFwEvent(true))
                mEndPointWindow?.let {
                    if(it.isShowing){
                        it.dismiss()
                    }
                }
            }
        }
        var activity: FragmentActivity? = activity
        // Nothing is shown when the fragment has no activity.
        activity?.let { fragmentActivity ->
            var popupWindow:PopupWindow? = mEndPointWindow
            popupWindow?.let{
                val outSize = Point()
                fragmentActivity.windowManager.defaultDisplay.getSize(outSize)
                // Offset from the anchor's left edge is half the leftover screen width; for a 1080
                // px wide screen and a 550 px popup this is (1080 - 550) / 2 = 265.
                val xOff: Int = (outSize.x - it.width) / 2
                it.showAsDropDown(view?.findViewById(R.id.siv_test_endpoint) ,xOff ,0)
            }
        }

    }

    /**
     * Lists endpoint names, each with a checkbox, and keeps at most one of the rows attached to
     * the window checked.
     */
    inner class EndpointAdapter(layoutId: Int, list: List<String>) : CustomBaseAdapter<String, EndpointAdapter.EndpointHolder>(layoutId, list) {

        /**
         * Only the holders attached to the window are kept; the attach and detach callbacks add
         * and remove them, so setUncheckOther touches visible rows only.
         */
        private var mListHolder :MutableList<EndpointHolder> = ArrayList()

        override fun onViewAttachedToWindow(holder: EndpointHolder) {
            super.onViewAttachedToWindow(holder)
            mListHolder.add(holder)
        }

        override fun onViewDetachedFromWindow(holder: EndpointHolder) {
            super.onViewDetachedFromWindow(holder)
            mListHolder.remove(holder)
        }

        override fun onCreateCustomViewHolder(view: View): EndpointHolder = EndpointHolder(view)

        override fun onBindCustomViewHolder(vh: EndpointHolder, name: String) {
            // Reads the stored type on each bind, so rows follow the preference written by the
            // item click; setting isChecked true here also fires the holder listener and unchecks
            // the other attached rows.
            val type = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)?:"Production"
            vh.cbxType.isChecked = type == name
            vh.typeName.text = name
        }

        /**
         * Clears every attached holder except the given one; detached rows are left alone and get
         * their state again from onBindCustomViewHolder.
         */
        private fun setUncheckOther(endpointHolder: EndpointHolder){
            mListHolder.forEach {
                if(endpointHolder != it){
                    it.cbxType.isChecked = false
                }
            }
        }
        inner class EndpointHolder(itemView: View) : CustomBaseAdapter<String, EndpointHolder>.CustomBaseHolder(itemView) {
             val typeName: TextView
             val cbxType: CheckBox
            init {
                typeName =  itemView.findViewById(R.id.tv_endpoint_type)
                cbxType = itemView.findViewById(R.id.cbx_endpoint_type)
                // Direct taps on the checkbox are ignored, so its state changes only through
                // binding or the item click listener.
                cbxType.isClickable = false
                cbxType.setOnCheckedChangeListener { _, isChecked ->
                    if(isChecked){setUncheckOther(this)}
                }
            }
        }
    }

    override fun getlatestFWSuccess(getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean) {
    }

    override fun getlatestFWFail(isJustdownload: Boolean) {
    }

    /**
     * The presenter passes true on success and false on an upload error; this closes the loading
     * dialog, writes the outcome to the local log, then shows one of three messages.
     */
    override fun uploadFileToCloudResult(isComplete: Boolean) {
        dismissLoading()
        LogUtil.d("uploadFileToCloudResult: isComplete =" + isComplete)

        val str = "uploadFileToCloud response isComplete = $isComplete"
        LogToCloudUtils.saveLogToFile(str)
        if (isComplete) {
            showMsgDialog(getString(R.string.STRUT),
                getString(R.string.msg_upload_log_success),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }, null)
        } else {
            var context = context

            // A failure with no context, or with a working network, shows the generic upload
            // error; only a failure with a context and no network shows the network-unavailable
            // message.
            if (context == null || NetUtils.isNetworkAvailable(context)) {
                showMsgDialog(getString(R.string.STRUT),
                    getString(R.string.msg_upload_log_error),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    }, null)
            } else {
                showMsgDialog(context.getString(R.string.STRUT),
                    context.getString(com.zentetec.lightcn.common.R.string.com_msg_network_unavailable),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    }, null)
            }
        }

    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view is detached here; the presenter lives on until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys and drops the presenter, closes the popup if it is open, clears the list and
        // resets the flag set in onCreate.
        mPresenter?.destroy()
        mPresenter = null
        mEndPointWindow?.dismiss()
        mAllFwPrepareList.clear()
        PrefUtils.writeBoolean("key_is_now_on_ota",false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Held from onAttach until onDetach clears it.
        this@AdvancedFragment.mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        this@AdvancedFragment.mContext = null
    }
}
