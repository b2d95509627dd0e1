/*
 * Implements the home Presenter on top of a StrutDataRepository created at construction. Each
 * method runs inside getBaseRepository()?.run. When there is no repository, nothing is requested
 * and no View callback fires. Otherwise it makes one repository call with a result lambda and an
 * error lambda, registers the returned disposable through addOperatorDisposable, and maps the
 * outcome to exactly one View callback. List and read methods count a response as success only
 * when it is non-null and its result equals the string "0". A null response, any other result, or
 * the error lambda leads to the matching Fail callback.
 */
package com.zentetec.lightcn.strut.fragment.home

import com.google.gson.Gson
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.realmObject.DeviceObject
import com.zentetec.lightcn.common.utils.LogUtil

class HomePresenter : HomeContract.Presenter(StrutDataRepository()) {
    /**
     * Nothing starts here. Every request is made when the View calls one of the methods below.
     */
    override fun start() {
    }

    /**
     * Inside run the receiver is the repository, so getBrainInfo(obj.ip, ...) calls the
     * repository's version. For a brain check, any non-null response counts as valid, with no
     * result check. The error lambda ignores its argument and always reports a timeout.
     */
    override fun getBrainInfo(obj: DeviceObject, forceLocal: Boolean) {
        getBaseRepository()?.run {
            addOperatorDisposable(
                getBrainInfo(obj.ip, { response ->
                    if (response != null) {
                        getBaseView()?.showBrainValid(obj, forceLocal)
                    } else {
                        getBaseView()?.showBrainInvalid(obj, forceLocal)
                    }
                }, {
                    LogUtil.d("getBrainInfo: timeout presenter")
                    getBaseView()?.showBrainTimeout(obj, forceLocal)
                }, forceLocal)
            )
        }
    }

    override fun getApCpuInfo(ip: String) {
        getBaseRepository()?.run {
            addOperatorDisposable(
                checkIpAddress(ip,
                    { jsonObject ->
                        try {
                            if (jsonObject != null) {
                                // Adds the queried ip to the JSON before mapping, so the resulting
                                // DeviceObject carries the address that was probed. This changes
                                // the received object.
                                jsonObject.addProperty("ip", ip)
                                // A mapping exception is printed and reported to the view as a
                                // failure.
                                val cpuInfo = Gson().fromJson(jsonObject.toString(), DeviceObject::class.java)
                                getBaseView()?.showApCpuInfo(cpuInfo)
                            } else {
                                getBaseView()?.showApCpuFail(ip)
                            }
                        } catch(e: Exception) {
                            e.printStackTrace()
                            getBaseView()?.showApCpuFail(ip)
                        }
                    },
                    {
                        LogUtil.e("getApCpuInfo error=$it")
                        getBaseView()?.showApCpuFail(ip)
                    }
                )
            )
        }
    }

    override fun getFixtureAddressList() {
        getBaseRepository()?.run {
            // The list request passes 5 to the repository and sends success only when result is
            // "0".
            addOperatorDisposable(
                getFixtureList(
                    5,
                    { response ->
                        if (response != null && response.result == "0") {
                            getBaseView()?.showFixtureAddresses(response)
                        } else {
                            getBaseView()?.showFixtureAddressesFail()
                        }
                    },
                    {
                        LogUtil.e("getFixtureList error=$it")
                        getBaseView()?.showFixtureAddressesFail()
                    }
                )
            )
        }
    }

    override fun readFixtures(addresses: List<Int>) {
        getBaseRepository()?.run {
            // Inside run, readFixtures(3, addresses, ...) resolves to the repository method,
            // because the receiver is the repository and this presenter's readFixtures takes only
            // a list.
            addOperatorDisposable(
                readFixtures(
                    3,
                    addresses,
                    { response ->
                        if (response == null) {
                            // A null response fails at once. The check below cannot also fire,
                            // because it requires a non-null response.
                            getBaseView()?.showFixturesDetailFail(addresses)
                        }
                        if (response != null) {
                            if ("0" == response.result) {
                                getBaseView()?.showFixturesDetail(addresses, response)
                            } else {
                                // Before failing, it logs a non-"0" result code, so a rejected
                                // read can be told apart from a transport error.
                                LogUtil.d("read error ${response.result}")
                                getBaseView()?.showFixturesDetailFail(addresses)
                            }
                        }
                    },
                    {
                        LogUtil.e("read error $it")
                        getBaseView()?.showFixturesDetailFail(addresses)
                    }
                )
            )
        }
    }

    override fun getGroupAddressList() {
        getBaseRepository()?.run {
            // Follows the same success rule as the fixture list, written as nested checks. A null
            // response and a non-"0" result both end in showGroupAddressesFail.
            addOperatorDisposable(
                getGroupList(
                    5,
                    { response ->
                        if (response != null) {
                            if (response.result == "0") {
                                getBaseView()?.showGroupAddresses(response)
                            } else {
                                getBaseView()?.showGroupAddressesFail()
                            }
                        } else {
                            getBaseView()?.showGroupAddressesFail()
                        }
                    },
                    {
                        LogUtil.d("getGroupAddressList $it")
                        getBaseView()?.showGroupAddressesFail()
                    }
                )
            )
        }
    }

    override fun getFixtureAddressesOfGroups(groupsAddress: List<Int>) {
        getBaseRepository()?.run {
            // Reads the members of the given groups. Every failure path, including the error
            // lambda, returns the same groupsAddress list.
            addOperatorDisposable(
                readGroup(
                    3,
                    groupsAddress,
                    { response ->
                        if (response != null) {
                            if (response.result == "0") {
                                getBaseView()?.showFixtureAddressesOfGroups(response)
                            } else {
                                getBaseView()?.showFixtureAddressesOfGroupsFail(groupsAddress)
                            }
                        } else {
                            getBaseView()?.showFixtureAddressesOfGroupsFail(groupsAddress)
                        }
                    },
                    {
                        getBaseView()?.showFixtureAddressesOfGroupsFail(groupsAddress)
                    }
                )
            )
        }
    }

    override fun getAutoAddressList() {
        getBaseRepository()?.run {
            // Same as the fixture list: the request passes 5 and succeeds only when result is "0".
            // Unlike the fixture path, errors are not logged here.
            addOperatorDisposable(
                getAutomationList(
                    5,
                    { response ->
                        if (response != null && response.result == "0") {
                            getBaseView()?.showAutoAddresses(response)
                        } else {
                            getBaseView()?.showAutoAddressesFail()
                        }
                    },
                    {
                        getBaseView()?.showAutoAddressesFail()
                    }
                )
            )
        }
    }

    override fun readAutosDetail(address: Int) {
        getBaseRepository()?.run {
            // Reads one automation by address. Success and failure both report that address, so
            // the View can track requests that overlap.
            addOperatorDisposable(
                readAutomation(
                    3,
                    address,
                    { response ->
                        if (response != null && response.result == "0") {
                            getBaseView()?.showAutosDetail(address, response)
                        } else {
                            getBaseView()?.showAutosDetailFail(address)
                        }
                    },
                    {
                        getBaseView()?.showAutosDetailFail(address)
                    }
                )
            )
        }
    }
}
