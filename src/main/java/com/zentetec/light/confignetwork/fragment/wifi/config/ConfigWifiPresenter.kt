/*
 * Turns the repository's device calls into view callbacks for the Wi-Fi setup screen. A scan is a
 * chain: start it, poll its status until the status is 2, then fetch the results, fetching again
 * while the result is -5. Each step starts the next from its success callback. Repository errors
 * and unexpected result codes end as an empty list in showWifiResult. Provisioning and IP checks
 * map a null response or an error onto the fail or invalid callback.
 */
package com.zentetec.light.confignetwork.fragment.wifi.config

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.confignetwork.source.ConfigNetDataSource
import com.zentetec.light.confignetwork.source.bean.NetworkObject

class ConfigWifiPresenter : AbsBasePresenter<ConfigWifiContract.View, ConfigNetDataSource>(
    ConfigNetDataRepository()
), ConfigWifiContract.Presenter {


    override fun startToScanForNetworks(ip: String, action: Int) {
        baseRepository?.startToScanForNetworks(ip, action,
            { response ->
                //发起扫描
                if (response != null)
                    // Scan status is polled only after a non-null start response; errors are
                    // logged and shown as an empty list.
                    startToScanStatus(ip)
            },{ e ->
                LogUtil.d("ConfigNetPresenter $e")
                // An empty list makes the view fall back to its network list page with no entries.
                baseView?.showWifiResult(ArrayList())
            })
    }

    private fun startToScanStatus(ip: String) {
        baseRepository?.startToScanStatus(ip, 1,
            { response ->
                response?.run {
                    // Status 2 means the scan is done; anything else polls again at once with no
                    // delay. A null response ends the loop without notifying the view; an error
                    // is shown as an empty list.
                    if (2 == status) {
                        //扫描完成，取结果
                        startToScanResult(ip)
                    } else {
                        //循环查询扫描完成的命令
                        startToScanStatus(ip);
                    }
                }
            }, {
                baseView?.showWifiResult(ArrayList())
            })
    }

    private fun startToScanResult(ip: String) {

        baseRepository?.startToScanResult(ip, 2,
            { resultObject ->
                resultObject?.run {
                    // The -5 code refetches immediately with no delay, 0 delivers the results, and
                    // any other code gives an empty list.
                    if (result == -5) {
                        //还没有完成扫描，再次获取
                        startToScanResult(ip)
                    } else if (result == 0) {
                        //将结果显示到view上边
                        val list = ArrayList<NetworkObject> ()
                        networks?.let {
                            if (it.isNotEmpty()) {
                                list.clear()
                                it.forEach { networkObject ->
                                    networkObject?.run {
                                        // Null entries and entries with a null or empty SSID are
                                        // dropped; for example, SSIDs A, empty and null leave only
                                        // A.
                                        if (this.ssid?.isNotEmpty() == true) {
                                            list.add(this);
                                        }
                                    }
                                }

                                // Named networks are shown here; the empty case is shown below.
                                if (list.isNotEmpty()) {
                                    baseView?.showWifiResult(list);
                                }
                            }
                        }
                        // Together with the call above, the view gets exactly one list: the
                        // filtered one when it has entries, otherwise an empty one.
                        if (list.isEmpty()) {
                            baseView?.showWifiResult(list)
                        }
                    } else {
                        baseView?.showWifiResult(ArrayList())
                    }
                }
            }, {
                baseView?.showWifiResult(ArrayList())
            })
    }

    /**
     * The view receives the SSID and password that were sent plus the raw response; the view, not
     * this method, checks the response's result field.
     */
    override fun startProvision(ip: String, action: Int, ssid: String, pwd: String) {
        baseRepository?.startProvision(ip, action, ssid, pwd,
            {
                if (it != null) {
                    baseView?.showProvisionSuccess(ssid, pwd, it)
                } else {
                    baseView?.showProvisionFail()
                }

            },
            {
                baseView?.showProvisionFail()
            })
    }

    /**
     * showRescan is passed straight through, so the caller decides how an unreachable IP is
     * reported.
     */
    override fun checkCpuWithIP(ip: String, showRescan: Boolean) {

        baseRepository?.checkIpAddress(ip,
            {
                if (it != null) {
                    baseView?.showIpValid(ip)
                } else {
                    baseView?.showIpInvalid(showRescan)
                }
            },
            {
                baseView?.showIpInvalid(showRescan)
            }

        )
    }

    override fun start() {

    }


}
