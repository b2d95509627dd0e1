/*
 * Presenter for location work, backed by StrutDataRepository. Each request runs only if
 * baseRepository is present and hands the returned disposable to addOperatorDisposable. The
 * success and error callbacks are mapped to the View's methods through baseView?, so results are
 * dropped when no view is attached. The detail request treats an empty address as a success, the
 * update request parses raw JSON itself, and the send request passes its arguments through.
 */
package com.zentetec.light.common.location

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.bean.AddrInfo
import com.zentetec.light.common.data.bean.UpdateLocationResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.exception.AddressInfoEmptyException
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.utils.LogUtil

class LocationPresenter : AbsBasePresenter<LocationContract.View, StrutDataSource>(StrutDataRepository()),
    LocationContract.Presenter {

    /**
     * Nothing is loaded at start, and work begins only when the view calls one of the requests.
     */
    override fun start() {

    }

    override fun searchCityCode(code: String) {
        baseRepository?.let {
            // The disposable goes to addOperatorDisposable instead of being discarded, so the base
            // presenter holds the subscription.
            addOperatorDisposable(it.searchLocation(code,
                { searchLocationResponse -> baseView?.showSearchSuccess(searchLocationResponse) },
                { baseView?.showSearchFail() }))
        }
    }

    override fun searchLocationByManualEntry(longitude: String, latitude: String) {
        baseRepository?.let {
            addOperatorDisposable(it.searchLocationByManualEntry(longitude,
                latitude,
                { searchLocationResponse -> baseView?.showSearchSuccess(searchLocationResponse) },
                { baseView?.showSearchFail() }))
        }
    }

    /**
     * 直接查询地址详情
     */
    override fun getLocationDetail(email: String, locationType: String) {
        // A response whose result flag is false counts as a failure, even though the call itself
        // completed.
        baseRepository?.let {
            addOperatorDisposable(it.getLocationDetail(email, locationType,
                { getLocationResponse ->
                    if (getLocationResponse.result) {
                        baseView?.showLocationDetailSuccess(getLocationResponse)
                    }else{
                        baseView?.showLocationDetailFail()
                    }
                },
                { errors ->
                    LogUtil.d("getLocationDetail $errors")
                    // No saved address yet is reported as a success without data
                    if (errors is AddressInfoEmptyException) {
                        baseView?.showLocationDetailSuccess(null)
                    } else {
                        baseView?.showLocationDetailFail()
                    }
                }))
        }
    }

    override fun updateLocation(
        email: String,
        locationBody: LocationBody?,
        locationName: String?,
        locationType: String?,
        imageName: String?
    ) {
        // Example: {"result":true,"addrInfo":{...}} leads to success with those fields.
        // {"result":false,"error":"x"} leads to showUpdateLocationError("x"). {"result":false}, or
        // a true result without addrInfo, leads to showUpdateLocationFail.
        baseRepository?.let {
            addOperatorDisposable(it.updateLocation(email,
                locationBody,
                locationName,
                locationType,
                imageName,
                { updateLocationResponse ->
                    if (updateLocationResponse != null && updateLocationResponse.has("result")) {
                        if (updateLocationResponse.get("result").asBoolean) {
                            if (updateLocationResponse.has("addrInfo")) {
                                val gson = Gson()
                                // The whole object is parsed into the bean, but only its addrInfo
                                // is used.
                                val updateLocationBean =
                                    gson.fromJson(updateLocationResponse, UpdateLocationResponse::class.java)
                                val addrInfo: AddrInfo? = updateLocationBean.addrInfo
                                if (addrInfo != null) {
                                    // lat and lng are read from the nested location object of
                                    // addrInfo.
                                    baseView?.showUpdateLocationSuccess(addrInfo.locationId,
                                        addrInfo.email,
                                        addrInfo.locationName,
                                        addrInfo.locationType,
                                        addrInfo.timeZone,
                                        addrInfo.location.lat,
                                        addrInfo.location.lng)
                                } else {
                                    baseView?.showUpdateLocationFail()
                                }
                            } else {
                                baseView?.showUpdateLocationFail()
                            }
                        } else {
                            if (updateLocationResponse.has("error")) {
                                baseView?.showUpdateLocationError(updateLocationResponse.get("error").asString)
                            } else {
                                baseView?.showUpdateLocationFail()
                            }
                        }
                    }
                },
                { baseView?.showUpdateLocationFail() }))
        }
    }

    override fun sendLocationToBrain(
        locationId: String,
        ip: String?,
        longitude: String,
        latitude: String,
        timeZone: String?,
        timeByTimeZone: String,
        targetRGBPresetJsonArray: JsonArray?
    ) {
        baseRepository?.let {
            addOperatorDisposable(it.sendLocationToBrain(locationId,
                ip,
                longitude,
                latitude,
                timeZone,
                timeByTimeZone,
                targetRGBPresetJsonArray,
                { result ->
                    // Prefer the time zone returned by the device, fall back to the one sent
                    val resultTimeZone = if (result.has("timeZone")) result.get("timeZone").asString else timeZone
                    // All other values are echoed from the arguments, not taken from the response.
                    baseView?.showSendLocationSuccess(locationId, ip, longitude, latitude, resultTimeZone)
                },
                { baseView?.showSendLocationFail() }))
        }
    }
}
