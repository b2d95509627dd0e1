/*
 * Lets the user pick a location type from fixed radio buttons or type a custom one, then returns
 * the choice to the calling fragment. newInstance stores the current type in the arguments.
 * onCreate reads it and creates a LocationPresenter. initViews attaches the presenter, preselects
 * the matching button and wires the save button. Saving sends the chosen label to targetFragment
 * through onActivityResult and then goes back. The presenter is attached for each view, detached
 * in onDestroyView, and destroyed once in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.settings.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.strut.R
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_location_type.*

const val ARG_LOCATION_TYPE = "location_type"
const val TAG_LOCATION_TYPE_FRAGMENT = "LocationTypeFragment"
/**
 * 位置类型选择界面
 */
@Suppress("unused")
class LocationTypeFragment : BaseFragment(), LocationContract.View {
    /**
     * Type read from the arguments; it stays null when newInstance was given none.
     */
    private var mType: String? = null
    private var mPresenter: LocationContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_LOCATION_TYPE)
        }
        mPresenter = LocationPresenter()
    }

    override fun lazyFetchData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_location_type
    }

    override fun initViews() {
        mPresenter?.attach(this)

        setToolbarTitle(getString(R.string.location_type), true)

        // This runs before the change listener below is set, so the preselection does not fire it,
        // and setCheckedRbt shows the custom field itself.
        setCheckedRbt(mType)

        rg_types.setOnCheckedChangeListener { _, checkedId ->
            et_type_custom.visibility = if (checkedId == R.id.rbt_type_custom) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        btn_type_save.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val type = getCurrentType()
                // getCurrentType gives null when no button is checked, and an empty string when
                // the custom field is blank or holds only spaces; both are rejected here.
                if (type.isNullOrEmpty()) {
                    toastMsg(getString(R.string.com_location_type_custom_alert_msg))
                } else {
                    targetFragment?.onActivityResult(
                        targetRequestCode,
                        Activity.RESULT_OK,
                        Intent().putExtra(ARG_LOCATION_TYPE, type)
                    )
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun showUpdateLocationSuccess(
        clientId: String,
        locationBody: LocationBody?,
        locationName: String?,
        locationType: String?,
        imageName: String?,
        timeZone: String?
    ) {
        // Only locationType from the update is used. It is written into the device object inside a
        // Realm transaction, and nothing changes when getDeviceObject returns null.
        locationType?.let { type ->
            val mRealm = Realm.getDefaultInstance()
            mRealm.executeTransaction {
                BrainManager.getDeviceObject()?.locationType = type
            }
            mRealm.close()
        }
        dismissLoading()

        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(ARG_LOCATION_TYPE, locationType)
        })
        activity?.onBackPressed()
    }

    override fun showUpdateLocationFail() {
        dismissLoading()
    }

    /**
     * 选中合适的类型
     */
    private fun setCheckedRbt(type: String?) {
        // Types are matched against the radio buttons' displayed text, so any other value, such as
        // a stored "Office", is treated as custom and put into the text field with the cursor at
        // its end. A null or empty type leaves no button checked.
        if (!type.isNullOrEmpty()) {
            val checkRes = when {
                type == rbt_type_home.text.toString() -> R.id.rbt_type_home
                type == rbt_type_cabin.text.toString() -> R.id.rbt_type_cabin
                type == rbt_type_building.text.toString() -> R.id.rbt_type_building
                type == rbt_type_hotel.text.toString() -> R.id.rbt_type_hotel
                type == rbt_type_restaurant.text.toString() -> R.id.rbt_type_restaurant
                else -> {
                    et_type_custom.setText(type)
                    et_type_custom.setSelection(type.length)
                    et_type_custom.visibility = View.VISIBLE
                    R.id.rbt_type_custom
                }
            }
            rg_types.check(checkRes)
        }
    }

    /**
     * 获得当前选中类型
     */
    private fun getCurrentType(): String? {
        return when (rg_types.checkedRadioButtonId) {
            R.id.rbt_type_home -> {
                rbt_type_home.text.toString()
            }
            R.id.rbt_type_cabin -> {
                rbt_type_cabin.text.toString()
            }
            R.id.rbt_type_building -> {
                rbt_type_building.text.toString()
            }
            R.id.rbt_type_hotel -> {
                rbt_type_hotel.text.toString()
            }
            R.id.rbt_type_restaurant -> {
                rbt_type_restaurant.text.toString()
            }
            R.id.rbt_type_custom -> {
                // Trimmed so that a field holding only spaces counts as empty.
                et_type_custom.text.toString().trim()
            }
            else -> {
                null
            }
        }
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

    companion object {
        @JvmStatic
        fun newInstance(type: String?) =
            LocationTypeFragment().apply {
                type?.let {
                    // A null type leaves arguments unset, so onCreate reads nothing.
                    arguments = Bundle().apply {
                        putString(ARG_LOCATION_TYPE, it)
                    }
                }
            }
    }
}
