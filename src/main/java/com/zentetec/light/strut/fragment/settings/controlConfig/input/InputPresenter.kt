/*
 * Fetches the input list through StrutDataRepository, passing 5 as the first argument. It reports
 * the outcome to the attached view: a null response or a result other than "0" counts as failure,
 * and an error on the stream calls showError. The subscription is handed to addOperatorDisposable.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.input

import com.zentetec.light.common.data.source.StrutDataRepository
import io.reactivex.functions.Consumer

class InputPresenter : InputContract.Presenter(StrutDataRepository()) {

    override fun start() {

    }

    override fun getInputList() {
        // With no repository nothing is requested, and the view gets no callback.
        getBaseRepository()?.let { repository ->
            addOperatorDisposable(
                repository.getInputList(
                    5,
                    Consumer { inputListResponse ->
                        if (inputListResponse == null) {
                            getBaseView()?.showInputListFail()
                        } else {
                            // The literal is compared first, so a null result counts as failure
                            // instead of throwing.
                            if ("0" == inputListResponse.result) {
                                getBaseView()?.showInputList()
                            } else {
                                getBaseView()?.showInputListFail()
                            }
                        }
                    },
                    Consumer {
                        // Stream errors go to showError, not showInputListFail, so the view resets
                        // its spinner there without the failure toast.
                        getBaseView()?.showError()
                    })
            )
        }

    }

}
