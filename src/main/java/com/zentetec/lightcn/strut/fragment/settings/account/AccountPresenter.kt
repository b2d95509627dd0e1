/*
 * Forwards account-deletion requests to a StrutDataRepository and reports the outcome to the
 * attached view through the success or failure callback. The request's disposable is registered
 * with addOperatorDisposable, and nothing happens when no repository is set.
 */
package com.zentetec.lightcn.strut.fragment.settings.account

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class AccountPresenter : AccountContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    override fun deleteAccount(email: String) {
        baseRepository?.also {  repository ->
            addOperatorDisposable(
                repository.requestToDeleteUser(email,{
                    baseView?.deleteAccountSuccess()
                },{
                    baseView?.deleteAccountFail()
                })
            )
        }
    }

}
