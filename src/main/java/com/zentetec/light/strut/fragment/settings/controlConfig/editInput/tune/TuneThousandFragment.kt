/*
 * Runs one step of tuning an input: the screen shows a tip and a single button, and a tap sends
 * setInputIncrStep for the address passed in through newInstance. A loading dialog stays up until
 * the presenter calls showConfigResult. On success, the screen moves on to the tune-max screen
 * with the same address; on failure it only shows a toast. The presenter is created in onCreate,
 * attached in initViews, detached in onDestroyView and destroyed in onDestroy, so callbacks only
 * reach a live view.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.EditInputContract
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.EditInputPresenter

/**
 * Bundle key that newInstance writes the address under and onCreate reads it back from.
 */
private const val INPUT_ADDR = "input_addr"

class TuneThousandFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {
    private var input_addr: Int = 0
    private var mEditInputPresenter: EditInputPresenter? = null

    companion object {
        @JvmStatic
        fun newInstance(input_addr: Int): TuneThousandFragment {
            return TuneThousandFragment().apply {
                arguments = Bundle().apply {
                    putInt(INPUT_ADDR, input_addr)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_tune_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so a fragment built without
            // newInstance keeps address 0.
            input_addr = it.getInt(INPUT_ADDR)
        }
        mEditInputPresenter = EditInputPresenter()
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.controls), true)
        mEditInputPresenter?.attach(this)
        requireView().findViewById<TextView>(R.id.tv_tune_setting_tip).text = getString(R.string.tune_min_tip_word)
        requireView().findViewById<Button>(R.id.bt_tune_setting).text = getString(R.string.min_text)
        // The shared layout also has a done button; it is hidden here so the setting button is the
        // only action.
        requireView().findViewById<Button>(R.id.bt_tune_done).visibility = View.GONE
        requireView().findViewById<Button>(R.id.bt_tune_setting).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            // Compares the clicked view with the button found again by id; clicks from any other
            // view fall through and do nothing.
            requireView().findViewById<Button>(R.id.bt_tune_setting) -> {
                showLoading(null, getString(R.string.loading_setting))
                // Sends the fixed value 1 as the second argument; the outcome arrives through
                // showConfigResult, which dismisses the loading dialog shown just above.
                mEditInputPresenter?.setInputIncrStep(input_addr, 1)
            }
        }
    }

    override fun showConfigResult(success: Boolean) {
        dismissLoading()
        if (success) {
            toastMsg(getString(R.string.com_success))
            // Passes the same address on, so the next step tunes the same input.
            SettingsActivity.startTuneMaxFragment(activity, input_addr)
        } else {
            toastMsg(getString(R.string.com_failed))
        }
    }

    override fun lazyFetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mEditInputPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mEditInputPresenter?.destroy()
        // Cleared after destroy so later calls through ?. become no-ops instead of reaching a
        // destroyed presenter.
        mEditInputPresenter = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
