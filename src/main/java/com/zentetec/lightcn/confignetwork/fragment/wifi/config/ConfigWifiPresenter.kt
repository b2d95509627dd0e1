/*
 * Runs a Wi-Fi scan on a device at a given IP through the repository, then provisions a chosen
 * network, and reports each outcome to the view. A scan request leads to status polling, which
 * re-queries until the status is 2. Result fetching follows, and it re-fetches while the result is
 * -5. Errors end with the view getting an empty list, and each request's disposable goes to
 * addOperatorDisposable.
 */
package com.zentetec.lightcn.confignetwork.fragment.wifi.config

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataRepository
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataSource
import com.zentetec.lightcn.confignetwork.source.bean.NetworkObject

class ConfigWifiPresenter : AbsBasePresenter<ConfigWifiContract.View, ConfigNetDataSource>(
    ConfigNetDataRepository()
), ConfigWifiContract.Presenter {
    override fun start() {

    }

    /**
     * Starts a scan on the device at ip. A non-null reply starts status polling; an error is
     * logged and shown as an empty list.
     */
    override fun startToScanForNetworks(ip: String, action: Int) {
        // The call yields no disposable when baseRepository is null, and the ?.let then registers
        // nothing.
        baseRepository?.startToScanForNetworks(ip, action,
            { response ->
                if (response != null) {
                    startToScanStatus(ip)
                }
            }, {
                LogUtil.d("ConfigNetPresenter $it")
                baseView?.showWifiResult(arrayListOf())
            }
        )?.let { d ->
            addOperatorDisposable(d)
        }
    }

    private fun startToScanStatus(ip: String) {
        // Each non-2 status issues the next query at once, with no delay or count limit, and every
        // query registers its own disposable; a null reply ends polling without telling the view.
        baseRepository?.startToScanStatus(ip, 1, { response ->
            if (response != null) {
                // 状态为2时拉取扫描结果，否则继续查询状态
                if (2 == response.status) {
                    startToScanResult(ip)
                } else {
                    startToScanStatus(ip)
                }
            }
        }, {
            baseView?.showWifiResult(arrayListOf())
        })?.let { d ->
            addOperatorDisposable(d)
        }
    }

    private fun startToScanResult(ip: String) {
        // A result of 0 leads to filtering, -5 to another fetch, and any other value to an empty
        // list; a null reply shows nothing.
        baseRepository?.startToScanResult(ip, 2, { response ->
            if (response != null) {
                // 结果为-5时重新拉取
                if (response.result == -5) {
                    startToScanResult(ip)
                } else if (response.result == 0) {
                    val networks = response.networks
                    // For networks [null, entry with empty SSID, entry "Home"], data becomes
                    // ["Home"].
                    if (networks != null && networks.size > 0) {
                        val data = ArrayList<NetworkObject>()
                        data.clear()
                        for (child in networks) {
                            // Entries that are null or have no SSID are dropped. If none remain,
                            // the view gets an empty list.
                            if (child != null && !child.ssid.isNullOrEmpty()) {
                                data.add(child)
                            }
                        }
                        if (data.size > 0) {
                            baseView?.showWifiResult(data)
                        } else {
                            baseView?.showWifiResult(arrayListOf())
                        }
                    } else {
                        baseView?.showWifiResult(arrayListOf())
                    }
                } else {
                    baseView?.showWifiResult(arrayListOf())
                }
            }
        }, {
            baseView?.showWifiResult(arrayListOf())
        })?.let { addOperatorDisposable(it) }
    }

    override fun startProvision(ip: String, action: Int, ssid: String, pwd: String) {
        // Success needs the reply's "result" member to read as the string "0"; any other reply, or
        // an error, calls showProvisionFail.
        baseRepository?.startProvision(ip, action, ssid, pwd, { response ->
            if (response != null && response["result"].asString == "0") {
                baseView?.showProvisionSuccess(ssid, pwd)
            } else {
                baseView?.showProvisionFail()
            }
        }, { throwable ->
            baseView?.showProvisionFail()
        })?.let { disposable ->
            addOperatorDisposable(disposable)
        }
    }
}
