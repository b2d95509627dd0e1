/*
 * Pairs each location presenter operation with view callbacks: search by code, fetch detail by
 * client id, update location, and send coordinates to the brain. Every View method has an empty
 * default body, so an implementer overrides only the callbacks it needs. GeoDetailFragment, for
 * example, overrides just the two search callbacks.
 */
package com.zentetec.lightcn.strut.fragment.settings.location

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.lamdaFunction.bean.SearchLocationResponse

interface LocationContract {
    interface View : BaseView {
        fun showSearchSuccess(response: SearchLocationResponse) {}

        fun showSearchFail() {}

        fun showLocationDetailSuccess(response: GetLocationResponse?) {}

        fun showLocationDetailFail() {}

        /**
         * Arguments are nullable here, as updateLocation's are.
         */
        fun showUpdateLocationSuccess(clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?, imageName: String?, timeZone: String?) {}

        fun showUpdateLocationFail() {}

        fun showSendLocationSuccess() {}

        fun showSendLocationFail() {}
    }

    interface Presenter : BasePresenter<View> {
        /**
         * The answer comes back through showSearchSuccess or showSearchFail.
         */
        fun searchCityCode(code: String)

        fun getLocationDetail(clientId: String)

        fun updateLocation(clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?, imageName: String?)

        fun sendLocationToBrain(longitude: Double, latitude: Double, timeZone: String?)
    }
}
