/*
 * Shows the device's location name, type and geographic address as three editable rows, then saves
 * them through the presenter. On the first initViews the rows are filled from
 * BrainManager.deviceObject and fresh details are requested by clientId. On later initViews calls
 * the locally edited values are shown instead. Saving checks the input and calls updateLocation;
 * its success writes the values into deviceObject inside a Realm transaction and then calls
 * sendLocationToBrain. Only the success of that last step closes the screen. The chosen
 * geolocation is held in the companion property mChangedLocationBody.
 */
package com.zentetec.lightcn.strut.fragment.settings.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2

import io.realm.Realm

class LocationDetailFragment : BaseFragment(), LocationContract.View {

    private var mPresenter: LocationContract.Presenter? = null

    private var mActivity: SettingsActivity2? = null

    private var mName: String? = null

    private var mType: String? = null

    /**
     * Set to false by the first initViews. Later calls then restore mName, mType and
     * mChangedLocationBody rather than reloading from deviceObject.
     */
    private var isFirstIn = true

    companion object {

        @JvmStatic
        fun newInstance(): LocationDetailFragment {
            val fragment = LocationDetailFragment()
            return fragment
        }

        /**
         * Companion-level, so it outlives each fragment instance and other classes can read or set
         * it by name. Nothing in this class resets it to null, so a value from an earlier visit
         * still counts during save validation.
         */
        @JvmStatic
        var mChangedLocationBody: LocationBody? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_localtion_detail
    }

