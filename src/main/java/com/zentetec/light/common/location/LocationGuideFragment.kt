/*
 * Shows the location guide inside WelcomeActivity, with a toolbar that has no back button. One
 * specific package name gets its own guide text and image, and every other package gets the
 * default pair. On tablets the guide image is given a fixed height. The Next button launches the
 * location activity through an implicit intent limited to this app's package. mActivity is
 * captured in onAttach only for a WelcomeActivity host and cleared in onDetach, and the button
 * does nothing while it is null.
 */
package com.zentetec.light.common.location

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.Intents
import com.zentetec.light.common.R
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.utils.AppUtils

/**
 * Top-level, so other classes can refer to this fragment's tag without an instance.
 */
const val TAG_LOCATION_GUIDE_FRAGMENT = "LocationGuideFragment"

class LocationGuideFragment : BaseFragment() {

    /**
     * Set only when the host is a WelcomeActivity, and its package manager is what enables the
     * Next button.
     */
    private var mActivity: WelcomeActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_location_guide
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            LocationGuideFragment().apply {
                // An empty bundle, because this fragment reads no arguments.
                arguments = Bundle()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.com_location), true)
        setToolbarBackButton(showBtn = false, showBeforeCloseDialog = false)

        // Exact match on the application's package name, and any other package falls to the
        // default text and image.
        if (BaseApplication.getApplication().packageName == "com.waclighting.schonbek") {
            requireView().findViewById<TextView>(R.id.tv_location_guide_text1).text =
                getString(R.string.com_location_guide_1_myschonbek)
            requireView().findViewById<ImageView>(R.id.iv_location_guide_page).setImageResource(R.drawable.location_guide_page_myschonbek)
        } else {
            requireView().findViewById<TextView>(R.id.tv_location_guide_text1).text =
                getString(R.string.com_location_guide_1)
            requireView().findViewById<ImageView>(R.id.iv_location_guide_page).setImageResource(R.drawable.location_guide_page)
        }

        if (AppUtils.isTablet()) {
            val layoutParams = requireView().findViewById<ImageView>(R.id.iv_location_guide_page).layoutParams
            // This cast requires the image's parent to be a RelativeLayout.
            val params = layoutParams as RelativeLayout.LayoutParams
            // Fixed height from the x730 dimension, converted to pixels for the current density.
            // The width is left as the layout set it.
            val imageHeightInPx = resources.getDimensionPixelSize(R.dimen.x730)
            params.height = imageHeightInPx
            // Assigning the params back makes the view lay itself out again with the new height.
            requireView().findViewById<ImageView>(R.id.iv_location_guide_page).layoutParams = params
        }

        requireView().findViewById<Button>(R.id.btn_location_guide_next).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val packageManager: PackageManager? = mActivity?.packageManager
                if (null != packageManager) {

                    val intent = Intent(Intents.ACTION_START_LOCATION_ACTIVITY)
                    // This check runs before setPackage, so it matches handlers in any package.
                    // The intent is then limited to this app, and if nothing resolves the click
                    // does nothing.
                    if (intent.resolveActivity(packageManager) != null) {
                        intent.setPackage(BaseApplication.getContext().packageName);
                        startActivity(intent)
                        finishActivity()
                    }
                }
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WelcomeActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference so the fragment does not hold it after detach.
        mActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
