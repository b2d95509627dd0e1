/*
 * Declares the view and presenter pair for deleting an account: the presenter receives the user's
 * email and answers through the view's success or fail callback.
 */
package com.zentetec.light.strut.fragment.settings.account

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource

interface AccountContract {

    interface View : BaseView {

        fun deleteAccountSuccess()

        fun deleteAccountFail()

    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun deleteAccount(email: String)

    }

}
