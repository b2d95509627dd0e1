/*
 * Performs account deletion by passing the email to a fresh StrutDataRepository's
 * requestToDeleteUser and forwarding its success and error lambdas to the attached view.
 */
package com.zentetec.light.strut.fragment.settings.account

import com.zentetec.light.common.data.source.StrutDataRepository

class AccountPresenter :
    AccountContract.Presenter(StrutDataRepository()) {

    override fun deleteAccount(email: String) {
        baseRepository?.let {
            // The returned disposable is registered through addOperatorDisposable, so the
            // presenter keeps hold of the pending request.
            addOperatorDisposable(it.requestToDeleteUser(email, {
                // The safe call means that no callback is made when no view is attached.
                baseView?.deleteAccountSuccess()
            }, {
                baseView?.deleteAccountFail()
            }))
        }
    }

    override fun start() {
    }
}
