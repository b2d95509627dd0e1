/*
 * Declares both sides of the Wi-Fi setup screen: the presenter takes a device IP, plus an action
 * code for scans and provisioning, and reports each outcome through the matching View callback.
 */
package com.zentetec.light.confignetwork.fragment.wifi.config

import com.google.gson.JsonObject
import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.confignetwork.source.bean.NetworkObject

/**
 * 此处减少一级，即可配网的操作全都在此interface内
 */
interface ConfigWifiContract {

    interface Presenter : BasePresenter<View> {
        fun startToScanForNetworks(ip: String, action: Int);
        fun startProvision(ip: String, action: Int, ssid: String, pwd: String);
        /**
         * showRescan defaults to false, so a failed check reports an invalid IP unless the caller
         * asks for the rescan page instead.
         */
        fun checkCpuWithIP(ip: String, showRescan: Boolean = false)
    }

    interface View : BaseView {
        fun showWifiResult(networksList: ArrayList<NetworkObject>);
        fun showProvisionSuccess(provisionSsid: String, provisionPwd: String, result: JsonObject);
        fun showProvisionFail();
        fun showIpValid(ip: String);
        fun showIpInvalid(showRescan : Boolean)
    }
}
