/*
 * Shows the control configuration settings screen. Each time it resumes, it asks the presenter
 * whether built-in inputs exist. It then fills item descriptions from the stored input records
 * and, when no expansion-port records exist, from a DMX module query. The presenter answers
 * through the View methods: showBuiltIn and showBuiltInFail lead on to getDmxModuleInfo when
 * needed, and the callbacks end the loading dialog and redraw through updateUI. Clicks on the 0-10
 * and triac items open an editor through activity-result launchers, whose results rewrite that
 * item's group name. The presenter is attached in initViews, detached in onDestroyView and
 * destroyed in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.DmxModuleInfoResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.InputObject
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import io.realm.Realm

private const val REQUEST_CODE_EDIT_0_10 = 1
private const val REQUEST_CODE_EDIT_TRIAC = 2
const val TAG_CONTROL_CONFIG_FRAGMENT = "ControlConfigFragment"

class ControlConfigFragment : BaseFragment(), ControlConfigContract.View {
    /**
     * Both launchers are created in onCreate and unregistered in onDestroy; they are null before
     * onCreate runs.
     */
    private var registerFor0To10Launcher: ActivityResultLauncher<Intent>? = null
    private var registerForTriacLauncher: ActivityResultLauncher<Intent>? = null

    private var mPresenter: ControlConfigContract.Presenter? = null
    /**
     * Every InputObject read from Realm in showBuiltIn, held as unmanaged copies; input 1 feeds
     * the 0-10 item and input 2 feeds the triac item.
     */
    private val mListInputs = mutableListOf<InputObject>()
    /**
     * Records whose input is greater than 2; when this is non-empty, the expansion port is shown
     * as 3x 0-10V and the DMX query is skipped.
     */
    private val mExpanPortList = mutableListOf<InputObject>()
    /**
     * Last successful DMX module reply; set only by showDMXModuleInfo and cleared by showBuiltIn
     * when expansion records exist.
     */
    private var mDmxModuleInfoResponse: DmxModuleInfoResponse? = null

    override fun getLayoutId(): Int = R.layout.fragment_control_configuration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = ControlConfigPresenter()

        // Registering here keeps it ahead of the STARTED state, which AndroidX requires. The
        // callback does not check the result code: with no data the id stays -1, and the
        // description falls back to an empty string when getGroup returns null.
        registerFor0To10Launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            var gid = -1
            val intent = it.data
            if (intent != null) {
                gid = intent.getIntExtra("addr", -1)
            }
            view?.findViewById<SettingItemView>(R.id.siv_control_0_10)?.setDesc(GroupDbUtils.getGroup(gid)?.name ?: "")
        }

        // Same handling as the 0-10 launcher, written to the triac item instead.
        registerForTriacLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            var gid = -1
            val intent = it.data
            if (intent != null) {
                gid = intent.getIntExtra("addr", -1)
            }
            view?.findViewById<SettingItemView>(R.id.siv_control_triac)?.setDesc(GroupDbUtils.getGroup(gid)?.name ?: "")
        }
    }

    override fun initViews() {
        mPresenter?.attach(this)

        setToolbarTitle(getString(R.string.control_configuration), true)

        showUIByVersion()

        view?.findViewById<SettingItemView>(R.id.siv_control_0_10)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The editor opens only when input 1 was found in the stored records; otherwise a
                // dismiss-only dialog says no built-in 0-10V input exists.
                if (isInputInList(1)) {
                    SettingsActivity.startEditInputFragment(registerFor0To10Launcher, this@ControlConfigFragment, 1, mDmxModuleInfoResponse)
                } else {
                    if (context != null) {
                        showMsgDialog(getString(R.string.com_zentetec),
                                getString(R.string.no_built_in_0_10v_msg),
                                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null)
                    }
                }
            }
        })
        view?.findViewById<SettingItemView>(R.id.siv_control_triac)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (isInputInList(2)) {
                    SettingsActivity.startEditInputFragment(registerForTriacLauncher, this@ControlConfigFragment, 2, mDmxModuleInfoResponse)
                } else {
                    if (context != null) {
                        showMsgDialog(getString(R.string.com_zentetec),
                                getString(R.string.no_built_in_triac_elv_msg),
                                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null)
                    }
                }
            }
        })
        // Opens the DMX page, the expansion input list or a message, as chosen by
        // openExpandPortPage.
        view?.findViewById<SettingItemView>(R.id.siv_control_expansion_port)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                openExpandPortPage()
            }
        })
        view?.findViewById<SettingItemView>(R.id.siv_control_occ_sensor)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                SettingsActivity.startOccupancySensors(context)
            }
        })
        view?.findViewById<SettingItemView>(R.id.siv_control_light_sensor)?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                SettingsActivity.startLightSensors(context)
            }
        })

    }

    override fun lazyFetchData() {

    }

    /**
     * The check runs on every resume, so returning from an edit page refreshes the descriptions.
     */
    override fun onResume() {
        super.onResume()

        initData()
    }

    private fun initData() {
        // The dialog stays up until a presenter callback calls dismissLoading.
        showLoading(getString(R.string.STRUT), getString(R.string.checking_controls), true)
        mPresenter?.checkBuiltIn()
    }

    private fun showUIByVersion() {
        view?.findViewById<SettingItemView>(R.id.siv_title_sensor)?.visibility = View.VISIBLE
        view?.findViewById<SettingItemView>(R.id.siv_control_occ_sensor)?.visibility = View.VISIBLE
        view?.findViewById<SettingItemView>(R.id.siv_control_light_sensor)?.visibility = View.VISIBLE
    }

    /**
     * A DMX reply takes priority over expansion records here, while updateUI checks the records
     * first; each path that fills one of them clears the other.
     */
    private fun openExpandPortPage() {
        if (mDmxModuleInfoResponse != null) {
            openDMXPage()
        } else if (mExpanPortList.isNotEmpty()) {
            SettingsActivity.startInputFragment(context)
        } else {
            if (context != null) {
                showMsgDialog(getString(R.string.com_zentetec),
                        getString(R.string.no_expansion_port_msg),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null)
            }
        }
    }

    private fun openDMXPage() {
        // Passes the module's online and enabled flags, firmware version and address to the DMX
        // page.
        mDmxModuleInfoResponse?.let {
            SettingsActivity.startDMXfragment(context,
                    it.online,
                    it.enabled,
                    it.detail.fwVer,
                    it.addr)
        }
    }

    /**
     * Linear scan over the stored inputs; an empty list yields false, so both items show their
     * dialogs until a successful check fills the list.
     */
    private fun isInputInList(input: Int): Boolean {
        for (inputObj in mListInputs) {
            if (inputObj.input == input) {
                return true
            }
        }
        return false
    }

    private fun updateUI() {
        // getString below needs an attached context; a callback that arrives after detachment
        // leaves the screen untouched.
        if (context == null) return
        // Only inputs 1 and 2 change item descriptions; other input values are skipped here, and
        // an addr with no group gives an empty description.
        for (inputObj in mListInputs) {
            if (inputObj.input == 1) {
                view?.findViewById<SettingItemView>(R.id.siv_control_0_10)?.setDesc(GroupDbUtils.getGroup(inputObj.addr)?.name ?: "")
            } else if (inputObj.input == 2) {
                view?.findViewById<SettingItemView>(R.id.siv_control_triac)?.setDesc(GroupDbUtils.getGroup(inputObj.addr)?.name ?: "")
            }
        }
        // Expansion description order: any records give 3x 0-10V, otherwise a DMX reply gives DMX,
        // otherwise blank. Example: one record with input 3 and no DMX reply shows the 3x 0-10V
        // text.
        if (mExpanPortList.isNotEmpty()) {
            view?.findViewById<SettingItemView>(R.id.siv_control_expansion_port)?.setDesc(getString(R.string.string_3x_0_10V))
        } else if (mDmxModuleInfoResponse != null) {
            view?.findViewById<SettingItemView>(R.id.siv_control_expansion_port)?.setDesc(getString(R.string.dmx))
        } else {
            view?.findViewById<SettingItemView>(R.id.siv_control_expansion_port)?.setDesc("")
        }
    }

    override fun showDMXModuleInfo(dmxModuleInfoResponse: DmxModuleInfoResponse) {
        dismissLoading()
        // The DMX reply replaces any expansion-port state, so the port is described as DMX.
        mExpanPortList.clear()
        mDmxModuleInfoResponse = dmxModuleInfoResponse

        updateUI()
    }

    /**
     * Any earlier DMX reply is kept, so a failed refresh still shows the previous DMX state.
     */
    override fun showDMXModuleInfoFail() {
        dismissLoading()

        updateUI()
    }

    override fun showBuiltIn() {
        // Reads the whole InputObject table, then runs a second query for input greater than 2;
        // copyFromRealm detaches the results so they stay usable after realm.close().
        Realm.getDefaultInstance()?.let { realm ->
            mListInputs.clear()
            val builtInList = realm.copyFromRealm(realm.where(InputObject::class.java).findAll())
            mListInputs.addAll(builtInList)
            LogUtil.d("size= ${mListInputs.size}")

            mExpanPortList.clear()
            val expanList = realm.copyFromRealm(realm.where(InputObject::class.java).greaterThan("input", 2).findAll())
            mExpanPortList.addAll(expanList)
            realm.close()
        }

        // The DMX module is queried only when no expansion records exist; its callbacks dismiss
        // the loading dialog later.
        if (mExpanPortList.isEmpty()) {
            mPresenter?.getDmxModuleInfo()
        } else {
            mDmxModuleInfoResponse = null
            dismissLoading()

            updateUI()
        }
    }

    /**
     * The stored records are left as they were, and the DMX module is still queried; its callbacks
     * call dismissLoading again and redraw.
     */
    override fun showBuiltInFail() {
        dismissLoading()

        mPresenter?.getDmxModuleInfo()
    }

    /**
     * Handles results delivered through the two request codes above; only RESULT_OK is accepted,
     * and each code writes the returned group name to its own item.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            var gid = -1
            if (data != null) {
                gid = data.getIntExtra("addr", -1)
            }

            when (requestCode) {
                REQUEST_CODE_EDIT_0_10 -> {
                    view?.findViewById<SettingItemView>(R.id.siv_control_0_10)?.setDesc(GroupDbUtils.getGroup(gid)?.name ?: "")
                }
                REQUEST_CODE_EDIT_TRIAC -> {
                    view?.findViewById<SettingItemView>(R.id.siv_control_triac)?.setDesc(GroupDbUtils.getGroup(gid)?.name ?: "")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching here stops presenter callbacks from reaching a view whose layout is gone.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()

        registerFor0To10Launcher?.unregister()
        registerForTriacLauncher?.unregister()

        mListInputs.clear()
        mPresenter?.destroy()
        // Clearing the reference makes later presenter calls such as initData do nothing.
        mPresenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(): ControlConfigFragment {
            return ControlConfigFragment()
        }
    }
}
