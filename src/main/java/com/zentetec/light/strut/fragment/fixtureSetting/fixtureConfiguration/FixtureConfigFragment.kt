/*
 * Shows and saves one fixture's dimming curve, on rate and off rate. onCreate reads the address
 * from the arguments, creates the presenter and opens a Realm. initViews attaches the presenter,
 * fills the fields from the stored FixtureObject, and wires the curve switch. The save menu item
 * checks both rate fields and calls the presenter. The presenter answers through
 * configFixtureSuccess or configFixtureFail, and both of those close the loading dialog that
 * saving opened.
 */
package com.zentetec.light.strut.fragment.fixtureSetting.fixtureConfiguration

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.MainContainerActivity
import com.zentetec.light.strut.utils.InputFilterMinMax

import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_fixture_config.*

internal const val ARG_PARAM1 = "addr"


/**
 * 单灯基本参数配置
 */
class FixtureConfigFragment : BaseFragment(), FixtureConfigContract.View {

    /**
     * Address string taken from the arguments; it is parsed with toInt both for the Realm query
     * and when saving.
     */
    private var addr: String? = null

    private var fixtureConfigPresenter: FixtureConfigPresenter? = null

    /**
     * Opened in onCreate and closed in onDestroy, so the query in initViews runs while it is open.
     */
    private var mRealm: Realm? = null

    /**
     * Set only when the host is a MainContainerActivity; after a successful save it is used to go
     * back, and if it is null the fragment stays on screen.
     */
    private var mActivity: MainContainerActivity? = null


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param addr Addr.
         * @return A new instance of fragment FixtureConfigFragment.
         */
        @JvmStatic
        fun newInstance(addr: String) =
            FixtureConfigFragment().apply {
                // The key ARG_PARAM1 is read back in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, addr)
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fixture_config
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            addr = it.getString(ARG_PARAM1)
        }

        setHasOptionsMenu(true)
        // The presenter is created once per fragment, attached in initViews, detached in
        // onDestroyView and destroyed in onDestroy, so it outlives view recreation.
        fixtureConfigPresenter = FixtureConfigPresenter()
        mRealm = Realm.getDefaultInstance()
    }

    override fun initViews() {
        initToolbar()
        fixtureConfigPresenter?.attach(this)

        // Each rate field gets its own filter array, built from the bounds "0" and "2000".
        val isOnVal = arrayOf<InputFilter>(InputFilterMinMax("0", "2000"))
        et_configure_onrate.filters = isOnVal
        val offRateVal = arrayOf<InputFilter>(InputFilterMinMax("0", "2000"))
        et_configure_offrate.filters = offRateVal


        mRealm?.let {
            // findFirst yields the first FixtureObject whose addr equals the parsed address, or
            // null; on null the fields keep their layout defaults.
            val result = it.where(FixtureObject::class.java).equalTo("addr", addr?.toInt()).findFirst()
            result?.let { fixtureObject ->
                LogUtil.d("curve = ${fixtureObject.getDimmingCurve()} ,onrate = ${fixtureObject.getOnRate()} ,offrate=${fixtureObject.getOffRate()} ")
                // A stored curve of 0 selects position 0 and any other value selects position 1,
                // so a stored 2 shows as 1. Saving sends the position itself as dimmingCurve, so
                // only 0 or 1 is sent.
                if (fixtureObject.getDimmingCurve() == 0) {
                    my_switch.setCheckedPosition(0)
                } else {
                    my_switch.setCheckedPosition(1)
                }
                et_configure_onrate.setText(fixtureObject.getOnRate().toString())
                et_configure_offrate.setText(fixtureObject.getOffRate().toString())
            }
        }
        // Records the chosen position so that getCurrentPosition in didClickSaveConfig returns it.
        my_switch.setOnChangeListener { position ->
            my_switch.setCurrentPosition(position)
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.params_configuration), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first removes items already in the menu, so only the save menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    /**
     * 响应右边 setting的按钮点击
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                didClickSaveConfig()
                return true
            }
        }
        // Every item, not only menu_save, is reported as handled.
        return true
    }

    private fun didClickSaveConfig() {
        // Both fields must be non-blank before their text is parsed with toInt below.
        if (et_configure_onrate.text.isNullOrBlank()) {
            toastMsg(getString(R.string.the_value_could_not_be_empty))
            return
        }
        if (et_configure_offrate.text.isNullOrBlank()) {
            toastMsg(getString(R.string.the_value_could_not_be_empty))
            return
        }
        // With a null address nothing is sent and no loading dialog appears.
        addr?.let {
            showLoading(getString(R.string.configuring_device), null)
            // The arguments follow configFixture's order: action (fixed at 6), address, switch
            // position as curve, on rate, off rate.
            fixtureConfigPresenter?.configFixture(
                6,
                it.toInt(),
                my_switch.getCurrentPosition(),
                et_configure_onrate.text.toString().toInt(),
                et_configure_offrate.text.toString().toInt()
            )
        }
    }

    override fun configFixtureSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.com_success))
        // Leaves the screen only after success; on failure the user stays to retry.
        mActivity?.onBackPressed()
    }

    override fun configFixtureFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun lazyFetchData() {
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
        // Matches the attach call in initViews, so a recreated view attaches again.
        fixtureConfigPresenter?.detach()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is destroyed and cleared before the Realm is closed, and later ?. calls on
        // either are skipped.
        fixtureConfigPresenter?.destroy()
        fixtureConfigPresenter = null
        mRealm?.close()
        mRealm = null
    }
}
