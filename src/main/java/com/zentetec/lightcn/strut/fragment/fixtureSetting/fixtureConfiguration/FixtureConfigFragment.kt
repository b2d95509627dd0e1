/*
 * Screen that edits a fixture's dimming curve and its on and off rates. onCreate reads the address
 * argument, creates the presenter and opens a Realm. initViews attaches the presenter and fills
 * the switch and rate fields from the stored FixtureObject with a matching addr. The save menu
 * item checks the fields, shows a loading dialog and calls configFixture, and the presenter's
 * callbacks dismiss the dialog and go back on success. The presenter is detached in onDestroyView,
 * then destroyed in onDestroy, where the Realm is also closed.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting.fixtureConfiguration

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.MainContainerActivity
import com.zentetec.lightcn.strut.utils.InputFilterMinMax
import com.zentetec.lightcn.strut.view.MySwitchButton
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_fixture_config.*

private const val ARG_PARAM1 = "addr"

class FixtureConfigFragment : BaseFragment(), FixtureConfigContract.View {

    /**
     * The address is kept as a string and converted with toInt both for the Realm query and when
     * saving.
     */
    private var addr: String? = null
    private var mActivity: MainContainerActivity? = null
    private var fixtureConfigPresenter: FixtureConfigPresenter? = null

    private var mRealm: Realm? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            addr = it.getString(ARG_PARAM1)
        }
        setHasOptionsMenu(true)
        fixtureConfigPresenter = FixtureConfigPresenter()
        // One Realm is held for the fragment's lifetime and closed in onDestroy.
        mRealm = Realm.getDefaultInstance()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fixture_config
    }

    override fun initViews() {
        initToolbar()
        fixtureConfigPresenter?.attach(this)

        // Both rate fields get the same InputFilterMinMax bounds, 0 and 2000, passed as strings.
        et_configure_onrate.setFilters(arrayOf<InputFilter>(InputFilterMinMax("0", "2000")))
        et_configure_offrate.setFilters(arrayOf<InputFilter>(InputFilterMinMax("0", "2000")))

        // If no FixtureObject matches, the block below is skipped and the fields keep their layout
        // defaults.
        val obj = mRealm?.where(FixtureObject::class.java)?.equalTo("addr", addr?.toInt())?.findFirst()
        obj?.run {
            LogUtil.d("curve = ${dimmingCurve} ,onrate = ${onRate} ,offrate=${offRate} ")
            // Any nonzero stored curve maps to position 1; for example, a stored curve of 2 shows
            // position 1.
            if (dimmingCurve == 0) {
                my_switch.setCheckedPosition(0)
            } else {
                my_switch.setCheckedPosition(1)
            }
            et_configure_onrate.setText(onRate.toString())
            et_configure_offrate.setText(offRate.toString())
        }

        my_switch.setOnChangeListener(object : MySwitchButton.OnChangeListener {
            override fun onchange(position: Int) {
                // The chosen position is stored as the current position, which didClickSaveConfig
                // later reads as the dimming curve.
                my_switch.setCurrentPosition(position)
            }
        })

    }


    private fun initToolbar() {
        setToolbarTitle(getString(R.string.params_configuration), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the save item from common_menu_save in this menu.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                didClickSaveConfig()
            }
        }
        // True is returned for every item, so all selections count as handled here.
        return true
    }

    private fun didClickSaveConfig() {
        // isBlank rejects both empty text and text made only of whitespace.
        if (et_configure_onrate.text.isBlank()) {
            toastMsg(getString(R.string.the_value_could_not_be_empty))
            return
        }

        if (et_configure_offrate.text.isBlank()) {
            toastMsg(getString(R.string.the_value_could_not_be_empty))
            return
        }

        // With a null address, nothing is sent and no loading dialog is shown.
        addr?.let {
            showLoading(getString(R.string.configuring_device), null)
            fixtureConfigPresenter?.run {
                // Action 6 is sent as is, and the switch position becomes the dimming curve, so a
                // save writes 0 or 1; for example, a stored curve of 2 is saved back as 1.
                configFixture(6, it.toInt(), my_switch.getCurrentPosition(),
                    et_configure_onrate.text.toString().toInt(), et_configure_offrate.text.toString().toInt())
            }
        }

    }

    override fun lazyFetchData() {
    }

    override fun configFixtureSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        // mActivity is set only when the host is a MainContainerActivity, so with any other host a
        // success does not navigate back.
        mActivity?.onBackPressed()
    }

    override fun configFixtureFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainContainerActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach call in initViews; the presenter object itself lives on until
        // onDestroy.
        fixtureConfigPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        fixtureConfigPresenter?.destroy()
        fixtureConfigPresenter = null
        mRealm?.close()
        mRealm = null
    }


    companion object {
        /**
         * The address is stored under ARG_PARAM1, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(addr: String) =
            FixtureConfigFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, addr)
                }
            }
    }

}
