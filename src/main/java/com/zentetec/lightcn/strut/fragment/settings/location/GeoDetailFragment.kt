/*
 * Lets the user look up a place by code. The search icon sends the trimmed text to the presenter's
 * searchCityCode while a loading indicator shows. The presenter answers through showSearchSuccess
 * or showSearchFail, which hide the loader and switch between the result and no-result views. A
 * successful body is kept, and the next button copies it into
 * LocationDetailFragment.mChangedLocationBody and goes back. The presenter is created in onCreate,
 * attached in initViews, detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.settings.location

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.strut.R

class GeoDetailFragment : BaseFragment(), LocationContract.View {

    private var mPresenter: LocationContract.Presenter? = null

    private var mLocationBody: LocationBody? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = LocationPresenter()
    }

    override fun getLayoutId() = R.layout.fragment_geo_detail

    override fun initViews() {
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.geolocation), true)
        setTips(null, getString(R.string.location_your_place_detail_tips))
        requireView().findViewById<ImageView>(R.id.iv_place_detail_search).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val text = requireView().findViewById<EditText>(R.id.et_place_detail_code).text.toString().trim()
                // A blank or whitespace-only entry shows a toast, and no loader or request starts.
                if (text.isEmpty()) {
                    toastMsg(getString(R.string.can_not_be_empty))
                    return
                }
                showLoading(null, null, true)
                mPresenter?.searchCityCode(text)
                // The typed code is shown right away, before the search answers.
                requireView().findViewById<TextView>(R.id.tv_place_detail_code).text = text
            }
        })

        requireView().findViewById<Button>(R.id.btn_place_detail_next).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val clientId = BrainManager.getDeviceObject()?.clientId
                if (!clientId.isNullOrEmpty()) {
                    // When no search has succeeded, the body is null and the elvis returns, so the
                    // screen stays open. Without a client id nothing happens at all.
                    LocationDetailFragment.mChangedLocationBody = mLocationBody ?: return
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun lazyFetchData() {

    }

    override fun showSearchSuccess(response: SearchLocationResponse) {
        dismissLoading()
        // A later failed search does not clear this value, so an earlier result can still be
        // passed on.
        mLocationBody = response.body
        requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.group_place_detail_result).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_geo_search_result).text = response.body.address
    }

    override fun showSearchFail() {
        dismissLoading()
        requireView().findViewById<LinearLayout>(R.id.group_place_detail_result).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter lives until onDestroy, so a recreated view attaches it again in initViews.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = GeoDetailFragment()
    }
}
