/*
 * Fetches the input list through StrutDataRepository and maps the outcome onto the view. A
 * response whose result is "0" calls showInputList, any other result or a null response calls
 * showInputListFail, and a thrown error calls showError.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.input

import com.zentetec.lightcn.common.data.bean.InputListResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository

class InputPresenter : InputContract.Presenter(StrutDataRepository()) {

    override fun start() {
    }

    override fun getInputList() {
        // If baseRepository is null, no request starts and the view gets no callback.
        baseRepository?.let {
            addOperatorDisposable(
                it.getInputList(5, getInputListSuccess(), getInputListError())
            )
        }
    }

    private fun getInputListSuccess(): (result: InputListResponse?) -> Unit {
        return { response ->
            response?.let {
                if ("0" == it.getResult()) {
                    baseView?.showInputList()
                } else {
                    baseView?.showInputListFail()
                }
            } ?: run {
                baseView?.showInputListFail()
            }
        }
    }

    private fun getInputListError(): (e: Throwable) -> Unit {
        return {
            baseView?.showError()
        }
    }
}
