/*
 * Shows the closing step of the tune screens. It reuses fragment_tune_setting, swaps the tip text,
 * hides the setting button and shows the done button. Pressing done sets the hosting activity's
 * result to RESULT_OK and finishes that activity, so whoever started it receives RESULT_OK.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.strut.R

import kotlin.jvm.JvmStatic

class TuneDoneFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): TuneDoneFragment {
            return TuneDoneFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tune_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.controls), true)
        view?.findViewById<TextView>(R.id.tv_tune_setting_tip)?.text = getString(R.string.tune_done_tip_word)
        view?.findViewById<Button>(R.id.bt_tune_setting)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.bt_tune_done)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.bt_tune_done)?.setOnClickListener(this)
    }

    override fun lazyFetchData() {
    }

    override fun onClick(v: View?) {
        when(v){
            // v is matched against the done button, looked up again from the current view. If the
            // view is already gone, the lookup yields null and a non-null v matches nothing.
            view?.findViewById<Button>(R.id.bt_tune_done)-> {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

}