    override fun lazyFetchData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter lives from onCreate to onDestroy. It is attached in initViews and detached
        // in onDestroyView, so it can be reattached when the view is rebuilt.
        mPresenter = LocationPresenter()
    }

    override fun initViews() {
        setHasOptionsMenu(true)

        mPresenter?.attach(this)

        // An empty clientId skips the detail request here and makes save do nothing.
        val clientId = BrainManager.deviceObject?.clientId ?: ""

        setToolbarTitle(getString(R.string.location_details), true)

        requireView().findViewById<SettingItemView>(R.id.siv_location_detail_name).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {

                // The dialog is prefilled with the row's current text. Confirming stores the new
                // name in mName and shows it; cancelling leaves mName unchanged.
                showEditNameDialog(getString(R.string.com_zentetec), getString(R.string.please_enter_the_location_name), requireView().findViewById<SettingItemView>(R.id.siv_location_detail_name).desc, { dialogInterface, name ->
                    dialogInterface.dismiss()
                    mName = name
                    requireView().findViewById<SettingItemView>(R.id.siv_location_detail_name).setDesc(mName)
                }, { dialogInterface, i -> dialogInterface.cancel() })
            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_location_detail_type).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The current type is passed to the picker, and its result returns through
                // onActivityResult under REQUEST_CODE_LOCATION_TYPE.
                mActivity?.startLocationType(this@LocationDetailFragment, requireView().findViewById<SettingItemView>(R.id.siv_location_detail_type).desc, REQUEST_CODE_LOCATION_TYPE)

            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_location_detail_geo).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startGeolocation()
            }
        })

        if (isFirstIn) {
            isFirstIn = false
            setData()
            if (clientId.isNotEmpty()) {
                // The loader is dismissed in showLocationDetailSuccess or showLocationDetailFail.
                showLoading(null, null, true)
                mPresenter?.getLocationDetail(clientId)
            }
        } else {
            setChangedData()
        }
    }

    /**
     * Only non-empty values overwrite a row. An empty mName therefore leaves whatever text the row
     * already shows.
     */
    private fun setChangedData() {

        if (!mName.isNullOrEmpty()) {
            requireView().findViewById<SettingItemView>(R.id.siv_location_detail_name).setDesc(mName)
        }
        if (!mType.isNullOrEmpty()) {
            requireView().findViewById<SettingItemView>(R.id.siv_location_detail_type).setDesc(mType)
        }
        if (mChangedLocationBody != null) {
            mChangedLocationBody?.let {
                requireView().findViewById<SettingItemView>(R.id.siv_location_detail_geo).setDesc(it.address)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops any items already in the menu, so only the save item remains.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.menu_save -> {
                startUpdateLocation()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun startUpdateLocation() {
        val clientId = BrainManager.deviceObject?.clientId ?: ""

        // Checks run in the order name, geolocation, type, and the first failure toasts and stops.
        // For example, a name of "Home" with no location body shows the geo tip, and the type is
        // never checked.
        if (mName.isNullOrEmpty()) {
            toastMsg(getString(R.string.tip_location_name_not_empty))
            return
        }
        if (mChangedLocationBody == null) {
            toastMsg(getString(R.string.tip_geo_location_name_not_empty))
            return
        }
        if (mType.isNullOrEmpty()) {
            toastMsg(getString(R.string.tip_location_type_not_empty))
            return
        }
        // With an empty clientId nothing happens and no message is shown.
        if (clientId.isNotEmpty()) {
            showLoading(null, null, true)
            mPresenter?.updateLocation(clientId, mChangedLocationBody, mName, mType, null)
        }
    }

    private fun setData() {

        // If deviceObject is null, all three rows show "". mName is then "" too, so save is
        // refused until a name is entered.
        requireView().findViewById<SettingItemView>(R.id.siv_location_detail_name).setDesc(BrainManager.deviceObject?.locationName
                ?: "")
        requireView().findViewById<SettingItemView>(R.id.siv_location_detail_geo).setDesc(BrainManager.deviceObject?.address
                ?: "")
        requireView().findViewById<SettingItemView>(R.id.siv_location_detail_type).setDesc(BrainManager.deviceObject?.locationType
                ?: "")

        mName = BrainManager.deviceObject?.locationName ?: ""
        mType = BrainManager.deviceObject?.locationType ?: ""
    }

    /**
     * Only mType is updated here. The type row shows the new value when initViews next runs
     * setChangedData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_LOCATION_TYPE -> {
                val type = data?.getStringExtra("location_type")

                if (!type.isNullOrEmpty()) {
                    mType = type
                }
            }
        }
    }

    override fun showLocationDetailSuccess(response: GetLocationResponse?) {
        dismissLoading()

        if (response == null) return

        // A null response or an empty locationName changes nothing beyond dismissing the loader.
        if (response.addrInfo.locationName.isNullOrEmpty()) return

        // Filling the shared body here lets save pass the geolocation check without a new pick.
        response.addrInfo.location?.let {
            mChangedLocationBody = LocationBody(response.addrInfo.address, it)
        }

        // Writes to deviceObject happen inside executeTransaction, and `use` closes the Realm
        // instance afterwards. A missing location stores 0.0 for both longitude and latitude.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            BrainManager.deviceObject?.address = response.addrInfo.address
            BrainManager.deviceObject?.longitude = response.addrInfo.location?.lng
                    ?: 0.0
            BrainManager.deviceObject?.latitude = response.addrInfo.location?.lat ?: 0.0
            BrainManager.deviceObject?.locationName = response.addrInfo.locationName
            BrainManager.deviceObject?.imageName = response.addrInfo.imageName
            BrainManager.deviceObject?.locationType = response.addrInfo.locationType
            BrainManager.deviceObject?.timeZone = response.addrInfo.timeZone
        } }
        // Refreshes the rows from the updated object, which also overwrites any edits in mName and
        // mType.
        setData()
    }

    override fun showLocationDetailFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showUpdateLocationSuccess(clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?, imageName: String?, timeZone: String?) {

        // With a body, the loader stays up through sendLocationToBrain. With a null body, only the
        // loader is dismissed. setData runs in both cases.
        locationBody?.let {
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                BrainManager.deviceObject?.address = locationBody.address
                BrainManager.deviceObject?.longitude = locationBody.location.lng
                BrainManager.deviceObject?.latitude = locationBody.location.lat
                BrainManager.deviceObject?.locationName = locationName
                BrainManager.deviceObject?.imageName = imageName
                BrainManager.deviceObject?.locationType = locationType
                BrainManager.deviceObject?.timeZone = timeZone
            } }

            // Second stage of saving, whose outcome arrives in showSendLocationSuccess or
            // showSendLocationFail.
            mPresenter?.sendLocationToBrain(locationBody.location.lng, locationBody.location.lat, timeZone)
        } ?: dismissLoading()
        setData()
    }

    override fun showUpdateLocationFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showSendLocationSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        // Leaves the screen only after both the update and the send have succeeded.
        activity?.onBackPressed()
    }

    override fun showSendLocationFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity is set only for SettingsActivity2. Under any other host, clicks on the type
        // and geo rows do nothing.
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }
}

/**
 * Private to this file and matched only in onActivityResult.
 */
private const val REQUEST_CODE_LOCATION_TYPE = 1

const val TAG_LOCATION_DETAIL_FRAGMENT = "LocationDetailFragment"
