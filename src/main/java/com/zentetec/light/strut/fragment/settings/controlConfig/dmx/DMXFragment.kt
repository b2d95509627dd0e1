/*
 * Shows one DMX module's address, presence, firmware version and enabled switch. It lets the user
 * toggle the module, open the advertised items screen, or upload a stored firmware file to the
 * module. Initial values come from the fragment arguments. The module record is then read from a
 * Realm opened in onCreate and re-read on each Realm change through a listener. User actions go to
 * a DMXPresenter, which is attached in initViews and answers through the View callbacks. onDetach
 * detaches the presenter, removes the listener and closes the Realm, so the Realm is only open
 * between onCreate and onDetach.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx

import android.content.DialogInterface
import android.os.Bundle
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.DmxModuleObject
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.DMXUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import io.realm.Realm
import io.realm.RealmChangeListener
import java.io.File

private const val PARAMS_ISONLINE = "params_isonline"
private const val PARAMS_ISENABLE = "params_isenable"
private const val PARAMS_VERSION = "params_version"
private const val PARAMS_ADDR = "params_addr"

/**
 * DMX module
 */
class DMXFragment : com.zentetec.light.common.BaseFragment() ,DMXContract.View{


    /**
     * Created in onCreate, attached in initViews and dropped in onDetach. It is null outside that
     * span, so every call on it uses a safe call.
     */
    private var mDmxPresenter: DMXPresenter?= null

    /**
     * This fragment's own default Realm. It backs mDmxModuleObject and the change listener, and it
     * is closed in onDetach.
     */
    private var mRealm: Realm?= null

    private var mVersion = ""

    private var mIsEnable = false

    /**
     * -1 means no module address was given, and the enable switch refuses to act on a negative
     * address.
     */
    private var mAddr = -1

    private var mIsOnline = false

    private var mDmxModuleObject : DmxModuleObject?= null

