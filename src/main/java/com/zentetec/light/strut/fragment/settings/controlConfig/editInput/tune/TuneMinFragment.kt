/*
 * Tuning step that sets the minimum level of one input. onCreate reads the input number from the
 * fragment arguments and creates an EditInputPresenter. initViews attaches the presenter to this
 * fragment. onDestroyView detaches it, and onDestroy destroys and clears it. A click on the
 * setting button shows a loading dialog and calls setInputMinLevel. The answer comes back through
 * showConfigResult, which dismisses the loading and toasts the outcome. On success it opens the
 * next tuning screen through SettingsActivity and passes the same input number on.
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
import kotlin.jvm.JvmStatic

private const val INPUT_ADDR = "input_addr"

/**
 * A simple [Fragment] subclass.
 * Use the [TuneMinFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class TuneMinFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {

    private var mEditInputPresenter: EditInputPresenter? = null

    /**
     * Starts at 0 and is only ever assigned an Int, so the !! unwraps in onClick and
     * showConfigResult cannot fail.
     */
    private var input_addr : Int? = 0

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param input_addr input port.
         * @return A new instance of fragment TuneMinFragment.
         */
        @JvmStatic
        fun newInstance(input_addr: Int) =
            TuneMinFragment().apply {
                arguments = Bundle().apply {
                    putInt(INPUT_ADDR, input_addr)
                }
            }

    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt yields 0 for a missing key, so without newInstance arguments the
            // screen works on input 0.
            input_addr = it.getInt(INPUT_ADDR)
        }
        mEditInputPresenter = EditInputPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tune_setting
    }


    override fun initViews() {
        setToolbarTitle(getString(R.string.controls), true)

        mEditInputPresenter?.attach(this)
        // The tip and button texts use the off strings, since this step sets the minimum level.
        requireView().findViewById<TextView>(R.id.tv_tune_setting_tip).text = getString(R.string.tune_off_tip_word)
        requireView().findViewById<Button>(R.id.bt_tune_setting).text = getString(R.string.off_text)
        // Only bt_tune_setting stays visible; the done button belongs to the final screen.
        requireView().findViewById<Button>(R.id.bt_tune_done).visibility = View.GONE

        requireView().findViewById<Button>(R.id.bt_tune_setting).setOnClickListener(this)

    }

    override fun lazyFetchData() {

    }

    override fun onClick(v: View?) {
        if ((v == requireView().findViewById<Button>(R.id.bt_tune_setting))) {
            showLoading(null,getString(R.string.loading_setting))
            // Sends the fixed level value 1; nothing changes on screen until the presenter calls
            // showConfigResult.
            mEditInputPresenter?.setInputMinLevel(input_addr!!, 1)
        }
    }

    override fun showConfigResult(success: Boolean) {
        dismissLoading()
        if (success) {
            toastMsg(getString(R.string.com_success))
            // The input number must be forwarded because the next screen is created for a specific
            // input.
            SettingsActivity.startTuneThousandFragment(activity, input_addr!!)

        } else {
            toastMsg(getString(R.string.com_failed))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches from the presenter while keeping it alive, so it can be attached again if the
        // view is recreated before onDestroy.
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
