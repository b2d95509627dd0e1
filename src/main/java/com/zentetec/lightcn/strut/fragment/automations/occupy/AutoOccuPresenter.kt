/*
 * Sends the occupancy editor's create, modify and delete requests through StrutDataRepository and
 * maps each reply onto the View callbacks. A reply whose result is the string "0" counts as
 * success. Any other result, or a null reply, goes to the matching fail callback, and an error
 * from the repository only calls showError. The fragment's arguments pass through unchanged, and
 * the repository parameters this presenter does not fill are sent as null.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy

import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import io.reactivex.functions.Consumer

class AutoOccuPresenter : AutoOccuConstract.Presenter(StrutDataRepository()) {

    override fun start() {

    }

    /* Create Occupy Auto */
    override fun createAutoOccu(action: Int, name: String, type: Int, enabled: Boolean, occSensors: List<Int>?,
                                fixtWhenOcc: List<AutomationShadow>?, grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?,
                                grpWhenUnocc: List<AutomationShadow>?, fixtWhenDisabled: List<AutomationShadow>?,
                                grpWhenDisabled: List<AutomationShadow>?, isFavorite: Boolean, bgName: String?) {
        // If baseRepository is null, no request is made and no callback runs. On an error, only
        // showError is called, so createAutoOccuFail and the loading dismissal inside it do not
        // run.
        baseRepository?.createAutomation(action, name, type, enabled, null, null, occSensors, fixtWhenOcc,
                grpWhenOcc, fixtWhenUnocc, grpWhenUnocc, fixtWhenDisabled, grpWhenDisabled, null, null,
                null, null, isFavorite, bgName, Consumer { createAutoOccuResponse ->
            if (createAutoOccuResponse != null) {
                // The result is compared as a string; for example, a result of "1" or a null
                // result goes to createAutoOccuFail.
                if ("0" == createAutoOccuResponse.result) {
                    baseView?.createAutoOccuSuccess(createAutoOccuResponse)
                } else {
                    baseView?.createAutoOccuFail()
                }
            } else {
                baseView?.createAutoOccuFail()
            }
        }, Consumer { throwable -> baseView?.showError() })

    }

    /* Modify Occupy auto */
    override fun modifyAutoOccu(action: Int, addr: Int, name: String, type: Int, enabled: Boolean,
                                occSensors: List<Int>?, fixtWhenOcc: List<AutomationShadow>?,
                                grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?,
                                grpWhenUnocc: List<AutomationShadow>?, fixtWhenDisabled: List<AutomationShadow>?,
                                grpWhenDisabled: List<AutomationShadow>?, isFavorite: Boolean, bgName: String?) {
        // Same reply mapping as creation, with the addr of the automation being changed. An error
        // again reaches only showError.
        baseRepository?.modifyAutomation(action, addr, name, type, enabled, null, null, occSensors, fixtWhenOcc,
                grpWhenOcc, fixtWhenUnocc, grpWhenUnocc, fixtWhenDisabled, grpWhenDisabled, null, null,
                null, null, isFavorite, bgName, Consumer { modifyAutoOccuResponse ->
            if (modifyAutoOccuResponse != null) {
                if ("0" == modifyAutoOccuResponse.result) {
                    baseView?.modifyAutoOccuSuccess()
                } else {
                    baseView?.modifyAutoOccuFail()
                }
            } else {
                baseView?.modifyAutoOccuFail()
            }
        }, Consumer { throwable -> baseView?.showError() })
    }

    /**
     * Delete sends only the action code and addr; the reply is mapped with the same "0" rule as
     * the other requests.
     */
    override fun deleteAutoOccu(action: Int, addr: Int) {
        baseRepository?.let {
            val deleteOcc = it.deleteAutomation(action, addr, Consumer { deleteResponse: DeleteResponse? ->
                if (deleteResponse != null) {
                    if ("0" == deleteResponse.result) {
                        baseView?.deleteAutoOccuSuccess()
                    } else {
                        baseView?.deleteAutoOccuFail()
                    }
                } else {
                    baseView?.deleteAutoOccuFail()
                }

            }, Consumer {
                baseView?.showError()
            })
            // The returned disposable is registered with addOperatorDisposable.
            addOperatorDisposable(deleteOcc)
        }
    }
}
