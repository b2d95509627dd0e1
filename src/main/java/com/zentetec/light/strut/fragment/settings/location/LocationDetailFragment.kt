/*
 * Lets the user view and edit the device's location name, type and geographic address, then saves
 * the location remotely and sends it to the device. On first display the labels come from the
 * object returned by BrainManager.getDeviceObject() and a fetch goes through the presenter. Later
 * displays restore the values edited in this fragment. Saving runs as a chain: updateLocation,
 * then showUpdateLocationSuccess, then sendLocationToBrain, then showSendLocationSuccess or
 * showSendLocationFail. The loading indicator opened at the start stays up until that chain ends
 * or fails. The current geo body is held in a companion field, so it is shared across instances
 * and outlives this fragment.
 */
package com.zentetec.light.strut.fragment.settings.location

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2

import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_localtion_detail.*

const val TAG_LOCATION_DETAIL_FRAGMENT = "LocationDetailFragment"
/**
 * The same code is passed to startLocationType and matched in onActivityResult, so both must keep
 * this value.
 */
internal const val REQUEST_CODE_LOCATION_TYPE = 0x001

class LocationDetailFragment : BaseFragment(), LocationContract.View {

    companion object {
        /**
         * Static, so the value stays set after this fragment is destroyed, and no shown code
         * clears it. startUpdateLocation refuses to save while it is null. It is filled from a
         * fetch only when that response has a non-null location.
         */
        @JvmStatic
        var mChangedLocationBody: LocationBody? = null

        @JvmStatic
        fun newInstance(): LocationDetailFragment {
            return LocationDetailFragment()
        }
    }

