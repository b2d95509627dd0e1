/*
 * Shows the control configuration screen and keeps its row descriptions in step with the device's
 * inputs. Each resume shows a loading dialog and asks the presenter to check built-in inputs. On
 * success the inputs are read from the default Realm, and when none is numbered above 2 a DMX
 * module lookup follows. The two input lists and the DMX response are the shared state that
 * updateUI and the click handlers read. Edits to inputs 1 and 2 come back through the two result
 * launchers, which refresh the matching row.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.InputObject
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import io.realm.Realm

const val TAG_CONTROL_CONFIG_FRAGMENT = "ControlConfigFragment"

/**
 * Matched in onActivityResult; each value equals the input number that the same row passes to
 * startEditInputFragment.
 */
private const val REQUEST_CODE_EDIT_0_10 = 1
private const val REQUEST_CODE_EDIT_TRIAC = 2

class ControlConfigFragment : BaseFragment(), ControlConfigContract.View {

    /**
     * Created in onCreate and set to null in onDestroy, so every call goes through a safe call.
     */
    private var mPresenter: ControlConfigContract.Presenter? = null
    /**
     * Inputs numbered above 2, refilled by showBuiltIn; while it holds items the DMX response is
     * null.
     */
    private val mExpanPortList = mutableListOf<InputObject>()
    /**
     * Set only by showDMXModuleInfo and cleared only when showBuiltIn finds expansion-port inputs,
     * so a failed DMX lookup keeps the previous value.
     */
    private var mDmxModuleInfoResponse: DmxModuleInfoResponse? =null
    /**
     * Unmanaged copies of every stored input, so they can still be read after showBuiltIn closes
     * the Realm.
     */
    private val mListInputs = mutableListOf<InputObject>()
    /**
     * Both launchers are registered in onCreate and unregistered in onDestroy.
     */
    private var registerFor0To10Launcher: ActivityResultLauncher<Intent>? = null
    private var registerForTriacLauncher: ActivityResultLauncher<Intent>? = null
    companion object {
        @JvmStatic
        fun newInstance(): ControlConfigFragment {
            return ControlConfigFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = ControlConfigPresenter()
        // Registration happens in onCreate because AndroidX throws if a launcher is registered
        // after the fragment has started.
        registerFor0To10Launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Missing result data and a missing addr extra both give -1, and an address with no
            // group leaves the row description empty; the result code is not checked here.
            val addr =  it.data?.getIntExtra("addr", -1)?: -1
            view!!.findViewById<SettingItemView>(R.id.siv_control_0_10)
                .setDesc(GroupDbUtils.getGroup(addr)?.name ?: "")
        }
        registerForTriacLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val addr =  it.data?.getIntExtra("addr", -1)?: -1
            view!!.findViewById<SettingItemView>(R.id.siv_control_triac)
                .setDesc(GroupDbUtils.getGroup(addr)?.name ?: "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_control_configuration
    }

    /**
     * Attaches the presenter before any request is made, so the presenter's callbacks reach this
     * view.
     */
    override fun initViews() {
        mPresenter?.attach(this)
        setToolbarTitle(getString(R.string.control_configuration), true)
        showUIByVersion()
        view!!.findViewById<SettingItemView>(R.id.siv_control_0_10).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Input 1 backs this row: the editor opens only if the last refresh found it;
                // otherwise a dialog with a dismiss-only button says it is missing.
                if (isInputInList(1)) {
                    SettingsActivity.startEditInputFragment(
                        registerFor0To10Launcher,this@ControlConfigFragment, 1,
                        mDmxModuleInfoResponse
                    )
                } else {
                    // context is null once the fragment is detached, and the dialog is skipped
                    // then.
                    if (context != null) {
                        showMsgDialog(getString(R.string.com_wac_strut),
                            getString(R.string.no_built_in_0_10v_msg),
                            { dialog, _ -> dialog.dismiss() },null
                        )
                    }
                }
            }
        })
        view!!.findViewById<SettingItemView>(R.id.siv_control_triac).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Same flow as the row above, for input 2.
                if (isInputInList(2)) {
                    SettingsActivity.startEditInputFragment(
                        registerForTriacLauncher,this@ControlConfigFragment, 2,
                        mDmxModuleInfoResponse
                    )
                } else {
                    if (context != null) {
                        showMsgDialog(getString(R.string.com_wac_strut),
                            getString(R.string.no_built_in_triac_elv_msg),
                            { dialog, _ -> dialog.dismiss() },null
                            )
                    }
                }
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_control_expansion_port).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                openExpandPortPage()
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_control_occ_sensor).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                SettingsActivity.startOccupancySensors(context)
            }
        })

        view!!.findViewById<SettingItemView>(R.id.siv_control_light_sensor).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                SettingsActivity.startLightSensors(context)
            }
        })

    }

    /**
     * Reloads on every resume instead of in lazyFetchData, which stays empty.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun lazyFetchData() {

    }
    private fun initData() {
        // The loading dialog is dismissed by showBuiltIn, showBuiltInFail or one of the DMX
        // callbacks.
        showLoading(  getString(R.string.WAC_STRUT), getString(R.string.checking_controls), true)
        mPresenter?.checkBuiltIn()
    }

    private fun showUIByVersion() {
        view!!.findViewById<SettingItemView>(R.id.siv_title_sensor).visibility = View.VISIBLE
        view!!.findViewById<SettingItemView>(R.id.siv_control_occ_sensor).visibility = View.VISIBLE
        view!!.findViewById<SettingItemView>(R.id.siv_control_light_sensor).visibility = View.VISIBLE
    }

    /**
     * The DMX response takes priority over the expansion list. For example, stored inputs 1, 3 and
     * 4 put 3 and 4 in the list and leave the response null, so the input screen opens.
     */
    private fun openExpandPortPage() {
        if (mDmxModuleInfoResponse != null){
            openDMXPage()
        }else{
            if (mExpanPortList.isNotEmpty()) {
                SettingsActivity.startInputFragment(context)
            } else {
                if (context != null) {
                    showMsgDialog(getString(R.string.com_wac_strut),
                        getString(R.string.no_expansion_port_msg),
                        { dialog, _ -> dialog.dismiss() },null)
                }
            }
        }
    }

    private fun openDMXPage() {
        mDmxModuleInfoResponse?.apply {
            // online, enabled, detail.fwVer and addr come from the last DMX response.
            SettingsActivity.startDMXfragment(context, online, enabled, detail.fwVer, addr)
        }
    }

    /**
     * Linear scan that returns true on the first match; an empty list, for example before the
     * first refresh completes, gives false.
     */
    private fun isInputInList(input: Int): Boolean {
        mListInputs.forEach {
            if (it.input == input) return true
        }
        return false
    }

    /**
     * Rows for inputs 1 and 2 show the group name for their stored address. A row whose input is
     * absent keeps its old description.
     */
    private fun updateUI() {
        if (context != null) {
            mListInputs.forEach {
                if (it.input == 1) {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_0_10)
                        .setDesc(GroupDbUtils.getGroup(it.addr)?.name ?: "")
                } else if (it.input == 2) {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_triac)
                        .setDesc(GroupDbUtils.getGroup(it.addr)?.name ?: "")
                }
            }
            when {
                // The list and the DMX response are never both set, so at most one of the first
                // two branches can apply.
                mExpanPortList.isNotEmpty() -> {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_expansion_port).setDesc(getString(
                        R.string.string_3x_0_10V))
                }
                mDmxModuleInfoResponse != null -> {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_expansion_port).setDesc(getString(
                        R.string.dmx))
                }
                else -> {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_expansion_port).setDesc("")
                }
            }
        }
    }

   /**
    * Reads the inputs from the default Realm, not from any response, because this callback
    * receives no data.
    */
   override fun showBuiltIn(){
       val realm = Realm.getDefaultInstance()
       if (realm != null) {
           mListInputs.clear()
           mListInputs.addAll(
               realm.copyFromRealm(
                   realm.where(InputObject::class.java).findAll()
               )
           )
           LogUtil.d("size= " + mListInputs.size)
           mExpanPortList.clear()
           // Inputs numbered above 2 belong to the expansion port
           mExpanPortList.addAll(
               realm.copyFromRealm(
                   realm.where(InputObject::class.java).greaterThan("input", 2).findAll()
               )
           )
           // Closing is safe here because both lists hold copies rather than managed objects.
           realm.close()
       }
       // An empty expansion list means the port may hold a DMX module instead, so loading stays
       // shown until the DMX callback arrives.
       if (mExpanPortList.isEmpty()) {
           mPresenter?.getDmxModuleInfo()
       } else {
           mDmxModuleInfoResponse = null
           dismissLoading()
           updateUI()
       }
   }

    override fun showDMXModuleInfo(dmxModuleInfoResponse: DmxModuleInfoResponse){
        dismissLoading()
        // Cleared so the DMX response and the expansion list are never set together.
        mExpanPortList.clear()
        mDmxModuleInfoResponse = dmxModuleInfoResponse
        updateUI()
    }

    /**
     * Keeps the existing lists and any earlier DMX response, so the rows show the last known
     * state.
     */
    override fun showDMXModuleInfoFail(){
        dismissLoading()
        updateUI()
    }

    override fun showBuiltInFail(){
        // Loading is dismissed before the DMX lookup starts, and that lookup's callbacks dismiss
        // again.
        dismissLoading()
        mPresenter?.getDmxModuleInfo()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only successful results, and only for request codes 1 and 2; any other code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            val addr = data?.getIntExtra("addr", -1) ?: -1
            when (requestCode) {
                REQUEST_CODE_EDIT_0_10 -> {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_0_10)
                        .setDesc(GroupDbUtils.getGroup(addr)?.name ?: "")
                }
                REQUEST_CODE_EDIT_TRIAC -> {
                    view!!.findViewById<SettingItemView>(R.id.siv_control_triac)
                        .setDesc(GroupDbUtils.getGroup(addr)?.name ?: "")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach in initViews.
        mPresenter?.detach()
    }

    /**
     * Unregisters both launchers and destroys the presenter, which releases the disposables it
     * collected.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerFor0To10Launcher?.unregister()
        registerForTriacLauncher?.unregister()
        mListInputs.clear()
        mPresenter?.destroy()
        mPresenter = null
    }
}
