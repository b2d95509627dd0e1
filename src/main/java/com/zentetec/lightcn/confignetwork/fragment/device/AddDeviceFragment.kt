/*
 * Shows the add-device screen inflated from fragment_add_device and attaches an
 * OnSingleClickListener to its strut row. BaseFragment drives it through getLayoutId and
 * initViews.
 */
package com.zentetec.lightcn.confignetwork.fragment.device

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.confignetwork.R

class AddDeviceFragment : BaseFragment(){

  companion object {
    @JvmStatic
    fun newInstance() = AddDeviceFragment().apply {
      arguments = Bundle().apply {

      }
    }
  }

  override fun getLayoutId(): Int = R.layout.fragment_add_device

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {

    }
  }

  override fun initViews() {

    // requireView throws IllegalStateException if there is no view yet or any more, so initViews
    // must run while the fragment's view exists.
    requireView().findViewById<ConstraintLayout>(R.id.cl_add_device_strut).setOnClickListener(object :
      OnSingleClickListener() {
      override fun onSingleClick(v: View) {

      }
    })
  }

  override fun lazyFetchData() {

  }
}
