/*
 * Implements the login presenter over an AccountDataRepository. Each request starts a repository
 * call, registers it with addOperatorDisposable, and forwards the outcome to the attached view;
 * nothing runs when no repository is set. Validation accepts a user when the returned user's
 * provider matches the requested one, ignoring case, or, if the response has no user, when its
 * message is success. Every repository error is logged and goes to showError.
 */
package com.zentetec.lightcn.account.fragment.login

import com.zentetec.lightcn.account.source.AccountDataRepository
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.manager.UserType

class LoginPresenter : LoginContract.Presenter(AccountDataRepository()) {

    override fun validateUserWithProvider(email: String, provider: String, federatedIdentity: String, name:String) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.validateUserWithFedId(email,
                provider,
                federatedIdentity,
                name,
                { response ->
                    response?.let {
                        it.user?.apply {
                            // For example, requested GOOGLE with stored google passes, while
                            // stored COGNITO fails and the view reports that another sign-in
                            // method was used.
                            if (provider.equals(this.provider, true)) { // Authorized user
                                baseView?.validateUserSuccess(email)
                            } else {
                                baseView?.validateUserFail()
                            }
                            LogUtil.d("User: $this.toString()")
                        } ?: run {
                            //Get message while validating
                            if ("success".equals(it.message, true)){
                                baseView?.validateUserSuccess(email)
                            } else {
                                baseView?.validateUserFail()
                            }
                        }
                    }
                },
                {
                    LogUtil.d("error =" + it)
                    baseView?.showError() }
            ))
        }
    }

    override fun getThirdLoginToken(@UserType userType: Int, code:String) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.getThirdLoginToken(code,
                onSuccess = {
                    it?.apply {
                        // Each token is read only when its key exists, otherwise null; all three
                        // are forwarded even if some are missing, and a null response forwards
                        // nothing.
                        val idToken = if (this.has("id_token")) this.get("id_token").asString else null
                        val refreshToken = if (this.has("refresh_token")) this.get("refresh_token").asString else null
                        val accessToken = if (this.has("access_token")) this.get("access_token").asString else null

                        baseView?.showLoginToken(userType, idToken, refreshToken, accessToken)
                    }
                },
                onError = {
                    LogUtil.d("error =" + it)
                    baseView?.showError()
                }
            ))
        }
    }

    override fun checkUserAuth(email:String) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.checkUserAuth(email,
                {
                    if (it != null) {
                        // Only status 200 counts as permitted, and any other status is reported as
                        // refused; a null response calls no view method.
                        if(it.statusCode == 200)
                            baseView?.showUserAuth(true)
                        else
                            baseView?.showUserAuth(false)
                    }
                }, {
                    LogUtil.d("error =" + it)
                    baseView?.showError() }
            ))
        }
    }

    override fun start() {

    }
}
