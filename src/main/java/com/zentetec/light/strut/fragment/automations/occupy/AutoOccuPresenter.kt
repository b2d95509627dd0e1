/*
 * Implements the occupancy automation presenter by forwarding each request to the
 * StrutDataRepository created in the constructor. Every callback maps the repository's answer the
 * same way. A non-null response whose result is the string "0" triggers the View's success
 * callback, and any other response, including null, triggers the fail callback. A Throwable
 * triggers showError instead of either. The Disposable from deleteAutomation is passed to
 * addOperatorDisposable.
 */
package com.zentetec.light.strut.fragment.automations.occupy

import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.realmObject.AutomationShadow

import io.reactivex.functions.Consumer

class AutoOccuPresenter : AutoOccuConstract.Presenter(StrutDataRepository()) {

    /**
     * Nothing is loaded on start; this presenter acts only when one of the three operations is
     * called.
     */
    override fun start() {

    }

    override fun createAutoOccu(action: Int, name: String, type: Int,
                                enabled: Boolean, occSensors: List<Int>?,
                                fixtWhenOcc: List<AutomationShadow>?,
                                grpWhenOcc: List<AutomationShadow>?,
                                fixtWhenUnocc: List<AutomationShadow>?,
                                grpWhenUnocc: List<AutomationShadow>?,
                                fixtWhenDisabled: List<AutomationShadow>?,
                                grpWhenDisabled: List<AutomationShadow>?,
                                isFavorite: Boolean,
                                bgName: String?) {

        // The safe call means that if baseRepository is null, no request is made and no View
        // callback fires. The null slots here and after grpWhenDisabled are repository parameters
        // this occupancy form leaves empty.
        baseRepository?.createAutomation(action, name, type, enabled,
                null, null, occSensors, fixtWhenOcc, grpWhenOcc,
                fixtWhenUnocc, grpWhenUnocc, fixtWhenDisabled, grpWhenDisabled,
                null, null, null, null, isFavorite, bgName,
                Consumer<AutoCreateResponse?> { response ->
                    if (response != null
                            && "0" == response.result) {
                        baseView?.createAutoOccuSuccess(response)
                    } else {
                        baseView?.createAutoOccuFail()
                    }
                },
                Consumer<Throwable?> { baseView?.showError() })
    }

    override fun modifyAutoOccu(action: Int, addr: Int, name: String, type: Int,
                                enabled: Boolean, occSensors: List<Int>?,
                                fixtWhenOcc: List<AutomationShadow>?,
                                grpWhenOcc: List<AutomationShadow>?,
                                fixtWhenUnocc: List<AutomationShadow>?,
                                grpWhenUnocc: List<AutomationShadow>?,
                                fixtWhenDisabled: List<AutomationShadow>?,
                                grpWhenDisabled: List<AutomationShadow>?,
                                isFavorite: Boolean,
                                bgName: String?) {

        // Same argument layout as createAutomation, with addr inserted after action to select the
        // existing automation.
        baseRepository?.modifyAutomation(action, addr, name, type, enabled,
                null, null, occSensors, fixtWhenOcc, grpWhenOcc,
                fixtWhenUnocc, grpWhenUnocc, fixtWhenDisabled, grpWhenDisabled,
                null, null, null, null, isFavorite, bgName,
                Consumer <AutoModifyResponse?> { response ->
                    if (response != null
                            && "0" == response.result) {
                        baseView?.modifyAutoOccuSuccess()
                    } else {
                        baseView?.modifyAutoOccuFail()
                    }
                },
                Consumer<Throwable?> { baseView?.showError() })
    }

    override fun deleteAutoOccu(action: Int, addr: Int) {
        // If baseRepository is null, the let block is skipped and nothing is registered.
        baseRepository?.let { repository ->
            addOperatorDisposable(
                    repository.deleteAutomation(action, addr,
                            Consumer<DeleteResponse?> { response ->
                                if (response != null && "0" == response.result) {
                                    baseView?.deleteAutoOccuSuccess()
                                } else {
                                    baseView?.deleteAutoOccuFail()
                                }
                            },
                            Consumer<Throwable?> { baseView?.showError() })
            )
        }
    }
}
