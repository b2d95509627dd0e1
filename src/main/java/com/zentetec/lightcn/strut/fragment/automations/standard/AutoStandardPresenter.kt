/*
 * Forwards create, modify and delete requests from AutoStandardFragment to a StrutDataRepository
 * and maps each reply onto the fragment's callbacks. A reply counts as success only when its
 * result equals "0". Any other value, or a null reply, goes to the matching fail callback, and the
 * repository's error callback goes to showError. Each returned disposable is registered through
 * addOperatorDisposable. All view calls go through baseView?., so a null baseView drops the reply.
 */
package com.zentetec.lightcn.strut.fragment.automations.standard

import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.realmObject.AutomationShadow

class AutoStandardPresenter : AutoStandardContract.Presenter(StrutDataRepository()) {

    override fun start() {}

    override fun createStandAuto(action: Int, name: String, type: Int,
                                 fixtureStateList: List<AutomationShadow>?,
                                 groupStateList: List<AutomationShadow>?,
                                 isFavorite: Boolean, bgName: String?) {
        // With no repository the call does nothing and no view callback fires.
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.createStandAutomation(action, name, type, fixtureStateList, groupStateList,
                    isFavorite, bgName, { data ->
                data?.let {
                    // The constant is on the left, so a null result also takes the fail branch.
                    if ("0" == it.result) {
                        baseView?.createStandAutoSuccess(it)
                    } else {
                        baseView?.createStandAutoFail()
                    }
                } ?: baseView?.createStandAutoFail()
            }, {
                baseView?.showError()
            }))
        }
    }

    override fun modifyStandAuto(action: Int, addr: Int, name: String, type: Int,
                                 fixtureStateList: List<AutomationShadow>?,
                                 groupStateList: List<AutomationShadow>?,
                                 isFavorite: Boolean, bgName: String?) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.modifyStandAutomation(action, addr, name, type, fixtureStateList, groupStateList,
                    isFavorite, bgName, { data ->
                data?.let {
                    if ("0" == it.result) {
                        baseView?.modifyStandAutoSuccess()
                    } else {
                        baseView?.modifyStandAutoFail()
                    }
                } ?: baseView?.modifyStandAutoFail()
            }, {
                baseView?.showError()
            }))
        }
    }

    /**
     * Deletion has no failure details of its own and reuses the same "0" success rule as create
     * and modify.
     */
    override fun deleteAutomation(action: Int, addr: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.deleteAutomation(action, addr, { data ->
                data?.let {
                    if ("0" == it.result) {
                        baseView?.deleteStandAutoSuccess()
                    } else {
                        baseView?.deleteStandAutoFail()
                    }
                } ?: baseView?.deleteStandAutoFail()
            }, {
                baseView?.showError()
            }))
        }
    }
}
