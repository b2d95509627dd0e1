/*
 * Defines the contract between a presenter that scans for networks and provisions network
 * credentials at a given ip and action, and a view that receives the scan list and the
 * provisioning outcome.
 */
package com.zentetec.lightcn.confignetwork.fragment.wifi.config

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.confignetwork.source.bean.NetworkObject

interface ConfigWifiContract {
    interface Presenter : BasePresenter<View> {
        fun startToScanForNetworks(ip: String, action: Int)
        fun startProvision(ip: String, action: Int, ssid: String, pwd: String)
    }

    interface View : BaseView {
        fun showWifiResult(networksList: ArrayList<NetworkObject>)
        fun showProvisionSuccess(ssid: String, pwd: String)
        fun showProvisionFail()
    }
}
