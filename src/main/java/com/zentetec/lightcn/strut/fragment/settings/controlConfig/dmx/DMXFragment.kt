/*
 * Shows and edits one DMX module's settings: an enable switch, a link to the advertised items, a
 * firmware update, and the module id, presence, version and switch state. The module is looked up
 * in Realm by the address passed in the arguments. A Realm change listener re-reads it and refills
 * the rows, so results the presenter writes into Realm appear without extra calls. User actions go
 * to DMXPresenter, which reports back through the DMXContract.View callbacks. The Realm instance
 * is opened in onCreate and closed in onDetach, after its listener has been removed.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx

import android.content.DialogInterface
import android.os.Bundle
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.realmObject.DmxModuleObject
import com.zentetec.lightcn.common.utils.AllFwOTAUtils
import com.zentetec.lightcn.common.utils.DMXUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import io.realm.Realm
import io.realm.RealmChangeListener
import java.io.File

private const val PARAMS_ISONLINE = "params_isonline"
private const val PARAMS_ISENABLE = "params_isenable"
private const val PARAMS_VERSION = "params_version"
private const val PARAMS_ADDR = "params_addr"

class DMXFragment : BaseFragment(), DMXContract.View {
    /**
     * Created in onCreate, attached in initViews, destroyed in onDestroyView, and detached and
     * cleared in onDetach.
     */
    private var mDmxPresenter: DMXPresenter? = null
    private var mRealm: Realm? = null
    private var mIsOnline: Boolean = false
    private var mIsEnable: Boolean = false
    private var mVersion: String = ""
    /**
     * -1 marks "no module"; the enable switch refuses to send a config while this is negative.
     */
    private var mAddr:Int = -1
    /**
     * Stays null if no Realm record matches mAddr; most actions then toast "not exist" or do
     * nothing.
     */
    private var mDmxModuleObject: DmxModuleObject? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_dmx
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mIsOnline = getBoolean(PARAMS_ISONLINE, false)
            mIsEnable = getBoolean(PARAMS_ISENABLE, false)
            mVersion = getString(PARAMS_VERSION, "")
            // Bundle.getInt returns 0 when the key is absent, so a fragment built without
            // newInstance uses address 0, not -1.
            mAddr = getInt(PARAMS_ADDR)
        }
        mRealm = Realm.getDefaultInstance()
        mRealm?.apply {
            mDmxModuleObject = DMXUtils.getDMXModuleObject(this, mAddr)
        }
        // Registered before the first UI fill, so any Realm write from the module-info fetch
        // triggers updateUI.
        mRealm?.addChangeListener(mReamDataListener)
        mDmxPresenter = DMXPresenter()
    }

    override fun initViews() {
        initToolbar()
        mDmxPresenter?.attach(this)

        /* Setting */

        //dmx是否使用 开关
        requireView().findViewById<SettingItemView>(R.id.dmx_enabled).apply {
            // The listener also fires when fillDMXInfo calls setSwitchChecked with a changed
            // value, which would send a config request for that value too.
            setSWOnCheckedChangeListener { buttonView, isChecked ->
                if(mAddr < 0) {
                    toastMsg(getString(R.string.toast_dmx_not_exist))
                }else {
                    mDmxPresenter?.configDMXModule(mAddr, isChecked)
                }
            }
        }

        //设置dmx上报设备
        requireView().findViewById<SettingItemView>(R.id.dmx_items_advertised).apply {
            setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View?) {
                    context?.let {
                        SettingsActivity.startDMXItemsfragment(it)
                    }
                }
            })
        }

        //dmx升级
        requireView().findViewById<SettingItemView>(R.id.dmx_module_update).apply {
            setDescClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: android.view.View?) {
                    // Firmware is only pushed while under local control; otherwise an alert is
                    // shown and both of its buttons just close it.
                    if (BrainManager.localControl) {
                        updateFixtureFW()
                    } else {
                        showMsgDialog(getString(R.string.com_zentetec), getString(R.string.update_fw_alert),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                            },
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.cancel()
                            }
                        )
                    }
                }
            })
        }

        /*
        data
         */
        initData()
        // Fills the rows from the cached Realm record at once; the fetch started in initData then
        // refreshes them through the change listener.
        mRealm?.apply {
            updateUI(this)
        }
    }

    private fun initData() {
        // The loading dialog stays up until getDmxModuleInfoOver, which the presenter calls on
        // every outcome, including errors.
        showLoading(null, null, true)
        mDmxPresenter?.getDmxModuleInfo()
    }

    override fun getDmxModuleInfoOver() {
        dismissLoading()
    }

    private fun fillDMXInfo(){
        mDmxModuleObject?.let {
            requireView().findViewById<SettingItemView>(R.id.dmx_module_id).apply {
                setDesc(it.addr.toString()) //设备id
            }
            // The cached fields are overwritten from Realm here, so the arguments only seed them
            // until the first fill.
            mIsEnable = it.isEnabled
            mIsOnline = it.isOnline
            mVersion = it.fwVer

            if (mIsOnline) {
                requireView().findViewById<SettingItemView>(R.id.dmx_module_status).apply {
                    setDesc(getString(R.string.present))
                }
            } else {
                requireView().findViewById<SettingItemView>(R.id.dmx_module_status).apply {
                    setDesc(getString(R.string.not_present))
                }
            }

            //设置 dmx 版本
            if (mVersion.isNotEmpty() && mVersion.length > 0)
                // An empty version leaves the row's previous text as it was, not blanked.
                requireView().findViewById<SettingItemView>(R.id.dmx_module_version).apply {
                    setDesc(mVersion)
                }
            //设置 dmx 开关
            requireView().findViewById<SettingItemView>(R.id.dmx_enabled).apply {
                setSwitchChecked(mIsEnable)
            }
        }
    }

    private var mReamDataListener = RealmChangeListener<Realm> {
        updateUI(it)
    }

    private fun updateUI(realm: Realm) {
        context?:return
        view ?: return
        // If the first lookup in onCreate found nothing, this guard keeps later Realm changes from
        // ever filling the screen.
        mDmxModuleObject?: return
        val tempDMXModuleObject = DMXUtils.getDMXModuleObject(realm, mAddr)
        mDmxModuleObject = tempDMXModuleObject
        fillDMXInfo()
    }

    /**
     * 升级DMX
     */
    private fun updateFixtureFW() {
        if (mDmxModuleObject == null) {
            toastMsg(getString(R.string.toast_dmx_not_exist))
            return
        }
        // A local non-null copy, so the dialog lambda below keeps using this object even if the
        // field is replaced meanwhile.
        val mDmxModuleObject = mDmxModuleObject!!
        // The path of the downloaded firmware file is read from preferences; an empty path or a
        // missing file means the firmware was not downloaded.
        val filePath = PrefUtils.readString("key_dmx_fw_file_path")
        val newestFile = File(filePath)
        val nowVersion = mDmxModuleObject.fwVer  //设备版本
        if (!filePath.isNullOrEmpty() && newestFile.exists()) {
            // The installed version is passed to AllFwOTAUtils, which decides whether an update is
            // needed; if not, only a toast is shown.
            if (AllFwOTAUtils.isDMXNeedOTA(nowVersion)) {
                context?.let {
                    showMsgDialog(null, getString(R.string.msg_dmx_must_update_fw),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                showLoading(getString(R.string.loading_update_fw), null)

                                // The loading dialog stays up until firmwareUpdateSuccess or
                                // firmwareUpdateFail dismisses it.
                                mDmxPresenter?.uploadFwFileWithAddress("DCM", mDmxModuleObject.addr, newestFile)

                            },
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.cancel()
                            })
                }
            } else {
                toastMsg(getString(R.string.toast_latest_fw_installed))
            }
        } else {
            toastMsg(getString(R.string.tip_latest_fw_not_downloaded))
        }
    }

    override fun firmwareUpdateSuccess(addr:Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_success))
        mRealm?.let {
            // Re-reads the record so the version row shows the firmware version stored after the
            // update; the addr argument is not used, only mAddr.
            mDmxModuleObject = DMXUtils.getDMXModuleObject(it, mAddr)
            requireView().findViewById<SettingItemView>(R.id.dmx_module_version).apply {
                setDesc(mDmxModuleObject?.fwVer)
            }
        }
    }

    override fun firmwareUpdateFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_fw_update_fail))
    }


    override fun showConfigSuccess() {
    }

    override fun showConfigFail() {
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.dmx), true)
        setToolbarBackButton(false, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the presenter's work when the view goes, so callbacks no longer arrive at a
        // fragment without a view.
        mDmxPresenter?.destroy()
    }

    override fun onDetach() {
        super.onDetach()
        mDmxPresenter?.detach()
        mDmxPresenter = null
        mRealm?.apply {
            // Removing the listener before close stops Realm callbacks from reaching updateUI
            // after teardown.
            removeChangeListener(mReamDataListener)
            close()
            mRealm = null
        }
    }

    override fun lazyFetchData() {
    }

    companion object {
        @JvmStatic
        fun newInstance(isDMXOnline: Boolean, isDMXEnable: Boolean, dmxVersion: String, dmxAddr: Int) =
            DMXFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(PARAMS_ISONLINE, isDMXOnline)
                    putBoolean(PARAMS_ISENABLE, isDMXEnable)
                    putString(PARAMS_VERSION, dmxVersion)
                    putInt(PARAMS_ADDR, dmxAddr)
                }
            }
    }
}