    companion object {


        /**
         * Packs the module state into the arguments bundle so that onCreate can read it back,
         * including after the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(isDMXOnline:Boolean,isDMXEnable: Boolean, dmxVersion: String,dmxAddr:Int) =
                DMXFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(PARAMS_ISONLINE, isDMXOnline)
                        putBoolean(PARAMS_ISENABLE, isDMXEnable)
                        putString(PARAMS_VERSION, dmxVersion)
                        putInt(PARAMS_ADDR, dmxAddr)
                    }
                }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dmx
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArguments()?.let{
            mIsOnline = it.getBoolean(PARAMS_ISONLINE)
            mIsEnable = it.getBoolean(PARAMS_ISENABLE)
            // Falls back to an empty string so that mVersion stays non-null when no version was
            // passed.
            mVersion = it.getString(PARAMS_VERSION, "")
            mAddr = it.getInt(PARAMS_ADDR)
        }

        mRealm = Realm.getDefaultInstance()
        mRealm?.let{
            // Looked up by the argument address and may be null. In that case updateUI returns
            // early and updateFixtureFW only shows a toast.
            mDmxModuleObject = DMXUtils.getDMXModuleObject(it ,mAddr)
        }

        mRealm?.addChangeListener(mReamDataListener)
        mDmxPresenter = DMXPresenter()
    }


    override fun initViews() {
        initToolbar()
        // Attached before any listener below can fire, so presenter callbacks reach this view.
        mDmxPresenter?.attach(this)
        requireView().findViewById<SettingItemView>(R.id.dmx_enabled)
                .setSWOnCheckedChangeListener { switchView, isChecked ->
                    if (mAddr < 0) {
                        toastMsg(getString(R.string.toast_dmx_not_exist))
                        return@setSWOnCheckedChangeListener
                    }
                    mDmxPresenter?.configDMXModule(mAddr, isChecked)
                }

        requireView().findViewById<SettingItemView>(R.id.dmx_items_advertised)
                .setOnClickListener(object : OnSingleClickListener() {
                    override fun onSingleClick(v: android.view.View) {
                        context?.let{
                            SettingsActivity.startDMXItemsfragment(it)
                        }

                    }
                })

        requireView().findViewById<SettingItemView>(R.id.dmx_module_update).setDescClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                // Uploading is offered only under local control. Otherwise an alert is shown, and
                // both of its buttons just close it.
                if (BrainManager.localControl) {
                    updateFixtureFW()
                } else {
                    showMsgDialog(getString(R.string.com_wac_strut),
                            getString(R.string.update_fw_alert), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    }, DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
                }
            }
        })
        initData()
        mRealm?.let {
            updateUI(it)
        }
    }

    private fun initData() {
        // The loading indicator stays up until getDmxModuleInfoOver, which the presenter calls
        // whether the info request answers or fails.
        showLoading(null ,null ,true)
        mDmxPresenter?.getDmxModuleInfo()
    }




    override fun lazyFetchData() {

    }

    override fun showConfigSuccess() {

    }

    override fun showConfigFail() {

    }

    override fun getDmxModuleInfoOver() {
        dismissLoading()
    }


    /**
     * Runs from initViews and from the Realm change listener. For that reason it checks for a
     * missing context, a missing view or an absent record before touching any views.
     */
    private fun updateUI(realm: Realm) {
        val context = this.context ?: return
        if (null == view) return
        if (null == mDmxModuleObject) return
        // Re-reads the record so that the latest stored values for the same address are shown.
        mDmxModuleObject = DMXUtils.getDMXModuleObject(realm, mAddr)
        mDmxModuleObject?.let {
            requireView().findViewById<SettingItemView>(R.id.dmx_module_id).setDesc(it.addr.toString())
            mIsEnable = it.isEnabled
            mIsOnline = it.isOnline
            mVersion = it.fwVer
            if (mIsOnline) {
                requireView().findViewById<SettingItemView>(R.id.dmx_module_status).setDesc(context.getString(R.string.present))
            } else {
                requireView().findViewById<SettingItemView>(R.id.dmx_module_status).setDesc(context.getString(R.string.not_present))
            }
            // An empty version leaves the existing version text as it was.
            if (mVersion.isNotEmpty()) {
                requireView().findViewById<SettingItemView>(R.id.dmx_module_version).setDesc(mVersion)
            }
            requireView().findViewById<SettingItemView>(R.id.dmx_enabled).setSwitchChecked(mIsEnable)
        }
    }

    private fun updateFixtureFW() {
        val dmxModuleObject = mDmxModuleObject
        if (null == dmxModuleObject) {
            toastMsg(getString(R.string.toast_dmx_not_exist))
            return
        }
        // The firmware file path comes from preferences. A missing path, or a path whose file is
        // not on disk, stops the update with a toast.
        val filePath = PrefUtils.readString("key_dmx_fw_file_path")
        val localFixtureFWFile = File(filePath)
        val fixtureVersion = dmxModuleObject.fwVer
        if (filePath.isNullOrEmpty() || !localFixtureFWFile.exists()) {
            toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
            return
        }

        // Only a version that AllFwOTAUtils.isDMXNeedOTA reports as needing an update leads to the
        // confirm dialog. Any other version gets the "latest installed" toast.
        if (AllFwOTAUtils.isDMXNeedOTA(fixtureVersion)) {
            context?.let{
                showMsgDialog(null, getString(R.string.msg_dmx_must_update_fw) ,DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    showLoading(getString(R.string.loading_update_fw) ,null)
                    // Uses the address of the record captured before the dialog opened.
                    mDmxPresenter?.uploadFwFileWithAddress("DCM", dmxModuleObject.addr, localFixtureFWFile)

                }
                , DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

            }
        }else {
            toastMsg(getString(R.string.toast_latest_fw_installed))
        }
    }

    override fun firmwareUpdateSuccess(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_success))
        mRealm?.let{
            // Re-reads the record so the version row shows the value stored after the upload.
            mDmxModuleObject = DMXUtils.getDMXModuleObject(it ,mAddr)
            requireView().findViewById<SettingItemView>(R.id.dmx_module_version).setDesc(mDmxModuleObject?.fwVer)
        }
    }

    override fun firmwareUpdateFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_fail))
    }





    /**
     * Each Realm change calls updateUI with the changed Realm.
     */
    private var mReamDataListener = RealmChangeListener<Realm> { realm -> updateUI(realm) }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.dmx) ,true)
        setToolbarBackButton(false, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is destroyed together with the view, but it is only detached and dropped
        // in onDetach.
        mDmxPresenter?.destroy()
    }

    override fun onDetach() {
        super.onDetach()
        mDmxPresenter?.detach()
        mDmxPresenter = null

        // Removed before closing, so no change callback reaches updateUI once the Realm is gone.
        mRealm?.removeChangeListener(mReamDataListener)
        mRealm?.close()
        mRealm = null
    }

}
