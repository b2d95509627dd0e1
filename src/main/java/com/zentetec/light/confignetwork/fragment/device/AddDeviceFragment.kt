/*
 * Supplies the add-device layout to BaseFragment and, once views are initialised, attaches a
 * single-click listener to the strut container; the companion factory builds the fragment with an
 * attached argument bundle.
 */
package com.zentetec.light.confignetwork.fragment.device

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.confignetwork.R

import kotlin.jvm.JvmStatic

class AddDeviceFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_add_device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
        }
    }

    /**
     * view!! throws if the fragment's view is not yet created, so this must only run after
     * inflation.
     */
    override fun initViews() {
        view!!.findViewById<ConstraintLayout>(R.id.cl_add_device_strut)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                }
            })
    }

    override fun lazyFetchData() {

    }

    companion object {
        /**
         * Creates a new instance with empty arguments.
         * @return AddDeviceFragment
         */
        @JvmStatic
        fun newInstance(): AddDeviceFragment {
            // An argument bundle is always attached, so arguments is non-null in onCreate.
            val args = Bundle().apply {
            }
            val fragment = AddDeviceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
