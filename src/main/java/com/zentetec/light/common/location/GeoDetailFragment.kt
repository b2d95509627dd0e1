/*
 * Lets the user find a location either by a typed code or by a manual latitude and longitude, then
 * saves it through the presenter and, if a device IP was passed in, forwards it to that device.
 * newInstance packs the arguments, onCreate reads them back, and initViews wires the buttons to
 * presenter calls. The presenter answers through the LocationContract.View callbacks. A successful
 * search stores mLocationBody, which the next button needs. A successful update either starts the
 * activity for ACTION_START_STRUT_ACTIVITY when mIp is empty, or calls sendLocationToBrain, whose
 * success records the location for mStaMac and finishes the host activity.
 */
package com.zentetec.light.common.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.Intents
import com.zentetec.light.common.R
import com.zentetec.light.common.data.bean.ConfigNetbean
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LocationUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.common.utils.TimeUtils
import com.zentetec.light.common.utils.TimeZoneUtils

/**
 * Tag under which LocationActivity puts this fragment on the back stack.
 */
const val TAG_GEO_DETAIL_FRAGMENT = "GeoDetailFragment"

const val EXTRA_CONFIGNET_TIMEZONE_FOR_FAN = "extra_confignet_timezone_for_fan"

class GeoDetailFragment : BaseFragment(), LocationContract.View {
    companion object {
        private const val ARG_BACKENABLE = "ARG_BACKENABLE"
        private const val KEY_CONFIGNETBEAN = "KEY_CONFIGNETBEAN"
        private const val KEY_TYPE = "KEY_type"
        private const val KEY_IP = "KEY_IP"
        private const val KEY_LOCATIONNAME = "KEY_LOCATIONNAME"
        private const val KEY_STAMAC = "KEY_STAMAC"
        private const val KEY_DEVICENAME = "KEY_DEVICENAME"

        /**
         * staMac and ip are copied out of configNetbean, so both become null when no ConfigNetbean
         * is given; onCreate reads all of these keys back.
         */
        @JvmStatic
        fun newInstance(
            backEnable: Boolean,
            configNetbean: ConfigNetbean?,
            locationName: String,
            type: String
        ): GeoDetailFragment {
            val fragment = GeoDetailFragment()
            val args = Bundle()
            args.putBoolean(ARG_BACKENABLE, backEnable)
            args.putString(KEY_LOCATIONNAME, locationName)
            args.putString(KEY_TYPE, type)
            args.putString(KEY_STAMAC, configNetbean?.staMac)
            args.putString(KEY_IP, configNetbean?.ip)
            args.putSerializable(KEY_CONFIGNETBEAN, configNetbean)
            fragment.arguments = args
            return fragment
        }
    }

    private var mActivity: BaseActivity? = null
    /**
     * Created in onCreate and attached in initViews; detached in onDestroyView, then destroyed and
     * cleared in onDestroy.
     */
    private var mPresenter: LocationContract.Presenter? = null
    private var mLocationName: String? = null
    private var mType: String? = null
    /**
     * When non-empty, a successful send makes the location current and links this MAC to it.
     */
    private var mStaMac: String? = null
    /**
     * Decides in showUpdateLocationSuccess whether the saved location is forwarded to the device
     * at this address or the flow ends there.
     */
    private var mIp: String? = null

    /**
     * Result of the last successful search; while it is null the next button only shows a toast.
     */
    private var mLocationBody: LocationBody? = null
    private var mConfigNetbean: ConfigNetbean? = null
    private var mBackEnable = false
    private var deviceName: String? = null
    override fun getLayoutId(): Int = R.layout.fragment_geo_detail

