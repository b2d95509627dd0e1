/*
 * Declares the account-deletion contract: the presenter takes the email of the account to delete,
 * and the view is told whether the deletion succeeded or failed.
 */
package com.zentetec.lightcn.strut.fragment.settings.account

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface AccountContract {


    interface View: BaseView {
        fun deleteAccountSuccess()
        fun deleteAccountFail()
    }

    abstract class Presenter(dataSource:StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource){
        abstract fun deleteAccount(email: String)
    }
}
