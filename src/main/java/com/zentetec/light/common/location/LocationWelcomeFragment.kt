/*
 * Shows the first welcome screen, choosing its title text by the app's package name, and hands
 * control to the host WelcomeActivity when the next button is tapped. The host reference is held
 * only between onAttach and onDetach, and only when the host is a WelcomeActivity.
 */
package com.zentetec.light.common.location

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.R
import com.zentetec.light.common.listener.OnSingleClickListener

const val TAG_LOCATION_WELCOME_FRAGMENT = "LocationWelcomeFragment"

/**
 * Location welcome Fragment
 *
 */
class LocationWelcomeFragment : BaseFragment() {

    private var mActivity: WelcomeActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_location_welcome
    }

    companion object {
        /**
         * Location welcome Fragment instance
         */
        @JvmStatic
        fun newInstance() : LocationWelcomeFragment {
            // Built with an empty arguments bundle, so no values are passed in.
            return LocationWelcomeFragment().apply {
                arguments = Bundle().apply { }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.com_welcome), true)
        //设置跳转是否可以返回
        setToolbarBackButton(false, false)

        // One specific package name gets its own title string, and every other build uses the
        // default title.
        when(BaseApplication.application.packageName){
            "com.waclighting.schonbek" ->{
                requireView().findViewById<TextView>(R.id.tv_lw_text1).text = getString(R.string.com_location_welcome_title1_myschonbek)
            }
            else ->{
                requireView().findViewById<TextView>(R.id.tv_lw_text1).text = getString(R.string.com_location_welcome_title1)
            }
        }
        requireView().findViewById<Button>(R.id.btn_location_welcome_next).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Does nothing if the host is not a WelcomeActivity, since mActivity then stays
                // null.
                mActivity?.openGuidePage()
            }
        })
    }

    override fun lazyFetchData() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WelcomeActivity ) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
