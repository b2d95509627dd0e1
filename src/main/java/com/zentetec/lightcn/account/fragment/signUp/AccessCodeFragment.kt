/*
 * Presents an access-code screen whose cancel button goes back through the host AccountActivity
 * and whose load button launches another activity. The host is stored in onAttach and cleared in
 * onDetach. A load click needs a non-blank code. It then resolves the load action and, if some
 * activity handles it, starts that activity and calls finishActivity.
 */
package com.zentetec.lightcn.account.fragment.signUp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.activity.AccountActivity
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener

class AccessCodeFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() =
                AccessCodeFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }

    /**
     * Non-null only while attached to an AccountActivity; with any other host the cancel button
     * does nothing.
     */
    private var mActivity: AccountActivity? = null

    override fun getLayoutId(): Int = R.layout.fragment_access_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.acc_access_code), true)
        setTips(null, getString(R.string.acc_access_code_tips))

        requireView().findViewById<Button>(R.id.btn_access_code_cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.onBackPressed()
            }
        })

        requireView().findViewById<Button>(R.id.btn_access_code_load_config).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val accessCode = requireView().findViewById<EditText>(R.id.et_access_code).text.toString()
                // Whitespace-only input such as "   " counts as empty and stops here with a toast.
                if (accessCode.trim().isEmpty()) {
                    toastMsg(getString(R.string.acc_can_not_be_empty))
                    return
                }

                // Without a context the click is ignored.
                val packageManager = context?.packageManager
                packageManager?.let {
                    val loadIntent = Intent("com.zentetec.lightcn.action.START_STRUT_ACTIVITY")
                    // Null when no installed activity handles the action; then nothing starts and
                    // this screen stays open.
                    val loadActivity = loadIntent.resolveActivity(packageManager)
                    if (loadActivity != null) {
                        context?.startActivity(loadIntent)
                        // Reached only when an activity resolved for the intent.
                        finishActivity()
                    }
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AccountActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun lazyFetchData() {}
}
