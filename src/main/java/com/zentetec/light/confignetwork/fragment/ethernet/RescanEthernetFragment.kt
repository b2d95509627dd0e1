/*
 * Lets the user enter an IP in four separate fields and confirm it, or jump back to scanning. On
 * connect, the fields are joined, a loading dialog is shown and RescanEthernetPresenter checks the
 * address. The outcome returns through showIpValid or showIpInvalid, which dismiss the loading and
 * either navigate to the CPU-name page or toast an error. The presenter is created in onCreate,
 * attached in initViews, detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.light.confignetwork.fragment.ethernet

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity

import kotlin.jvm.JvmStatic

class RescanEthernetFragment : BaseFragment(), RescanEthernetContract.View {
    private var mPresenter: RescanEthernetContract.Presenter? = null
    override fun getLayoutId(): Int = R.layout.fragment_rescan_ethernet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = RescanEthernetPresenter()
        arguments?.run {
        }
    }

    override fun initViews() {
        initToolbar()
        // Attaching before the listeners are set means any click that calls checkCpuWithIP already
        // has a view to report to.
        mPresenter?.attach(this)
        val btnScanRightNow = findView(R.id.btn_rescan_ethernet_right_now) as Button
        val etIP1 = findView(R.id.et_rescan_ethernet_ip1) as EditText
        val etIP2 = findView(R.id.et_rescan_ethernet_ip2) as EditText
        val etIP3 = findView(R.id.et_rescan_ethernet_ip3) as EditText
        val etIP4 = findView(R.id.et_rescan_ethernet_ip4) as EditText
        val btnConnect = findView(R.id.btn_rescan_ethernet_connect) as Button
        btnScanRightNow.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                // Navigation only happens when hosted by ConfigNetworkActivity; the top back stack
                // entry is popped before the scan page is requested.
                if (activity is ConfigNetworkActivity) {
                    (activity?.supportFragmentManager)?.popBackStack()
                    (activity as ConfigNetworkActivity).gotoScanEthernetPage()
                }
            }

        })
        btnConnect.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                val ip1 = etIP1.text.toString().trim()
                val ip2 = etIP2.text.toString().trim()
                val ip3 = etIP3.text.toString().trim()
                val ip4 = etIP4.text.toString().trim()
                if (ip1.isNotEmpty() && ip2.isNotEmpty() && ip3.isNotEmpty() && ip4.isNotEmpty()) {
                    val ipAddress = "$ip1.$ip2.$ip3.$ip4"
                    // The loading stays up until showIpValid or showIpInvalid dismisses it.
                    showLoading(null, null, true)
                    mPresenter?.checkCpuWithIP(ipAddress)
                } else {
                    toastMsg(getString(R.string.net_please_enter_full_ip_address))
                }
            }
        })
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.net_add_strut_cpu), true)
    }

    override fun lazyFetchData() {}

    /**
     * The safe cast skips navigation when the host is not ConfigNetworkActivity.
     */
    override fun showIpValid(ip: String) {
        dismissLoading()
        (activity as? ConfigNetworkActivity)?.gotoCpuNameEthernetPage(ip)
    }

    override fun showIpInvalid() {
        dismissLoading()
        toastMsg(getString(R.string.net_the_ip_address_invalid))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here matches attach in initViews, since views are recreated independently of
        // the fragment.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is destroyed and released only when the fragment itself goes away.
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        /**
         * Creates a new instance with empty arguments.
         * @return RescanEthernetFragment
         */
        @JvmStatic
        fun newInstance(): RescanEthernetFragment {
            val args = Bundle().apply {
            }
            val fragment = RescanEthernetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
