/*
 * Shows the welcome screen with two choices. The setup-device button starts the activity resolved
 * for a custom action within this app's package. The access-code button asks the AccountActivity
 * host to show its access-code step. From onCreate to onDestroy a local broadcast receiver is
 * registered, and when the add-CPU-success action arrives it calls finishActivity. That lets a
 * device set up through the other flow close this screen. The host reference is kept only between
 * onAttach and onDetach.
 */
package com.zentetec.light.account.fragment.signUp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zentetec.light.account.R
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener

/**
 * THe guide fragment.
 */
class GuideFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = GuideFragment().apply {
            // An empty Bundle keeps arguments non-null.
            arguments = Bundle()
        }
    }

    /**
     * Set only when the attaching context is an AccountActivity, and cleared on detach.
     */
    private var mActivity: AccountActivity? = null

    override fun getLayoutId(): Int = R.layout.fragment_guide

    override fun initViews() {
        setToolbarTitle(getString(R.string.acc_welcome), true)
        setToolbarBackButton(false, false)
        // Click the setup device button
        requireView().findViewById<Button>(R.id.btn_welcome_guide_start).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Returns without action if the fragment is no longer attached to a context.
                val packageManager = context?.packageManager ?: return
                val intent = Intent("com.zentetec.light.action.START_CONFIG_STRUT_NET_ACTIVITY")
                // When no activity handles the action, the click does nothing; unlike the
                // access-code screen, this path never finishes the host.
                if (intent.resolveActivity(packageManager) != null) {
                    context?.let {
                        intent.setPackage(BaseApplication.context.packageName)
                        it.startActivity(intent)
                    }
                }
            }
        })

        // Click the access code button
        requireView().findViewById<Button>(R.id.btn_welcome_guide_code).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Delegates navigation to the host; does nothing when the host is not an
                // AccountActivity.
                mActivity?.startAccessCode()
            }
        })
    }

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
        // onCreate follows onAttach, so a context is normally present; registration is skipped
        // when it is not, and the matching unregister in onDestroy relies on the same instance.
        context?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            val filter = IntentFilter()
            filter.addAction("com.zentetec.light.action.ADD_CPU_SUCCESS")
            localBroadcastManager.registerReceiver(mReceiver, filter)
        }
    }

    /**
     * Although declared after onCreate, this property is initialised at construction, so it
     * already exists when onCreate registers it.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent carries no action and is ignored.
            if (intent == null) {
                return
            }
            val action = intent.action
            // Only the add-CPU-success action is handled; any other action falls through with no
            // effect.
            when (action) {
                "com.zentetec.light.action.ADD_CPU_SUCCESS" -> {
                    finishActivity()
                }
            }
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

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same receiver instance registered in onCreate; if no context is
        // available here, the unregister is skipped.
        context?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            localBroadcastManager.unregisterReceiver(mReceiver)
        }
    }

}
