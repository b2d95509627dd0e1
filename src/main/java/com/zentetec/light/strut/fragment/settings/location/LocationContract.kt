/*
 * Contract between location screens and their presenter. The presenter starts updates, sends,
 * detail loads and code searches, and reports each one through a success or fail callback on the
 * view. Every View callback has an empty default body, so a screen overrides only the callbacks
 * for requests it makes. GeoDetailFragment, for example, overrides only the search pair.
 */
package com.zentetec.light.strut.fragment.settings.location

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse

interface LocationContract {
    interface View : BaseView {
        /**
         * Receives the values the update was made with, plus a timeZone that updateLocation itself
         * does not take as input.
         */
        fun showUpdateLocationSuccess(
            clientId: String,
            locationBody: LocationBody?,
            locationName: String?,
            locationType: String?,
            imageName: String?,
            timeZone: String?
        ){}

        fun showUpdateLocationFail(){}
        fun showSendLocationSuccess(){}
        fun showSendLocationFail(){}

        fun showLocationDetailSuccess(response: GetLocationResponse?){}
        fun showLocationDetailFail(){}

        fun showSearchSuccess(response: SearchLocationResponse){}
        fun showSearchFail(){}
    }

    interface Presenter : BasePresenter<View> {
        fun updateLocation(
            clientId: String,
            locationBody: LocationBody?,
            locationName: String?,
            locationType: String?,
            imageName: String?
        )

        /**
         * Answered by showSendLocationSuccess or showSendLocationFail. The time zone may be null.
         */
        fun sendLocationToBrain(longitude: Double, latitude: Double, timeZone: String?)
        fun getLocationDetail(clientId: String)
        /**
         * Answered by showSearchSuccess with the response or by showSearchFail.
         */
        fun searchCityCode(code: String)
    }
}
