/*
 * Forwards location requests to StrutDataRepository and turns each success or failure callback
 * into a call on the attached view. When no view is attached (baseView is null), the results are
 * dropped. Every call's returned value, when not null, is passed to addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.settings.location

import android.annotation.SuppressLint
import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.exception.AddressInfoEmptyException
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.utils.LogUtil

class LocationPresenter : AbsBasePresenter<LocationContract.View, StrutDataSource>(StrutDataRepository()),
    LocationContract.Presenter {
    @SuppressLint("CheckResult")
    override fun searchCityCode(code: String) {
        // If baseRepository is null, nothing is requested and the view never hears back.
        baseRepository?.searchLocation(
            code, {
                baseView?.showSearchSuccess(it)
            }, {
                baseView?.showSearchFail()
            }
        )?.apply {
            addOperatorDisposable(this)
        }
    }

    @SuppressLint("CheckResult")
    override fun getLocationDetail(clientId: String) {
        baseRepository?.getLocationDetail(clientId, { getLocationResponse ->
            if (getLocationResponse.result) {
                baseView?.showLocationDetailSuccess(getLocationResponse)
            } else {
                baseView?.showLocationDetailFail()
            }
        }, { throwable ->
            LogUtil.d("getLocationDetail $throwable")
            // An empty address is not an error for the screen: it is reported as a success with no
            // detail, so the view must accept null here.
            if (throwable is AddressInfoEmptyException) {
                baseView?.showLocationDetailSuccess(null)
            } else {
                baseView?.showLocationDetailFail()
            }
        })?.apply {
            addOperatorDisposable(this)
        }
    }

    @SuppressLint("CheckResult")
    override fun updateLocation(
        clientId: String,
        locationBody: LocationBody?,
        locationName: String?,
        locationType: String?,
        imageName: String?
    ) {
        baseRepository?.updateLocation(clientId, locationBody, locationName, locationType, imageName, {
            var timeZone: String? = null
            // The JSON lookups throw when addrInfo is not an object or timeZone is not a string,
            // and any such error just leaves timeZone null. For example,
            // {"addrInfo":{"timeZone":"X"}} yields "X", while a response with no addrInfo yields
            // null.
            try {
                if (it.has("addrInfo")) {
                    val addrInfo = it.getAsJsonObject("addrInfo")
                    if (addrInfo.has("timeZone")) {
                        timeZone = addrInfo["timeZone"].asString
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Success is reported even when no time zone was found, and the request arguments are
            // echoed back alongside it.
            baseView?.showUpdateLocationSuccess(
                clientId,
                locationBody,
                locationName,
                locationType,
                imageName,
                timeZone
            )
        }, {
            baseView?.showUpdateLocationFail()
        })?.apply {
            addOperatorDisposable(this)
        }
    }

    override fun sendLocationToBrain(longitude: Double, latitude: Double, timeZone: String?) {
        baseRepository?.sendLocationToBrain(longitude, latitude, timeZone, {
            baseView?.showSendLocationSuccess()
        }, {
            baseView?.showSendLocationFail()
        })?.apply {
            addOperatorDisposable(this)
        }
    }

    override fun start() {
    }
}
