/*
 * Shows the first step of tuning an input: a tip text and one button. Tapping the button sends
 * setInputIncrStep with step 1, through an EditInputPresenter, for the input address passed in the
 * arguments. The presenter is created in onCreate, attached to this view in initViews, detached in
 * onDestroyView and destroyed in onDestroy. The outcome arrives through showConfigResult. Success
 * opens the tune-max screen for the same address, while failure only shows a toast and leaves the
 * user on this step to try again.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.EditInputContract
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.EditInputPresenter

class TuneThousandFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {
    /**
     * Read from the arguments in onCreate; it stays 0 if the fragment was built without arguments
     * instead of through newInstance.
     */
    private var input_addr: Int = 0

    private var mEditInputPresenter: EditInputPresenter? = null

    companion object {
        @JvmStatic
        fun newInstance(input_addr: Int) = TuneThousandFragment().apply {
            arguments = Bundle().apply {
                putInt(INPUT_ADDR, input_addr)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tune_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            input_addr = bundle.getInt(INPUT_ADDR)
        }
        mEditInputPresenter = EditInputPresenter()
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.controls),true)
        mEditInputPresenter?.attach(this)
        requireView().findViewById<TextView>(R.id.tv_tune_setting_tip).text = getString(R.string.tune_min_tip_word)
        requireView().findViewById<Button>(R.id.bt_tune_setting).text = getString(R.string.min_text)
        // The shared layout's done button is hidden, so the only way forward from this step is a
        // successful setting request.
        requireView().findViewById<Button>(R.id.bt_tune_done).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bt_tune_setting).setOnClickListener(this)

    }

    override fun lazyFetchData() {

    }

    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<Button>(R.id.bt_tune_setting) -> {
                // The loading dialog stays up until showConfigResult dismisses it, which happens
                // for success and failure alike.
                showLoading(null, getString(R.string.loading_setting))
                mEditInputPresenter?.setInputIncrStep(input_addr, 1)
            }
        }
    }

    override fun showConfigResult(success: Boolean) {
        dismissLoading()
        if (success) {
            toastMsg(getString(R.string.com_success))
            SettingsActivity.startTuneMaxFragment(activity, input_addr)
        } else {
            toastMsg(getString(R.string.com_failed))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mEditInputPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mEditInputPresenter?.destroy()
        mEditInputPresenter = null
    }

}
