/*
 * Defines the contract between the login screen and its presenter. The presenter side starts
 * requests through an AccountDataSource: federated-identity validation, exchange of a third-party
 * authorization code for tokens, and a user permission check. The view side receives each outcome
 * through its matching callback.
 */
package com.zentetec.light.account.fragment.login

import com.zentetec.light.account.source.AccountDataSource
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.manager.UserType

interface LoginContract {

    interface View : BaseView {

        fun showUserAuth(success: Boolean)
        fun showLoginToken(
            @UserType userType: Int,
            idToken: String?,
            refreshToken: String?,
            accessToken: String?
        )

        fun showLoginTokenFail(@UserType userType: Int, exception: Exception)

        fun validateUserSuccess(email: String)
        fun validateUserFail()
    }

    abstract class Presenter(dataSource: AccountDataSource) :
        AbsBasePresenter<View, AccountDataSource>(dataSource) {

        abstract fun validateUserWithProvider(
            email: String,
            provider: String,
            federatedIdentity: String,
            name: String
        )

        abstract fun getThirdLoginToken(@UserType userType: Int, code: String)
        abstract fun checkUserAuth(email: String)
    }
}
