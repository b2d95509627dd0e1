/*
 * Defines the contract between a view and its presenter. The presenter runs an automation by
 * address or deletes a fixture. The view then gets the control response or the deleted fixture, or
 * a matching failure callback.
 */
package com.zentetec.lightcn.strut.fragment.home.favorite

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AutoControlResponse
import com.zentetec.lightcn.common.realmObject.FixtureObject

interface HomeFavoriteContract {

    interface View : BaseView {

        fun showControlResult(response: AutoControlResponse)

        fun showControlFail()


        fun deleteDeviceSuccess(fixtureObject: FixtureObject)

        fun deleteDeviceFail()
    }

    interface Presenter : BasePresenter<View> {
        fun controlAutomation(address: Int)

        fun deleteFixture(fixtureObject: FixtureObject)
    }

}
