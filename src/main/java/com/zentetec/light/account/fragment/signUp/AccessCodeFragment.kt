/*
 * Shows the access-code screen, which has a cancel button and a load-config button. Cancel passes
 * the back press to the hosting AccountActivity. Load-config first checks that the code field is
 * not blank. It then starts whatever activity resolves for a custom action inside this app's
 * package, and finishes the host. The host reference is set in onAttach only when the context is
 * an AccountActivity, and it is cleared in onDetach, so cancel does nothing when detached or under
 * another host.
 */
package com.zentetec.light.account.fragment.signUp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.zentetec.light.account.R
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener

class AccessCodeFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = AccessCodeFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Holds a value only between onAttach and onDetach, and only for an AccountActivity host.
     */
    private var mActivity: AccountActivity? = null

    override fun getLayoutId(): Int = R.layout.fragment_access_code

    override fun initViews() {
        setToolbarTitle(getString(R.string.acc_access_code), true)
        // Set tips
        setTips(null, getString(R.string.acc_access_code_tips))
        // Cancel button click
        requireView().findViewById<Button>(R.id.btn_access_code_cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The safe call skips the back press when no AccountActivity is attached.
                mActivity?.onBackPressed()
            }
        })

        // Load config button click
        requireView().findViewById<Button>(R.id.btn_access_code_load_config).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Trimming makes a whitespace-only entry count as empty, so "   " shows the toast
                // and stops.
                val isEmpty = requireView().findViewById<EditText>(R.id.et_access_code).text.toString().trim().isEmpty()
                if (isEmpty) {
                    toastMsg(getString(R.string.acc_can_not_be_empty))
                    return
                }
                // Returns silently when the fragment has no context, for example after it has been
                // detached.
                val packageManager = context?.packageManager ?: return
                val intent = Intent("com.zentetec.light.action.START_STRUT_ACTIVITY")
                // If no activity resolves for the action, nothing is started and the host is not
                // finished.
                if (intent.resolveActivity(packageManager) != null) {
                    context?.let {
                        // Restricts the intent to this app's own package, taken from
                        // BaseApplication's context.
                        intent.setPackage(BaseApplication.context.packageName)
                        it.startActivity(intent)
                    }
                    // Reached only after an activity resolved, so a failed resolution leaves this
                    // screen in place.
                    finishActivity()
                }
            }
        })
    }

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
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


}
