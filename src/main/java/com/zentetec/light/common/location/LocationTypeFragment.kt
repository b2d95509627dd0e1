/*
 * Lets the user pick a location type from preset radio buttons or a custom text field, enter a
 * location name, and pass both with the configuration bean to the host activity. newInstance
 * stores the back-enable flag and the bean in the arguments, and onCreate reads them back and
 * creates the presenter. initViews attaches the presenter, preselects "Home", and wires the
 * custom-field toggle and the skip and next buttons. The presenter is attached in initViews,
 * detached in onDestroyView, and destroyed and cleared in onDestroy; the host activity reference
 * is held between onAttach and onDetach.
 */
package com.zentetec.light.common.location

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup

import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.R
import com.zentetec.light.common.data.bean.ConfigNetbean
import com.zentetec.light.common.listener.OnSingleClickListener

const val TAG_LOCATION_TYPE_FRAGMENT = "LocationTypeFragment"
const val ARG_LOCATION_TYPE = "location_type"
const val ARG_STAMAC = "ARG_STAMAC"

/**
 * Location types Fragment
 *
 */
class LocationTypeFragment : BaseFragment(), LocationContract.View {
    /**
     * Only written in initViews, where it holds the default type used to preselect a radio button.
     */
    private var mType: String? = null

    /**
     * Set in onAttach only when the host is a BaseActivity and cleared in onDetach; while it is
     * null, skip and next do nothing.
     */
    private var mActivity: BaseActivity? = null
    private var mPresenter: LocationContract.Presenter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_location_type
    }

    /**
     * Read from the arguments; it decides both the toolbar back button and whether the skip button
     * is shown.
     */
    private var mBackEnable = false
    private var configNetbean: ConfigNetbean? = null//配置入参信息

    companion object {
        private const val ARG_BACKENABLE = "ARG_BACKENABLE"
        private const val ARG_CONFIGNETBEAN = "ARG_DEVICENAME"

        /**
         * Location types Fragment intance
         */
        @JvmStatic
        fun newInstance(backEnable: Boolean, configNetbean: ConfigNetbean?): LocationTypeFragment {
            val fragment = LocationTypeFragment()
            val args = Bundle()
            args.putBoolean(ARG_BACKENABLE, backEnable)
            // A null bean is stored as is and comes back as null in onCreate.
            args.putSerializable(ARG_CONFIGNETBEAN, configNetbean)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent only if the fragment was built without newInstance; the flag then
        // stays false and the bean stays null.
        arguments?.let {
            mBackEnable = it.getBoolean(ARG_BACKENABLE)
            configNetbean = it.getSerializable(ARG_CONFIGNETBEAN) as ConfigNetbean?
        }
        mPresenter = LocationPresenter()
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.com_location_type), true)
        //设置跳转是否可以返回
        setToolbarBackButton(false, mBackEnable)


        mType = "Home"
        // This runs before the RadioGroup listener is set, so the listener does not fire for this
        // first check, and setCheckedRbt shows the custom field itself for non-preset values.
        setCheckedRbt(mType!!)

        // The custom type field is visible only while the custom button is checked; switching to a
        // preset hides it but keeps its text.
        requireView().findViewById<RadioGroup>(R.id.rg_types).setOnCheckedChangeListener { _, checkedId ->
            requireView().findViewById<EditText>(R.id.et_type_custom).visibility =
                when (checkedId) {
                    R.id.rbt_type_custom -> View.VISIBLE
                    else -> View.GONE
                }
        }

        // Skip is offered only when going back is allowed, and it finishes the host activity.
        requireView().findViewById<Button>(R.id.btn_location_type_skip).visibility = if(mBackEnable) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_location_type_skip).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.finish()
            }
        })

        requireView().findViewById<Button>(R.id.btn_location_type_next).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val mLocationName = requireView().findViewById<EditText>(R.id.et_loction_name).text.toString().trim()
                val mLocationType = getCurrentType()
                // The checks run in order and stop at the first failure: type missing, type over
                // 32 characters, name empty, name over 32 characters. For example, custom selected
                // with a field of only spaces trims to "" and shows the type alert, while a valid
                // type with a 33-character name shows the name-length tip.
                if (mLocationType.isNullOrEmpty()) {
                    toastMsg(getString(R.string.com_location_type_custom_alert_msg))
                } else if (mLocationType.length > 32) {
                    toastMsg(getString(R.string.com_tip_custom_value_long_limit))
                } else if (mLocationName.isEmpty()) {
                    toastMsg(getString(R.string.com_alert_msg_space_value))
                } else if (mLocationName.length > 32) {
                    toastMsg(getString(R.string.com_tip_space_value_long_limit))
                } else {
                    // Only the two location activities continue to the geo detail step; with any
                    // other host the click does nothing.
                    when (mActivity) {
                        is LocationActivity -> (mActivity as LocationActivity).openLocationGeoDetail(configNetbean,
                            mLocationName, mLocationType)
                        is LocationAddOnlyActivity -> (mActivity as LocationAddOnlyActivity).openLocationGeoDetail(configNetbean,
                            mLocationName, mLocationType)
                        else -> return
                    }
                }
            }
        })
    }

    /**
     * Maps a type string to its radio button. An unknown non-empty value, e.g. "Garage", goes into
     * the custom field with the cursor at its end and selects the custom button, and an empty
     * string checks nothing.
     */
    private fun setCheckedRbt(type: String) {
        if (type.isNotEmpty()) {
            requireView().findViewById<RadioGroup>(R.id.rg_types).check(
                when (type) {
                    "Home" -> R.id.rbt_type_home
                    "Cabin" -> R.id.rbt_type_cabin
                    "Building" -> R.id.rbt_type_building
                    "Hotel" -> R.id.rbt_type_hotel
                    "Restaurant" -> R.id.rbt_type_restaurant
                    else -> {
                        requireView().findViewById<EditText>(R.id.et_type_custom).let {
                            it.setText(type)
                            it.setSelection(type.length)
                            it.visibility = View.VISIBLE
                        }
                        R.id.rbt_type_custom
                    }
                }
            )
        }
    }

    /**
     * The inverse of setCheckedRbt: it returns the preset name, the trimmed custom text (which may
     * be empty), or null when no button is checked.
     */
    private fun getCurrentType(): String? {
        val id = requireView().findViewById<RadioGroup>(R.id.rg_types).checkedRadioButtonId
        return when (id) {
            R.id.rbt_type_home -> "Home"
            R.id.rbt_type_cabin -> "Cabin"
            R.id.rbt_type_building -> "Building"
            R.id.rbt_type_hotel -> "Hotel"
            R.id.rbt_type_restaurant -> "Restaurant"
            R.id.rbt_type_custom -> requireView().findViewById<EditText>(R.id.et_type_custom).text.toString().trim()
            else -> null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the view from the presenter as the view goes away; the presenter itself lives
        // until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }
}
