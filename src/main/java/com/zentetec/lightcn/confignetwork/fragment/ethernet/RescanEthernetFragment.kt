/*
 * Lets the user type an IP address into four fields to add a CPU, or go back to the Ethernet scan.
 * Connect joins the trimmed fields with dots, shows a cancelable loading indicator and passes the
 * address to the presenter's checkCpuWithIP. The answer comes back through showIpValid, which
 * opens the CPU name page for that IP, or through showIpInvalid, which shows a toast. The
 * presenter is created in onCreate, attached in initViews, detached in onDestroyView, then
 * destroyed and dropped in onDestroy.
 */
package com.zentetec.lightcn.confignetwork.fragment.ethernet

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity

class RescanEthernetFragment: BaseFragment() , RescanEthernetContract.View{

  companion object {
    @JvmStatic
    fun newInstance() = RescanEthernetFragment().apply {
      arguments = Bundle().apply {

      }
    }
  }

  /**
   * This is non-null only from onCreate to onDestroy, and calls through ?. do nothing outside that
   * span.
   */
  private var mPresenter: RescanEthernetContract.Presenter? = null

  override fun getLayoutId(): Int = R.layout.fragment_rescan_ethernet

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mPresenter = RescanEthernetPresenter()
    arguments?.let {

    }
  }

  override fun initViews() {
    initToolbar()
    mPresenter?.attach(this)

    val btnRightNow = findView(R.id.btn_rescan_ethernet_right_now) as Button

    val etIp1 = findView(R.id.et_rescan_ethernet_ip1) as EditText
    val etIp2 = findView(R.id.et_rescan_ethernet_ip2) as EditText
    val etIp3 = findView(R.id.et_rescan_ethernet_ip3) as EditText
    val etIp4 = findView(R.id.et_rescan_ethernet_ip4) as EditText

    val btnConnect = findView(R.id.btn_rescan_ethernet_connect) as Button

    btnRightNow.setOnClickListener(object : OnSingleClickListener() {
      override fun onSingleClick(v: android.view.View) {
        if (activity is ConfigNetworkActivity) {
          activity?.supportFragmentManager?.popBackStack()
          (activity as ConfigNetworkActivity).gotoScanEthernetPage()
        }
      }
    })

    btnConnect.setOnClickListener(object : OnSingleClickListener() {
      override fun onSingleClick(v: android.view.View) {
        // connect IP address
        val ip1 = etIp1.text.toString().trim()
        val ip2 = etIp2.text.toString().trim()
        val ip3 = etIp3.text.toString().trim()
        val ip4 = etIp4.text.toString().trim()
        if (ip1.isNotEmpty() && ip2.isNotEmpty() && ip3.isNotEmpty() && ip4.isNotEmpty()) {
          val ipAddress = "$ip1.$ip2.$ip3.$ip4"
          // The loading indicator is dismissed in showIpValid and in showIpInvalid.
          showLoading(isCanceled = true)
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

  /** view */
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
    // This pairs with the attach in initViews, and the presenter itself is kept until onDestroy.
    mPresenter?.detach()
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter?.destroy()
    mPresenter = null
  }

  override fun lazyFetchData() {
  }
}
