/*
 * Lets the user choose a location type from fixed radio buttons or enter a custom one, then
 * returns the choice to the fragment that opened this screen. onCreate reads the preselected type
 * from the arguments and creates a presenter. initViews attaches the presenter, checks the
 * matching button and wires the save button. The update-location callbacks write the type into the
 * Realm device object. The presenter is detached in onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R

import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_location_type.*

const val ARG_LOCATION_TYPE = "location_type"
const val TAG_LOCATION_TYPE_FRAGMENT = "LocationTypeFragment"

class LocationTypeFragment : BaseFragment(), LocationContract.View {

    companion object {
        @JvmStatic
        fun newInstance(type: String?): LocationTypeFragment {
            val locationTypeFragment = LocationTypeFragment()
            // With a null type no arguments are set, so onCreate leaves mType null and no button
            // starts checked.
            type?.let {
                val bundle = Bundle()
                bundle.putString(ARG_LOCATION_TYPE, type)
                locationTypeFragment.arguments = bundle
            }
            return locationTypeFragment
        }
    }

    private var mPresenter: LocationContract.Presenter? = null
    private var mType: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_location_type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_LOCATION_TYPE)
        }
        mPresenter = LocationPresenter()
    }

    override fun initViews() {
        mPresenter?.attach(this)

        setToolbarTitle(getString(R.string.location_type), true)
        // Runs before the change listener below is set, which is why setCheckedRbt sets the custom
        // field's visibility itself.
        setCheckedRbt(mType)

        // Shows the custom text field only while the custom button is checked, and hides it again
        // when another button is chosen.
        rg_types.setOnCheckedChangeListener { _, checkedId ->
            et_type_custom.visibility = if (checkedId == R.id.rbt_type_custom) View.VISIBLE else View.GONE
        }

        btn_type_save.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                getCurrentType().run {
                    // Null means no button is checked; empty means the custom field is blank or
                    // holds only whitespace, because it is trimmed.
                    if (this.isNullOrEmpty()) {
                        toastMsg(getString(R.string.com_location_type_custom_alert_msg))
                    } else {
                        targetFragment?.apply {
                            // Calls the target's onActivityResult directly with this fragment's
                            // targetRequestCode. Without a target the choice is dropped, but the
                            // screen still closes.
                            onActivityResult(this@LocationTypeFragment.targetRequestCode, Activity.RESULT_OK, Intent().apply {
                                putExtra(ARG_LOCATION_TYPE, this@run)
                            })
                        }
                        activity?.onBackPressed()
                    }
                }
            }
        })
    }

    override fun showUpdateLocationSuccess(clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?, imageName: String?, timeZone: String?) {
        locationType?.let {
            // use closes the Realm instance once the transaction ends. If getDeviceObject returns
            // null, the transaction changes nothing.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    BrainManager.getDeviceObject()?.locationType = locationType
                }
            }
        }

        dismissLoading()
        // Returns the type to the caller through setResult, alongside the Realm write above.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(ARG_LOCATION_TYPE, locationType)
        })
        activity?.onBackPressed()
    }

    override fun showUpdateLocationFail() {
        dismissLoading()
    }

    override fun lazyFetchData() {
    }

    private fun setCheckedRbt(type: String?) {
        // A null or empty type leaves every button unchecked.
        type ?: return
        if (type.isEmpty()) {
            return
        }
        val id = when (type) {
            // Types are matched against the buttons' displayed labels, so a stored value matches
            // only if it equals a label exactly. For example, "Home" matches only a label reading
            // "Home".
            rbt_type_home.text.toString() -> R.id.rbt_type_home
            rbt_type_cabin.text.toString() -> R.id.rbt_type_cabin
            rbt_type_building.text.toString() -> R.id.rbt_type_building
            rbt_type_hotel.text.toString() -> R.id.rbt_type_hotel
            rbt_type_restaurant.text.toString() -> R.id.rbt_type_restaurant
            else -> {
                // Any type that matches no label is shown as custom text, with the cursor placed
                // after its last character.
                et_type_custom.setText(type)
                et_type_custom.setSelection(type.length)
                et_type_custom.visibility = View.VISIBLE
                R.id.rbt_type_custom
            }
        }
        rg_types.check(id)
    }

    private fun getCurrentType(): String? {
        return when (rg_types.checkedRadioButtonId) {
            R.id.rbt_type_home -> rbt_type_home.text.toString()
            R.id.rbt_type_cabin -> rbt_type_cabin.text.toString()
            R.id.rbt_type_building -> rbt_type_building.text.toString()
            R.id.rbt_type_hotel -> rbt_type_hotel.text.toString()
            R.id.rbt_type_restaurant -> rbt_type_restaurant.text.toString()
            R.id.rbt_type_custom -> {
                et_type_custom.text.toString().trim()
            }
            else -> {
                null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached here because the view goes away before the fragment itself, so late callbacks
        // do not reach destroyed views.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed and cleared once the fragment is finished, releasing the presenter for good.
        mPresenter?.destroy()
        mPresenter = null
    }

}