    private var mActivity: SettingsActivity2? = null
    private var mPresenter: LocationContract.Presenter? = null
    private var mName: String? = null
    private var mType: String? = null
    /**
     * initViews can run again on the same instance when its view is rebuilt. This flag makes only
     * the first run load stored data and fetch, so later runs keep the user's unsaved edits.
     */
    private var isFirstIn = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_localtion_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = LocationPresenter()
    }

    override fun initViews() {
        setHasOptionsMenu(true)
        // The presenter is attached on every initViews call and detached in onDestroyView, so view
        // callbacks only arrive while a view exists.
        mPresenter?.attach(this)

        val clientId = BrainManager.getDeviceObject()?.clientId

        setToolbarTitle(getString(R.string.location_details), true)

        // 点击位置名称
        siv_location_detail_name.setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                showEditNameDialog(getString(R.string.com_wac_strut), getString(R.string.please_enter_the_location_name), siv_location_detail_name.desc,
                        { dialog, name ->
                            dialog.dismiss()
                            mName = name
                            siv_location_detail_name.desc = mName
                        },
                        DialogInterface.OnClickListener{dialog, which ->
                            dialog.cancel()
                        })
            }
        })

        siv_location_detail_type.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // mActivity is null when the host is not a SettingsActivity2, and then this tap
                // does nothing.
                mActivity?.startLocationType(this@LocationDetailFragment, siv_location_detail_type.desc, REQUEST_CODE_LOCATION_TYPE)
            }
        })

        // 点击位置地址
        siv_location_detail_geo.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.startGeolocation()
            }
        })
        if (isFirstIn) {
            isFirstIn = false

            setData()
            if (clientId?.isNotEmpty() == true) {
                showLoading(null, null, true)
                // If clientId is null or empty, no fetch starts and the labels keep the stored
                // values written by setData.
                mPresenter?.getLocationDetail(clientId)
            }
        } else {
            // Puts back the edits held in fields. A type chosen in onActivityResult reaches the
            // label only here.
            setChangedData()
        }
    }

    /**
     * An empty or null field leaves that label as it was, so unsaved empty values never blank a
     * label.
     */
    private fun setChangedData() {
        if (mName?.isNotEmpty() == true) {
            siv_location_detail_name.desc = mName
        }
        if (mType?.isNotEmpty() == true) {
            siv_location_detail_type.desc = mType
        }
        if (mChangedLocationBody != null) {
            siv_location_detail_geo.desc = mChangedLocationBody?.address
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first keeps the menu to this fragment's save entry, even if the host added
        // items earlier.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                startUpdateLocation()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Checks the name, then the geo body, then the type, and toasts only the first failure. If
     * clientId is null or empty, it returns silently with no toast and no loading indicator.
     */
    private fun startUpdateLocation() {
        val clientId = BrainManager.getDeviceObject()?.clientId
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
        if (clientId?.isNotEmpty() == true) {
            showLoading(null, null, true)
            mPresenter?.updateLocation(clientId, mChangedLocationBody, mName, mType, null)
        }
    }


    /**
     * Reads the device object once per line and falls back to "" when it is null. mName and mType
     * are reset too, which drops any unsaved edits.
     */
    private fun setData() {
        siv_location_detail_name.desc = BrainManager.getDeviceObject()?.locationName ?: ""
        siv_location_detail_geo.desc = BrainManager.getDeviceObject()?.address ?: ""
        siv_location_detail_type.desc = BrainManager.getDeviceObject()?.locationType ?: ""
        mName = BrainManager.getDeviceObject()?.locationName ?: ""
        mType = BrainManager.getDeviceObject()?.locationType ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // 位置类型
                REQUEST_CODE_LOCATION_TYPE -> {
                    // A null or empty extra leaves mType unchanged. Results with other codes, or
                    // without RESULT_OK, are ignored.
                    val type = data?.getStringExtra("location_type")
                    if (type?.isNotEmpty() == true) {
                        mType = type
                    }
                }
            }
        }
    }

    override fun showLocationDetailSuccess(response: GetLocationResponse?) {
        dismissLoading()
        response?.let {
            // A response with an empty locationName changes nothing, and the labels keep their
            // earlier values.
            if (!response.addrInfo.locationName.isNullOrEmpty()) {

                response.addrInfo.location?.let {
                    mChangedLocationBody = LocationBody(response.addrInfo.address, it)
                }

                // Device-object fields are written inside a Realm transaction. A missing location
                // stores 0.0 for both coordinates, yet mChangedLocationBody then keeps its
                // previous value.
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it ->
                    BrainManager.getDeviceObject()?.address = response.addrInfo.address
                    BrainManager.getDeviceObject()?.longitude = response.addrInfo.location?.lng ?: 0.0
                    BrainManager.getDeviceObject()?.latitude = response.addrInfo.location?.lat ?: 0.0
                    BrainManager.getDeviceObject()?.locationName = response.addrInfo.locationName
                    BrainManager.getDeviceObject()?.imageName = response.addrInfo.imageName
                    BrainManager.getDeviceObject()?.locationType = response.addrInfo.locationType
                    BrainManager.getDeviceObject()?.timeZone = response.addrInfo.timeZone
                } }
                // Runs after the transaction so the labels and mName/mType show the values just
                // stored.
                setData()

            }

        }
    }

    override fun showLocationDetailFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showUpdateLocationSuccess(clientId: String, locationBody: LocationBody?, locationName: String?,
                                           locationType: String?, imageName: String?, timeZone: String?) {
        // With a body, the loading indicator stays up while the send to the device runs. With a
        // null body, the elvis branch dismisses it and the chain stops there.
        locationBody?.let {
          Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it ->
              BrainManager.getDeviceObject()?.address = locationBody.address
              BrainManager.getDeviceObject()?.longitude = locationBody.location.lng
              BrainManager.getDeviceObject()?.latitude = locationBody.location.lat
              BrainManager.getDeviceObject()?.locationName = locationName
              BrainManager.getDeviceObject()?.imageName = imageName
              BrainManager.getDeviceObject()?.locationType = locationType
              BrainManager.getDeviceObject()?.timeZone = timeZone
          } }
            mPresenter?.sendLocationToBrain(locationBody.location.lng, locationBody.location.lat, timeZone)

        } ?: dismissLoading()
        // Runs in both branches, so the labels reflect the device object whether or not it was
        // just written.
        setData()
    }

    override fun showUpdateLocationFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showSendLocationSuccess() {
        val staMac = BrainManager.getDeviceObject()?.staMac
        if (staMac?.isNotEmpty() == true) {
            // Only a non-empty staMac is passed to saveCpuToLocationSP, which ends the save chain
            // before leaving the screen.
            BrainManager.saveCpuToLocationSP(staMac)
        }
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        // Leaves the screen only after the send fully succeeds. Each failure callback keeps the
        // user here with a toast.
        activity?.onBackPressed()
    }

    override fun showSendLocationFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    /**
     * mActivity is set only for a SettingsActivity2 host and cleared in onDetach, so it never
     * outlives the attachment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun lazyFetchData() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the presenter and setting it to null means a new instance needs onCreate,
        // which builds a new presenter, before use.
        mPresenter?.destroy()
        mPresenter = null
    }
}
