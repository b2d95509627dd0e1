/*
 * Runs the account settings screen, where a confirmed tap on the delete item sends the signed-in
 * user's email to AccountPresenter. A loading indicator stays up until the presenter calls
 * deleteAccountSuccess or deleteAccountFail. On success the fragment clears local database data,
 * signs the user out, starts the account activity through an app-scoped implicit intent, and
 * finishes the host activity. The presenter is created in onCreate and attached in initViews,
 * which runs each time the view is built. It is detached in onDestroyView and destroyed in
 * onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.account

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R

/**
 * Description: Account Fragment page
 */
class AccountFragment : BaseFragment(), AccountContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_account

    private var accountPresenter: AccountPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created once per fragment instance and outlives view recreation, so
        // only attach and detach follow the view.
        accountPresenter = AccountPresenter()
    }

    override fun initViews() {
        // Attaching first makes this fragment the presenter's view before any delete request can
        // start.
        accountPresenter?.attach(this)
        requireView().findViewById<SettingItemView>(R.id.siv_account_delete_account)
            .setDescClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    showMsgDialog(getString(R.string.msg_delete_your_account),
                        getString(R.string.msg_sure_delete_account),
                        DialogInterface.OnClickListener { di, i ->
                            di.dismiss()
                            // When no email is stored the dialog just closes, and no request or
                            // loading indicator is started.
                            val email = WacUserManager.getInstance().email
                            if (email != null) {
                                // The loading shown here is dismissed by whichever of the two
                                // result callbacks runs.
                                showLoading(null,  null)
                                accountPresenter?.deleteAccount(email)
                            }

                        },
                        DialogInterface.OnClickListener { di, i -> di.dismiss() })
                }

            })
    }

    override fun lazyFetchData() {
    }

    companion object {
        @JvmStatic
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
    }

    override fun deleteAccountSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.tip_deleted_success))

        //clear local data
        DbUtils.deleteAllExcludeLocal()
        // userId is read here, before signOut below, while the user is still signed in.
        val userId = WacUserManager.getInstance().userId
        if (userId != null) {
            // Shared database rows go first through deleteAllExcludeLocal, then the per-user local
            // data keyed by this userId.
            LocalDataDbUtils.deleteAccountLocalData(userId)
        }
        WacUserManager.getInstance().signOut()
        val activity = this@AccountFragment.activity
        activity?.let {
            val intent = Intent()
            intent.action = "com.zentetec.light.action.START_ACCOUNT_ACTIVITY"
            // Limiting the implicit action to this app's own package means only an activity of
            // this app can resolve it.
            intent.setPackage(BaseApplication.getContext().packageName)
            activity.startActivity(intent)
        }
        // When the fragment has no activity, both the navigation and the finish are skipped.
        activity?.finish()
    }

    override fun deleteAccountFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_delete_fail))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after onDestroyView has already detached the view, so the presenter is torn down
        // last.
        accountPresenter?.destroy()
    }

}