    override fun initViews() {
        // initViews calls requireView, so it runs after onCreate, which has already created
        // mPresenter.
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.com_location), true)
        setToolbarBackButton(false, true)
        // Skip is shown only when backEnable is true, which LocationActivity passes as
        // configNetbean != null.
        requireView().findViewById<Button>(R.id.btn_location_detail_skip).visibility =
            if (mBackEnable) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_geo_detail_title1).text =
            String.format(getString(R.string.com_geo_detail_title1_format), mType)
        requireView().findViewById<Button>(R.id.btn_location_detail_skip).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.onBackPressed()
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_place_detail_search).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    val geoCodeString = requireView().findViewById<EditText>(R.id.et_place_detail_code).text.toString().trim()
                    // Blank input after trimming is rejected before any presenter call is made.
                    if (geoCodeString.isEmpty()) {
                        toastMsg(getString(R.string.com_can_not_be_empty))
                        return
                    }
                    // The loading indicator is dismissed by showSearchSuccess or showSearchFail.
                    showLoading(null, null, true)
                    mPresenter?.searchCityCode(geoCodeString)
                    // The code label shows the searched text at once, before any result arrives.
                    requireView().findViewById<TextView>(R.id.tv_place_detail_code).text = geoCodeString
                }
            })
        requireView().findViewById<Button>(R.id.btn_place_detail_next).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // This branch only shows a toast; the let below is what skips the update when
                    // no search has succeeded.
                    if (mLocationBody == null) {
                        toastMsg(getString(R.string.tip_search_target_location))
                    }
                    val mail = WacUserManager.getInstance().email!!
                    mLocationBody?.let {
                        showLoading(null, null, true)
                        mPresenter?.updateLocation(mail, it, mLocationName, mType, null)
                    }
                }
            })

        //manual entry
        requireView().findViewById<Button>(R.id.btn_geo_manual_entry).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // This only reveals the manual-entry panel; nothing in this class hides it
                    // again.
                    requireView().findViewById<RelativeLayout>(R.id.rl_geo_manual_entry).visibility = View.VISIBLE
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_place_manual_entry_search).setOnClickListener(
            object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    val latitude = requireView().findViewById<EditText>(R.id.et_geo_latitude).text.toString().trim()
                    val longitude = requireView().findViewById<EditText>(R.id.et_geo_longitude).text.toString().trim()
                    // Both fields must be non-blank; no numeric format or range is checked here.
                    if (latitude.isEmpty() || longitude.isEmpty()) {
                        toastMsg(getString(R.string.com_empty_tip_latitude_longitude))
                        return
                    }
                    showLoading(null, null, true)
                    // Longitude is passed first, then latitude.
                    mPresenter?.searchLocationByManualEntry(longitude, latitude)
                }
            })
    }

    override fun lazyFetchData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field keeps its default of false or null.
        arguments?.let {
            mBackEnable = it.getBoolean(ARG_BACKENABLE)
            mConfigNetbean = it.getSerializable(KEY_CONFIGNETBEAN) as ConfigNetbean?
            mType = it.getString(KEY_TYPE)
            mStaMac = it.getString(KEY_STAMAC)
            mIp = it.getString(KEY_IP)
            mLocationName = it.getString(KEY_LOCATIONNAME)
        }
        mPresenter = LocationPresenter()
    }

    override fun showSearchSuccess(response: SearchLocationResponse) {
        dismissLoading()
        // showSearchFail does not clear this, so the last location found can still be submitted
        // after a later failed search.
        mLocationBody = response.body
        requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.group_place_detail_result).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_geo_search_result).text = response.body.address
        requireView().findViewById<Button>(R.id.btn_place_detail_next).visibility = View.VISIBLE

    }

    override fun showSearchFail() {
        dismissLoading()
        requireView().findViewById<LinearLayout>(R.id.group_place_detail_result).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_no_result).visibility = View.VISIBLE
    }

    override fun showUpdateLocationSuccess(
        locationId: String,
        email: String,
        locationName: String?,
        locationType: String?,
        timeZone: String?,
        lat: Double,
        lng: Double,
    ) {
        // Falls back to TimeZoneUtils' zone when the server returns a null or empty time zone.
        var mTimeZone = TimeZoneUtils.getTimeZone()
        if (timeZone.isNullOrEmpty().not()) {
            mTimeZone = timeZone!!
        }
        // With no device IP the update is final: loading ends and the activity for
        // ACTION_START_STRUT_ACTIVITY, restricted to this app's package, replaces the host. If no
        // activity resolves, nothing happens and the fragment stays.
        if (mIp.isNullOrEmpty()) {
            // no need to send location to brain
            dismissLoading()
            activity?.let { hostActivity ->
                val intent = Intent(Intents.ACTION_START_STRUT_ACTIVITY)
                if (intent.resolveActivity(hostActivity.packageManager) != null) {
                    intent.setPackage(BaseApplication.context.packageName)
                    hostActivity.startActivity(intent)
                    hostActivity.finish()
                }
            }
        } else {
            // Uses the raw timeZone argument, while the fallback-adjusted mTimeZone is what gets
            // sent below.
            val localDateTime = TimeUtils.getTimeByTimeZone(timeZone)
            // The product type comes from the station MAC, or from an empty string when there is
            // no ConfigNetbean.
            val productType = DeviceObjectUtils.getDeviceProductType(mConfigNetbean?.staMac ?: "")
            var rgbPresetBeanList: JsonArray? = null
            // Only colorscaping devices get an RGB preset array; for any other product type, null
            // is sent.
            if (productType == "colorscaping") {
                // Uses the presets stored for this location, or LocationManager's default JSON
                // when none are stored or the string is empty.
                var rgbPresetJson = LocationUtils.getLocation(locationId)?.rgbPreset ?: ""
                if (rgbPresetJson.isNullOrEmpty()) {
                    rgbPresetJson = LocationManager.defaultRGBPresetJson
                }
                val locationRGBPresetList =
                    Gson().fromJson(rgbPresetJson, LocationManager.LocationPresets::class.java).locationRGBPresetList
                rgbPresetBeanList = LocationManager.getPresetsJsonArrayByRGBPresetList(locationRGBPresetList)
                LogUtil.d("asRGBPresetJsonArray =${rgbPresetBeanList}")
            }
            // Loading stays visible here; showSendLocationSuccess or showSendLocationFail
            // dismisses it.
            mPresenter?.sendLocationToBrain(
                locationId,
                mIp,
                lng.toString(),
                lat.toString(),
                mTimeZone, localDateTime, rgbPresetBeanList)
        }
    }

    override fun showUpdateLocationError(error: String) {
        dismissLoading()
        toastMsg(error)

    }

    override fun showUpdateLocationFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showSendLocationSuccess(
        locationId: String,
        ip: String?,
        longitude: String,
        latitude: String,
        timeZone: String?,
    ) {
        dismissLoading()
        toastMsg(getString(R.string.com_success))

        if (!mStaMac.isNullOrEmpty()) {
            PrefLocalUtils.writeString("key_current_location_id", locationId)
            LocationUtils.addLocationMac(locationId, mStaMac!!)
        }
        // When hosted by LocationActivity, the ConfigNetbean is returned as the RESULT_OK extra,
        // now carrying the new locationId; any host activity is finished afterwards.
        if (mActivity is LocationActivity) {
            //update locationId
            mConfigNetbean?.locationId = locationId
            mActivity?.setResult(
                Activity.RESULT_OK,
                Intent().putExtra(EXTRA_CONFIGNETBEAN_FOR_COFIGNET_LOCATION, mConfigNetbean)
            )
        }
        mActivity?.finish()
    }

    override fun showSendLocationFail() {
        dismissLoading()
        toastMsg("SendLocation to CPU failed")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached here because the callbacks reach the view through requireView; the presenter
        // itself lives on until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a BaseActivity host is kept; otherwise mActivity stays null and the skip and finish
        // actions do nothing.
        if (context is BaseActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no activity reference after it is detached.
        mActivity = null
    }
}
