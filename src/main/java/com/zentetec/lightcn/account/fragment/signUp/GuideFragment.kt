/*
 * Shows a welcome guide with two routes. A start button launches the activity that handles the
 * config action, and a code button asks the host AccountActivity to show the access-code step. A
 * local broadcast receiver is registered in onCreate and unregistered in onDestroy, so while the
 * fragment exists an ADD_CPU_SUCCESS broadcast calls finishActivity. The host reference is held
 * only between onAttach and onDetach.
 */
package com.zentetec.lightcn.account.fragment.signUp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.activity.AccountActivity
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener

class GuideFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() =
                GuideFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }

    /**
     * Null when the host is not an AccountActivity or after detach; the code button then does
     * nothing.
     */
    private var mActivity: AccountActivity? = null

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any action other than ADD_CPU_SUCCESS falls through the when and is ignored.
            when (intent?.action) {
                "com.zentetec.lightcn.action.ADD_CPU_SUCCESS" -> {
                    finishActivity()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

        // Registration needs a context, which is set here because onAttach runs before onCreate; a
        // null context would skip registration.
        context?.let {
            val intentFilter = IntentFilter().apply {
                addAction("com.zentetec.lightcn.action.ADD_CPU_SUCCESS")
            }
            LocalBroadcastManager.getInstance(it).registerReceiver(mReceiver, intentFilter)
        }
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.acc_welcome), true)
        setToolbarBackButton(false, false)

        requireView().findViewById<Button>(R.id.btn_welcome_guide_start).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val packageManager = context?.packageManager
                packageManager?.let {
                    val configIntent = Intent("com.zentetec.lightcn.action.START_CONFIG_STRUT_NET_ACTIVITY")
                    // Null when nothing handles the action, and then the click does nothing;
                    // unlike the access-code screen, this one stays open after launching.
                    val configActivity = configIntent.resolveActivity(packageManager)
                    if (configActivity != null) {
                        context?.startActivity(configIntent)
                    }
                }
            }
        })

        requireView().findViewById<Button>(R.id.btn_welcome_guide_code).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startAccessCode()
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

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy runs before onDetach, so context is still set here to unregister the same
        // receiver instance.
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mReceiver)
        }
    }

    override fun lazyFetchData() {}
}
