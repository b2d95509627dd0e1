/*
 * Defines the login contract. The presenter takes requests from the login screen, runs them
 * through an AccountDataSource, and reports each outcome by calling back into the View. Token
 * exchange, user validation and permission checks each have their own result methods.
 */
package com.zentetec.lightcn.account.fragment.login

import com.zentetec.lightcn.account.source.AccountDataSource
import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.manager.UserType

//define the methods that help to control the logic behind the login UI
interface LoginContract {

    /**
     * Result callbacks the presenter invokes; each request method in Presenter is answered through
     * one or more of these.
     */
    interface View : BaseView {
        fun showUserAuth(success: Boolean)
        fun showLoginToken(@UserType userType: Int, idToken: String?, refreshToken: String?, accessToken: String?)

        fun showLoginTokenFail(@UserType userType: Int, exception: Exception)

        fun validateUserSuccess(email: String)

        fun validateUserFail()

    }

    abstract class Presenter(dataSource: AccountDataSource) :
        AbsBasePresenter<View, AccountDataSource>(dataSource) {

        abstract fun validateUserWithProvider(email: String, provider: String, federatedIdentity: String, name:String)

        abstract fun getThirdLoginToken(@UserType userType: Int, code: String)

        abstract fun checkUserAuth(email: String)
    }
}
