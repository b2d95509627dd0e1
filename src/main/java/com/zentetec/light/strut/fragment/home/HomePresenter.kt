/*
 * Connects the home screen's view to a StrutDataRepository: each public method hands the
 * repository a success Consumer and an error Consumer, then registers the returned disposable
 * through addOperatorDisposable. Both callbacks route into paired show and show-Fail methods on
 * baseView. A response counts as successful only when its result string equals "0". Reading
 * fixtures can also start rename requests: fixtures whose model and default name match are renamed
 * through editName before the view receives the details. Every call goes through the nullable
 * baseRepository and baseView, so nothing runs while either is null.
 */
package com.zentetec.light.strut.fragment.home

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.FixtureModifyResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.HexNumberUtil
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

class HomePresenter : HomeContract.Presenter(StrutDataRepository()) {

    /**
     * forceLocal is passed to the repository and also echoed back to each view callback. A null
     * reply means an invalid brain, and the error path is reported as a timeout.
     */
    override fun getBrainInfo(obj: DeviceObject, forceLocal: Boolean) {
        baseRepository?.getBrainInfo(obj.ip, Consumer {
            if (it != null) {
                baseView?.showBrainValid(obj, forceLocal)
            } else {
                baseView?.showBrainInvalid(obj, forceLocal)
            }
        }, Consumer {
            LogUtil.d("getBrainInfo: timeout presenter")
            baseView?.showBrainTimeout(obj, forceLocal)
        }, forceLocal)?.let {
            addOperatorDisposable(it)
        }
    }

    override fun getApCpuInfo(ip: String) {
        baseRepository?.checkIpAddress(ip, Consumer { jsonObject ->
            try {
                if (jsonObject != null) {
                    // The ip is written into the JSON before parsing, so the parsed DeviceObject
                    // carries the address that was queried.
                    jsonObject.addProperty("ip", ip)
                    val info = Gson().fromJson(jsonObject.toString(), DeviceObject::class.java)
                    baseView?.showApCpuInfo(info)
                } else {
                    baseView?.showApCpuFail(ip)
                }
            } catch (e: Exception) {
                // A parse failure is printed and reported to the view through showApCpuFail.
                e.printStackTrace()
                baseView?.showApCpuFail(ip)
            }
        }, Consumer {
            LogUtil.e("getApCpuInfo error=" + it)
            baseView?.showApCpuFail(ip)
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun getFixtureAddressList() {
        baseRepository?.getFixtureList(5, Consumer {
            // The null-safe compare sends a null response to the fail branch as well.
            if (("0" == it?.result)) {
                baseView?.showFixtureAddresses(it)
            } else {
                baseView?.showFixtureAddressesFail()
            }
        }, Consumer {
            LogUtil.e("getFixtureList error=" + it)
            baseView?.showFixtureAddressesFail()
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun readFixtures(addresses: List<Int>) {
        baseRepository?.readFixtures(3, addresses, Consumer {
            // A null response and a non-"0" result both reach showFixturesDetailFail with the
            // requested addresses.
            if (it == null) {
                baseView?.showFixturesDetailFail(addresses)
            }
            if (it != null) {
                if ("0" == it.result) {
                    // This runs before showFixturesDetail. Its rename requests are asynchronous,
                    // so the view still receives the names as they were read.
                    checkWrongFixtureNameByModel(it)

                    baseView?.showFixturesDetail(addresses, it)
                } else {
                    LogUtil.d("read error " + it.result)
                    baseView?.showFixturesDetailFail(addresses)
                }
            }
        }, Consumer {
            LogUtil.e("read error " + it)
            baseView?.showFixturesDetailFail(addresses)
        })?.let {
            addOperatorDisposable(it)
        }
    }

    // Tunable silo spot lights that still carry the plain default name get the tunable default name.
    private fun checkWrongFixtureNameByModel(fixtureReadResponse: FixtureListReadResponse) {
        if (fixtureReadResponse.fixture != null) {
            // Iterates over a copy of the fixture list rather than the list object held by the
            // response.
            val oldList = fixtureReadResponse.fixture?.let { ArrayList(it) }
            if (oldList != null && oldList.size > 0) {
                for (item in oldList) {
                    if ((item.detail != null) && (!item.detail?.model.isNullOrEmpty())) {
                        val addr = HexNumberUtil.convertInt2HexString(item.address)

                        when (item.detail?.model) {
                            "S2SA-1-1865", "5681-1-AS2S" -> {
                                // Only an exact match with the plain default name is renamed, so
                                // names the user has customised are left alone.
                                if (item.name == "Silo Spot Light " + addr) {
                                    editName(1, item.address, "Silo Spot Light Tunable " + addr)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: both the result and any error are discarded, but the disposable is still
     * registered.
     */
    fun editName(action: Int, addr: Int, name: String) {
        baseRepository?.modifyFixture(action, addr, name, Consumer<FixtureModifyResponse> {
        }, Consumer<Throwable> {
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun getGroupAddressList() {
        baseRepository?.getGroupList(5, Consumer {
            // A null response calls neither showGroupAddresses nor showGroupAddressesFail.
            if (it != null) {
                if ("0" == it.result) {
                    baseView?.showGroupAddresses(it)
                } else {
                    baseView?.showGroupAddressesFail()
                }
            }
        }, Consumer {
            LogUtil.d("getGroupAddressList " + it)
            baseView?.showGroupAddressesFail()
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun getFixtureAddressesOfGroups(groupsAddress: List<Int>) {
        baseRepository?.readGroup(3, groupsAddress, Consumer {
            // As in getGroupAddressList, a null response calls neither view method. Failures echo
            // the requested group addresses back to the view.
            if (it != null) {
                if ("0" == it.result) {
                    baseView?.showFixtureAddressesOfGroups(it)
                } else {
                    baseView?.showFixtureAddressesOfGroupsFail(groupsAddress)
                }
            }
        }, Consumer {
            baseView?.showFixtureAddressesOfGroupsFail(groupsAddress)
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun getAutoAddressList() {
        baseRepository?.getAutomationList(5, Consumer {
            // A null response fails the "0" check and goes to showAutoAddressesFail.
            if ("0" == it?.result) {
                baseView?.showAutoAddresses(it)
            } else {
                baseView?.showAutoAddressesFail()
            }
        }, Consumer {
            baseView?.showAutoAddressesFail()
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun readAutosDetail(address: Int) {
        baseRepository?.readAutomation(3, address, Consumer {
            // The automation address is passed back on both the success and the failure path, so
            // the view can match the reply to its request.
            if ("0" == it?.result) {
                baseView?.showAutosDetail(address, it)
            } else {
                baseView?.showAutosDetailFail(address)
            }
        }, Consumer {
            baseView?.showAutosDetailFail(address)
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun start() {
    }
}
