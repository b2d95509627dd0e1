/*
 * Forwards create, modify and delete requests for a standard automation to StrutDataRepository and
 * maps each reply onto the attached view. A reply counts as success only when its result field
 * equals "0". Any other value, or a null reply, goes to the matching fail callback, and a request
 * error goes to showError. Each returned disposable is handed to addOperatorDisposable. When
 * getBaseView returns null, the outcome is dropped.
 */
package com.zentetec.light.strut.fragment.automations.standard

import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.realmObject.AutomationShadow

class AutoStandardPresenter: AutoStandardContract.Presenter(StrutDataRepository()) {
    override fun createStandAuto(
        action: Int,
        name: String,
        type: Int,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?
    ) {
        // The success callback gets the whole response, so the fragment can read the new
        // automation's addr from it.
        getBaseRepository()?.createStandAutomation(
            action,
            name,
            type,
            fixtureStateList,
            groupStateList,
            isFavorite,
            bgName,
            { result ->
                if(result != null) {
                    if("0" == result.result) {
                        getBaseView()?.createStandAutoSuccess(result)
                    }else{
                        getBaseView()?.createStandAutoFail()
                    }

                }else {
                    getBaseView()?.createStandAutoFail()
                }
            },{ error ->
                getBaseView()?.showError()
            }

        )?.let { addOperatorDisposable(it) }

    }

    override fun modifyStandAuto(
        action: Int,
        addr: Int,
        name: String,
        type: Int,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?
    ) {
        // Unlike create, success passes nothing back, since the caller already holds addr.
        getBaseRepository()?.modifyStandAutomation(
            action,
            addr,
            name,
            type,
            fixtureStateList,
            groupStateList,
            isFavorite,
            bgName,
            { result ->
                if(result != null) {
                    if("0" == result.result) {
                        getBaseView()?.modifyStandAutoSuccess()
                    }else{
                        getBaseView()?.modifyStandAutoFail()
                    }

                }else {
                    getBaseView()?.modifyStandAutoFail()
                }
            },{ error ->
                getBaseView()?.showError()
            }
        )?.let { addOperatorDisposable(it) }



    }

    override fun deleteAutomation(action: Int, addr: Int) {
        // Success goes to deleteStandAutoSuccess, after which the fragment removes the stored
        // background name.
        getBaseRepository()?.deleteAutomation(
            action,
            addr,
            { result ->
                if(result != null) {
                    if("0" == result.result) {
                        getBaseView()?.deleteStandAutoSuccess()
                    }else{
                        getBaseView()?.deleteStandAutoFail()
                    }

                }else {
                    getBaseView()?.deleteStandAutoFail()
                }
            },{ error ->
                getBaseView()?.showError()
            }
        )?.let { addOperatorDisposable(it) }


    }

    /**
     * Empty; work starts only from the fragment's explicit calls.
     */
    override fun start() {
    }

}
