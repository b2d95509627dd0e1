/*
 * Lets the user look up a place by a typed code, shows the found address or a no-result message,
 * and hands the chosen location back to the previous screen. The presenter is created in onCreate,
 * attached in initViews, detached in onDestroyView and destroyed in onDestroy, so one presenter
 * survives a rebuilt view. A search click calls searchCityCode, and the presenter answers through
 * showSearchSuccess or showSearchFail. Both close the loading indicator the click opened. The last
 * successful result is kept in mLocationBody until Next passes it on.
 */
package com.zentetec.light.strut.fragment.settings.location

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R

const val TAG_GEO_DETAIL_FRAGMENT: String = "GeoDetailFragment"

    /**
     * A simple [Fragment] subclass.
     * Use the [GeoDetailFragment.newInstance] factory method to
     * create an instance of this fragment.
     */
    class GeoDetailFragment : BaseFragment(), LocationContract.View {
    private var mPresenter: LocationContract.Presenter? = null
    /**
     * Holds the body of the latest successful search. A failed search leaves the earlier value in
     * place, so Next can still send it.
     */
    private var mLocationBody: LocationBody? = null

    companion object {
        @JvmStatic
        fun newInstance(): GeoDetailFragment {
            val fragment = GeoDetailFragment()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_geo_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = LocationPresenter()
    }

    override fun initViews() {
        if (mPresenter != null) {
            mPresenter!!.attach(this)
        }
        setToolbarTitle(getString(R.string.geolocation), true)
        setTips(null, getString(R.string.location_your_place_detail_tips))

        requireView().findViewById<ImageView>(R.id.iv_place_detail_search)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // The input is trimmed first, so a code made only of spaces counts as empty.
                    // It is then rejected with a toast before any loading indicator opens.
                    val code =
                        requireView().findViewById<EditText>(R.id.et_place_detail_code).text.toString()
                            .trim()
                    if (code.isEmpty()) {
                        toastMsg(getString(R.string.can_not_be_empty))
                        return
                    }
                    // Loading is shown before the request so that showSearchSuccess or
                    // showSearchFail can dismiss it when the answer comes.
                    showLoading(null, null, true)
                    mPresenter?.searchCityCode(code)
                    // The searched code is shown at once, before the presenter's answer arrives.
                    requireView().findViewById<TextView>(R.id.tv_place_detail_code).text = code
                }

            })
        requireView().findViewById<Button>(R.id.btn_place_detail_next)
            .setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    val clientId = BrainManager.getDeviceObject()?.clientId
                    // Without a device client id, the button does nothing.
                    if (clientId.isNullOrEmpty()) {
                        return
                    }
                    // The location is handed over through the static
                    // LocationDetailFragment.mChangedLocationBody field before going back. If no
                    // search has succeeded yet, nothing happens.
                    if (mLocationBody != null) {
                        LocationDetailFragment.mChangedLocationBody = mLocationBody
                        activity?.onBackPressed()
                    }
                }

            })
    }

    override fun lazyFetchData() {

    }

    override fun showSearchSuccess(response: SearchLocationResponse) {
        dismissLoading()
        // Kept so that Next can pass this body on later.
        mLocationBody = response.body
        requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.group_place_detail_result).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_geo_search_result).text = response.body.address
    }

    override fun showSearchFail() {
        dismissLoading()
        // Hides the result group and shows the no-result text, the reverse of what
        // showSearchSuccess does.
        requireView().findViewById<LinearLayout>(R.id.group_place_detail_result).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here while destroying only in onDestroy lets the same presenter be attached
        // again by the next initViews.
        if (mPresenter != null) {
            mPresenter!!.detach()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter!!.destroy()
        }
        mPresenter = null
    }
}
