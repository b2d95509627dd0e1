/*
 * Defines the MVP pair for location screens. Every View callback has an empty default body, so a
 * screen overrides only the results it cares about. The five Presenter requests each report back
 * through matching success and fail callbacks, and updates can also report a server error message.
 * The two search requests share one pair of callbacks.
 */
package com.zentetec.light.common.location

import com.google.gson.JsonArray
import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse

interface LocationContract {
    interface View : BaseView {

        fun showSearchSuccess(response: SearchLocationResponse) {

        }

        fun showSearchFail() {

        }

        /**
         * Null means the account has no saved address yet, which the presenter reports as a
         * success rather than a failure.
         */
        fun showLocationDetailSuccess(response: GetLocationResponse?) {

        }

        fun showLocationDetailFail() {

        }

        /**
         * Values come from the server's addrInfo, and coordinates arrive as Double while the send
         * flow uses strings.
         */
        fun showUpdateLocationSuccess(
            locationId: String,
            email: String,
            locationName: String?,
            locationType: String?,
            timeZone: String?,
            lat: Double,
            lng: Double
        ) {
        }

        fun showUpdateLocationFail() {
        }

        /**
         * Receives the text of the server's error field when an update is rejected.
         */
        fun showUpdateLocationError(error: String) {
        }

        /**
         * timeZone may be the one the device returned rather than the one that was sent.
         */
        fun showSendLocationSuccess(locationId: String, ip: String?, longitude: String, latitude: String, timeZone: String?) {

        }

        fun showSendLocationFail() {
        }
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Reported through showSearchSuccess or showSearchFail, the same as manual entry, so the
         * view cannot tell which search produced a result.
         */
        fun searchCityCode(code: String)

        fun searchLocationByManualEntry(longitude: String, latitude: String)

        fun getLocationDetail(email: String, locationType: String)

        fun updateLocation(
            email: String,
            locationBody: LocationBody?,
            locationName: String?,
            locationType: String?,
            imageName: String?
        )

        fun sendLocationToBrain(
            locationId: String,
            ip: String?,
            longitude: String,
            latitude: String,
            timeZone: String?,
            timeByTimeZone: String,
            targetRGBPresetJsonArray: JsonArray?
        )
    }
}
