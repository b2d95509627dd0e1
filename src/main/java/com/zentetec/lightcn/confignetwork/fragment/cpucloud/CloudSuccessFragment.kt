/*
 * Shows the cloud success page. Its single button starts the activity for a custom action and then
 * calls finishActivity.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpucloud

import android.content.Intent
import android.view.View
import android.widget.Button
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.confignetwork.R

class CloudSuccessFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_cloud_success

    override fun initViews() {
        view?.findViewById<Button>(R.id.btn_cloud_success)!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The target is resolved by the action string alone, so some activity must declare
                // it in an intent filter. If none does, startActivity throws before finishActivity
                // runs.
                startActivity(Intent("com.zentetec.lightcn.action.START_STRUT_ACTIVITY"))
                finishActivity()
            }

        })
    }

    override fun lazyFetchData() {

    }


    companion object {

        @JvmStatic
        fun newInstance() = CloudSuccessFragment()
    }
}
