/*
 * Declares the contract for the home favorites screen: the presenter deletes a fixture or controls
 * an automation by address, and the view receives a success or failure callback for each action.
 */
package com.zentetec.light.strut.fragment.home.favorite

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.realmObject.FixtureObject

interface HomeFavoriteContract {
    interface Presenter : BasePresenter<View> {
        fun deleteFixture(fixtureObject: FixtureObject)
        fun controlAutomation(address: Int)
    }

    interface View : BaseView {
        fun deleteDeviceSuccess(fixtureObject: FixtureObject)
        fun deleteDeviceFail()
        fun showControlResult(response: AutoControlResponse)
        fun showControlFail()
    }
}
