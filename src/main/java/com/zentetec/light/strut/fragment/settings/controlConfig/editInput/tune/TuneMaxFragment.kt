/*
 * Tuning step that sets the maximum level of one input. The input number arrives in the fragment
 * arguments and is read in onCreate, which also creates an EditInputPresenter. The presenter is
 * attached in initViews, detached in onDestroyView, then destroyed and dropped in onDestroy. A
 * click on the setting button shows a loading dialog and calls setInputMaxLevel. The presenter
 * answers through showConfigResult, which dismisses the loading, toasts the outcome and, on
 * success, moves on to the done screen through SettingsActivity.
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
 * Use the [TuneMaxFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class TuneMaxFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {

    private var mEditInputPresenter: EditInputPresenter? = null

    /**
     * Starts at 0 and is only ever overwritten with an Int, so the !! unwraps below cannot fail.
     */
    private var input_addr : Int? = 0

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param input_addr input port.
         * @return A new instance of fragment TuneMaxFragment.
         */
        @JvmStatic
        fun newInstance(input_addr: Int) =
            TuneMaxFragment().apply {
                arguments = Bundle().apply {
                    putInt(INPUT_ADDR, input_addr)
                }
            }

    }







    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so a fragment built without
            // newInstance targets input 0.
            input_addr = it.getInt(INPUT_ADDR)
        }
        mEditInputPresenter = EditInputPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tune_setting
    }



    override fun initViews() {
        setToolbarTitle(getString(R.string.controls), true)

        // Attaching here, before the click listener exists, lets showConfigResult reach this
        // fragment for every request it starts.
        mEditInputPresenter?.attach(this)
        requireView().findViewById<TextView>(R.id.tv_tune_setting_tip).text = getString(R.string.tune_max_tip_word)
        requireView().findViewById<Button>(R.id.bt_tune_setting).text = getString(R.string.max_text)
        requireView().findViewById<Button>(R.id.bt_tune_done).visibility = View.GONE

        requireView().findViewById<Button>(R.id.bt_tune_setting).setOnClickListener(this)

    }

    override fun lazyFetchData() {

    }

    override fun onClick(v: View?) {
        if ((v == requireView().findViewById<Button>(R.id.bt_tune_setting))) {
            showLoading(null,getString(R.string.loading_setting))
            // Sends the fixed level value 1 for this input; the result arrives later in
            // showConfigResult.
            mEditInputPresenter?.setInputMaxLevel(input_addr!!, 1)
        }
    }

    override fun showConfigResult(success: Boolean) {
        dismissLoading()
        if (success) {
            toastMsg(getString(R.string.com_success))
            // On failure the user stays on this screen and can press the button again.
            SettingsActivity.startTuneDoneFragment(activity)

        } else {
            toastMsg(getString(R.string.com_failed))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with attach in initViews, so a recreated view attaches the same presenter again.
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
