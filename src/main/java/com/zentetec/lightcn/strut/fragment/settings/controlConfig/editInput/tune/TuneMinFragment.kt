/*
 * Lets the user set an input's minimum level with one button press, then opens the next tune step
 * for the same input. The input address travels from newInstance through the arguments bundle into
 * input_addr in onCreate, where the EditInputPresenter is also created. initViews attaches the
 * presenter, sets the off wording and wires the setting button, and the presenter answers through
 * showConfigResult. The detach in onDestroyView and the destroy in onDestroy pair with that setup.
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

import kotlin.jvm.JvmStatic

private const val INPUT_ADDR = "input_addr"

class TuneMinFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {
    override fun lazyFetchData() {
    }

    private var mEditInputPresenter: EditInputPresenter? =null
    /**
     * Starts at 0 and is overwritten in onCreate, and Bundle.getInt returns 0 when the key is
     * missing. No code here sets it to null, which the !! uses below depend on.
     */
    private var input_addr :Int? = 0

    companion object {
        @JvmStatic
        fun newInstance(input_addr: Int): TuneMinFragment {
            val fragment = TuneMinFragment()
            val bundle = Bundle()
            bundle.putInt(INPUT_ADDR, input_addr)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tune_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            input_addr = it.getInt(INPUT_ADDR)
        }
        mEditInputPresenter = EditInputPresenter()
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.controls), true)
        mEditInputPresenter?.attach(this)
        view?.findViewById<TextView>(R.id.tv_tune_setting_tip)?.text = getString(R.string.tune_off_tip_word)
        view?.findViewById<Button>(R.id.bt_tune_setting)?.text = getString(R.string.off_text)
        view?.findViewById<Button>(R.id.bt_tune_done)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.bt_tune_setting)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            view?.findViewById<Button>(R.id.bt_tune_setting) -> {
                showLoading(null,getString(R.string.loading_setting))
                // Sends minimum level 1 for this input. The loading dialog shown above is closed
                // only by showConfigResult.
                mEditInputPresenter?.setInputMinLevel(input_addr!!,1)
            }
        }
    }

    override fun showConfigResult(success: Boolean) {
        dismissLoading()
        if (success){
            toastMsg(getString(R.string.com_success))
            // Success passes input_addr on to startTuneThousandFragment, so the next step targets
            // the same input. Failure leaves this screen in place so the user can retry.
            SettingsActivity.startTuneThousandFragment(activity,input_addr!!)
        }else {
            toastMsg(getString(R.string.com_failed))
        }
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

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
