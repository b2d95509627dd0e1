/*
 * Connects the location settings screens to the data repository. Each public method passes its
 * arguments to the matching repository call along with a success Consumer and an error Consumer.
 * Those Consumers turn the outcome into one View callback. The returned disposable goes to
 * addOperatorDisposable. If baseRepository is null, the call is skipped, and if baseView is null,
 * the callbacks are dropped without notice.
 */
package com.zentetec.light.strut.fragment.settings.location

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.exception.AddressInfoEmptyException
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

class LocationPresenter : AbsBasePresenter<LocationContract.View, StrutDataSource>(StrutDataRepository()), LocationContract.Presenter {

    override fun searchCityCode(code: String) {
        baseRepository?.searchLocation(code,
                Consumer {
                    baseView?.showSearchSuccess(it)
                },
                Consumer {
                    baseView?.showSearchFail()
                })?.let {
            // Runs only when the repository exists and its call returned a disposable, so nothing
            // is registered otherwise.
            addOperatorDisposable(it)
        }
    }

    override fun getLocationDetail(clientId: String) {
        baseRepository?.getLocationDetail(clientId,
                Consumer {
                    // A response whose result flag is false counts as a failure even though the
                    // request itself succeeded.
                    if (it.result) {
                        baseView?.showLocationDetailSuccess(it)
                    } else {
                        baseView?.showLocationDetailFail()
                    }
                },
                Consumer {
                    LogUtil.d("getLocationDetail $it")
                    // A missing address is treated as an empty result rather than a failure
                    if (it is AddressInfoEmptyException) {
                        // The view gets a null detail and must handle the no-address case itself.
                        baseView?.showLocationDetailSuccess(null)
                    } else {
                        baseView?.showLocationDetailFail()
                    }
                })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun updateLocation(clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?, imageName: String?) {
        baseRepository?.updateLocation(clientId, locationBody, locationName, locationType, imageName,
                Consumer {
                    // Stays null when addrInfo or its timeZone key is absent, or when any lookup
                    // or conversion throws; success is reported either way.
                    var timeZone: String? = null
                    try{
                    if (it.has("addrInfo")) {
                        it.getAsJsonObject("addrInfo").apply {
                            if (this.has("timeZone")) {
                                timeZone = this.get("timeZone").asString
                            }
                        }
                    }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }

                    // Echoes the caller's own arguments back to the view, so the view can apply
                    // them without re-reading the response.
                    baseView?.showUpdateLocationSuccess(clientId, locationBody, locationName, locationType, imageName, timeZone)
                },
                Consumer {
                    baseView?.showUpdateLocationFail()
                })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun sendLocationToBrain(longitude: Double, latitude: Double, timeZone: String?) {
        baseRepository?.sendLocationToBrain(longitude, latitude, timeZone,
                Consumer {
                    baseView?.showSendLocationSuccess()
                },
                Consumer {
                    baseView?.showSendLocationFail()
                })?.let {
            addOperatorDisposable(it)
        }
    }

    /**
     * Nothing to load up front, because every request is started explicitly by the view.
     */
    override fun start() {
    }
}
