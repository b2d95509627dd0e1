/*
 * Final tuning screen. It reuses the shared tune layout, hides the setting button and shows the
 * done button, whose click returns RESULT_OK to the hosting activity and finishes it.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.strut.R
import kotlin.jvm.JvmStatic

class TuneDoneFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance() = TuneDoneFragment()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tune_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.controls), true)
        requireView().findViewById<TextView>(R.id.tv_tune_setting_tip).text = getString(R.string.tune_done_tip_word)
        // The layout holds both buttons, and this screen shows only bt_tune_done, the reverse of
        // the min and max screens.
        requireView().findViewById<Button>(R.id.bt_tune_setting).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bt_tune_done).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.bt_tune_done).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if ((v == requireView().findViewById<Button>(R.id.bt_tune_done))) {
            // Because of activity?., both steps do nothing once the fragment is no longer attached
            // to an activity.
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    override fun lazyFetchData() {

    }


}
