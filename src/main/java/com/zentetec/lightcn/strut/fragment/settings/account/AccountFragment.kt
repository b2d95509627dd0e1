/*
 * Shows the account settings screen and runs account deletion. Tapping the delete item opens a
 * confirmation dialog. On confirm, the current user's email goes to the presenter while a loading
 * indicator shows. The presenter then calls back with success or failure. On success the fragment
 * clears stored data, signs out, opens the account screen and finishes the host activity. The
 * presenter is created in onCreate, attached in initViews, detached in onDestroyView and destroyed
 * in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.settings.account

import android.content.Intent
import android.os.Bundle

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R

class AccountFragment : BaseFragment(),AccountContract.View {

    override fun getLayoutId(): Int {
        return R.layout.fragment_account
    }


    private var accountPresenter: AccountPresenter? = null

    companion object {
        @JvmStatic
        fun newInstance() =
                AccountFragment().apply {

                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance, while attach and detach follow the view callbacks
        // below.
        accountPresenter = AccountPresenter()
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        accountPresenter?.attach(this)
        view!!.findViewById<SettingItemView>(R.id.siv_account_delete_account)
            .setDescClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View) {
                    showMsgDialog(
                        getString(R.string.msg_delete_your_account),
                        getString(R.string.msg_sure_delete_account),
                        { dialog, _ ->
                            dialog.dismiss()
                            val email = WacUserManager.getInstance().email
                            // With no stored email, no request is sent and no loading indicator
                            // appears; the dialog simply closes.
                            if (email != null) {
                                showLoading(null,null)
                                accountPresenter?.deleteAccount(email)
                            }

                        },
                        { dialog, _ -> dialog.dismiss() })

                }
            })
    }

    override fun deleteAccountSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.tip_deleted_success))
        // Clear the deleted user's data, sign out and return to the account screen
        DbUtils.deleteAllExcludeLocal()
        // The user id is read before signOut is called below, and local data is removed only when
        // an id is present.
        val userId = WacUserManager.getInstance().userId
        if(userId != null){
            LocalDataDbUtils.deleteAccountLocalData(userId)
        }
        WacUserManager.getInstance().signOut()
        activity?.also { activity->
            val intent = Intent().also {
                // The account screen is started through an implicit intent matched only by this
                // action string.
                it.action = "com.zentetec.lightcn.action.START_ACCOUNT_ACTIVITY"
            }
            activity.startActivity(intent)
        }
        // Called after startActivity, so the account screen is launched before this activity
        // closes; with no host activity, both steps are skipped.
        activity?.finish()
    }

    override fun deleteAccountFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_fail))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach call in initViews.
        accountPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        accountPresenter?.destroy()
    }
}
