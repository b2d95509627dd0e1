/*
 * Result screen shown after cloud setup succeeds, with a single button that leaves the
 * configuration flow. The button starts the app's main device screen through an implicit action
 * limited to this package, then finishes the current activity.
 */
package com.zentetec.light.confignetwork.fragment.cpucloud

import android.content.Intent
import android.view.View
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.confignetwork.R
import kotlinx.android.synthetic.main.fragment_cloud_success.view.*

/**
 * A simple [Fragment] subclass.
 * Use the [CloudSuccessFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CloudSuccessFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_success
    }

    override fun initViews() {

        requireView().btn_cloud_success.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                // setPackage limits resolution to activities in this app, so another app declaring
                // the same action is not picked. The current activity is finished only after
                // startActivity returns.
                val intent = Intent("com.zentetec.light.action.START_STRUT_ACTIVITY")
                intent.setPackage(BaseApplication.getContext().packageName)
                startActivity(intent)
                finishActivity()
            }
        })
    }

    override fun lazyFetchData() {

    }

    companion object {
        @JvmStatic
        fun newInstance() =
            CloudSuccessFragment()
    }
}
