/*
 * Turns repository callbacks into view calls for the login screen. Each method runs only when
 * baseRepository is non-null and registers the returned disposable through addOperatorDisposable.
 * On success, the presenter inspects the response before calling the view; every error callback
 * calls showError. baseView is read with ?., so callbacks that arrive while no view is set are
 * dropped.
 */
package com.zentetec.light.account.fragment.login

import com.google.gson.JsonObject
import com.zentetec.light.account.source.AccountDataRepository
import com.zentetec.light.common.lamdaFunction.bean.StrutUserAuthResponse
import com.zentetec.light.common.lamdaFunction.bean.ValidateUserResponse
import com.zentetec.light.common.manager.UserType
import com.zentetec.light.common.utils.LogUtil

class LoginPresenter : LoginContract.Presenter(AccountDataRepository()) {

    override fun validateUserWithProvider(
        email: String,
        provider: String,
        federatedIdentity: String,
        name: String
    ) {
        baseRepository?.let { repository ->
            addOperatorDisposable(
                repository.validateUserWithFedId(email, provider, federatedIdentity, name,
                    { loginResponse: ValidateUserResponse? ->
                        loginResponse?.let {
                            it.user?.let {
                                // Success requires the user's stored provider to match the
                                // requested one, ignoring case: "cognito" matches "COGNITO". A
                                // user registered with a different provider yields
                                // validateUserFail.
                                if (provider.equals(it.provider, true)) {
                                    baseView?.validateUserSuccess(email)
                                } else {
                                    baseView?.validateUserFail()
                                }
                                LogUtil.d("User: $it.toString()")
                            } ?: run {
                                // With no user, only a "success" message (any case) reports
                                // success; any other message reports failure. A null response
                                // produces no view callback.
                                if ("success".equals(it.message, true)) {
                                    baseView?.validateUserSuccess(email)
                                } else {
                                    baseView?.validateUserFail()
                                }
                            }
                        }
                    },
                    { error ->
                        run {
                            LogUtil.d("error =" + error)
                            baseView?.showError()
                        }
                    })
            )
        }
    }

    /**
     * Reads id_token, refresh_token and access_token from the JSON reply, each null when absent,
     * and forwards them with the user type. A null reply produces no view call.
     */
    override fun getThirdLoginToken(@UserType userType: Int, code: String) {
        baseRepository?.let { repository ->
            addOperatorDisposable(
                repository.getThirdLoginToken(code,
                    { jsonObject: JsonObject? ->
                        jsonObject?.let {
                            val idToken = if (it.has("id_token")) it.get("id_token").asString else null
                            val refreshToken =
                                if (it.has("refresh_token")) it.get("refresh_token").asString else null
                            val accessToken =
                                if (it.has("access_token")) it.get("access_token").asString else null

                            baseView?.showLoginToken(userType, idToken, refreshToken, accessToken)
                        }
                    },
                    {
                        // errors are reported to the view
                        baseView?.showError()
                    })
            )
        }
    }

    override fun checkUserAuth(email: String) {
        baseRepository?.let { repository ->
            addOperatorDisposable(
                repository.checkUserAuth(email,
                    { signUpResponse: StrutUserAuthResponse? ->
                        signUpResponse?.let {
                            // Only status code 200 grants access. Any other code, such as 403,
                            // reports false, and a null response calls nothing.
                            if (it.statusCode == 200) {
                                baseView?.showUserAuth(true)
                            } else {
                                baseView?.showUserAuth(false)
                            }
                        }
                    },
                    { error ->
                        run {
                            LogUtil.d("error =" + error)
                            baseView?.showError()
                        }
                    })
            )
        }
    }

    override fun start() {

    }
}
