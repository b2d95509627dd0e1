/*
 * Shows the connected controller's settings (name, MAC, IP, IOTM and SCM versions) and runs a
 * multi-step firmware system update through DevicesOTAPresenter, whose results come back through
 * the DevicesOTAContract.View callbacks below. While the fragment is resumed it polls CPU info
 * every few seconds. Each reply refreshes the stored device, and when IOTM and SCM are both new
 * enough it asks whether an OTA is running, which leads to a status query or an OTA-needed check
 * that decides whether the "up to date" row or the update row is shown. Starting an update first
 * uploads SCM and/or IOTM alone when they are too old, then fetches all firmware versions,
 * prepares each needed local bin file one at a time from mAllFwPrepareList, and triggers the
 * combined OTA before opening the status page. Flags such as mOTAStatusAvailable and
 * mIsGetAllFwVersion carry state between these asynchronous callbacks, and delayed runnables on
 * the main handler bridge each single upload to the next step.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.AllFwPrepareBean
import com.zentetec.lightcn.common.data.bean.AllOTAStatusResponse
import com.zentetec.lightcn.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.lightcn.common.data.bean.CheckOTANeededResponse
import com.zentetec.lightcn.common.data.bean.GetAllFwVerResponse
import com.zentetec.lightcn.common.data.bean.OtaUpdateBean
import com.zentetec.lightcn.common.data.bean.TriggerALLOTAResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.realmObject.DeviceObject
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.utils.AllFwOTAUtils
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.DeviceObjectUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_device_settings.*
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * The presenter is created in onCreate, attached in initViews, detached in onDestroyView and
 * destroyed in onDestroy. Most callbacks touch views directly and return early when mActivity is
 * null, that is, before onAttach or after onDetach.
 */
class DeviceSettingsFragment : BaseFragment(), DevicesOTAContract.View {

    /**
     * Set in onAttach only when the host is SettingsActivity2 and cleared in onDetach. Callbacks
     * use its null state to skip UI work once the fragment has left its activity.
     */
    private var mActivity: SettingsActivity2? = null
    private var mDevicesOTAPresenter: DevicesOTAPresenter? = null

    companion object {
        @JvmStatic
        fun newInstance(): DeviceSettingsFragment = DeviceSettingsFragment()
    }

    /**
     * Read once in onCreate. setSCMVersion shows its fwVer first, and a usable scmVer on the
     * current device then overrides it.
     */
    private var mFixtureObject: FixtureObject? = null
    /**
     * Opened in onCreate and closed and nulled in onDestroy. showCPUInfoOver queries it for the
     * stored DeviceObject, and initViews reopens it if it is null.
     */
    private var mRealm: Realm? = null

    private var mScmAddr = 0
    /**
     * Registered in onCreate with an empty result callback. iotmDelete uses it only to open the
     * system Wi-Fi settings, and onDestroy unregisters it.
     */
    private var registerForActivityLauncher: ActivityResultLauncher<Intent>? = null

    private val TAG = "DeviceSettingsFragment"
    /**
     * Runs the delayed single-OTA follow-ups on the main thread. onDestroy removes both of those
     * runnables from it.
     */
    var handler: Handler = Handler(Looper.getMainLooper())


    override fun getLayoutId(): Int {
        return R.layout.fragment_device_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDevicesOTAPresenter = DevicesOTAPresenter()
        // the fixture of type 4 carries the SCM firmware version
        mRealm = Realm.getDefaultInstance()
        if (mRealm != null) {
            mFixtureObject =
                mRealm?.where(FixtureObject::class.java)?.equalTo("type", 4)?.findFirst()
        }

        // Only the system-update-success action is registered on the local broadcast bus.
        // onDestroy unregisters the receiver under the same context check, so registering and
        // removing stay paired.
        context?.let {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.zentetec.lightcn.action.SYSTEM_UPDATE_SUCCESS")
            LocalBroadcastManager.getInstance(it).registerReceiver(mCPUReceiver, intentFilter)
        }

        // AndroidX requires result launchers to be registered before the fragment is started,
        // which is why this happens in onCreate rather than when the button is tapped.
        val launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult? -> }
        this.registerForActivityLauncher = launcher

        // onDestroy writes this flag back to false, so it is true exactly between this fragment's
        // onCreate and onDestroy.
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
    }

    override fun onResume() {
        super.onResume()
        // This loading view is closed by whichever CPU-info, status or OTA-needed callback ends
        // the check chain.
        showLoading(null, null, true)

        checkAndGetDeviceInfo()
    }

    override fun onPause() {
        super.onPause()
        // Stopping the poll here means no CPU-info requests are sent while another screen is in
        // front; onResume starts it again.
        mCheckDeviceDisposable.clear()
    }

    private val mCheckDeviceDisposable = CompositeDisposable()
    /**
     * Earlier subscriptions are cleared first, so repeated onResume calls never leave two polling
     * streams running. interval(0, 3000 ms) fires at once and then every 3 s, and each tick asks
     * for CPU info only when the current device has an IP.
     */
    private fun checkAndGetDeviceInfo() {
        mCheckDeviceDisposable.clear()
        mCheckDeviceDisposable.add(Observable.interval(0, DELAY_CHECK_ALLOTA_STATUS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                BrainManager.deviceObject?.ip?.let {
                    mDevicesOTAPresenter?.getCPUInfo(it)
                }
            })
    }


    override fun initViews() {
        initToolbar()

        mDevicesOTAPresenter?.attach(this)

        // This is the initial description. When no status is available, the in-progress text
        // replaces it.
        siv_all_fw_ota.setDesc(getString(R.string.sys_available))
        siv_iotm_setting_reset.setDescClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iotmReset()
            }
        })
        siv_iotm_setting_delete.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iotmDelete()
            }
        })

        siv_cpu_advance.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Stops the poll before leaving for another screen, so no CPU-info replies arrive
                // while that screen is shown; onResume restarts it.
                mCheckDeviceDisposable.clear()
                mActivity?.startCPUAdvance()
            }
        })

        siv_all_fw_ota.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The checks run in order: local control must be on, then the IOTM firmware and
                // then the SCM firmware must be available for the update. Any failure logs, shows
                // a dialog and returns with polling still running.
                if (BrainManager.localControl == false) {
                    val disableUpdate: String = getString(R.string.msg_system_update_disable)
                    LogToCloudUtils.saveLogToFile(disableUpdate)
                    showMsgDialog(getString(R.string.system_update), getString(R.string.msg_system_update_disable), { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null)
                    return
                }
                if (!AllFwOTAUtils.isIOTMAvaliableForSystemUpdate()) {
                    LogToCloudUtils.saveLogToFile("The IOTM firmware greater than 01.03.0052 did not download, could not single OTA IOTM in system update.")
                    showMsgDialog(getString(R.string.system_update), getString(R.string.iotm_not_avaliable_systemupdate), { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null)
                    return
                }
                if (!AllFwOTAUtils.isSCMAvaliableForSystemUpdate()) {
                    LogToCloudUtils.saveLogToFile("The scm firmware greater than 03.27 did not download, could not single OTA SCM in system update.")
                    showMsgDialog(getString(R.string.system_update), getString(R.string.scm_not_avaliable_systemupdate), { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null)
                    return
                }
                // From here on polling stays stopped even if the user cancels the dialog, until
                // the next onResume.
                mCheckDeviceDisposable.clear()
                // mOTAStatusAvailable is false after openOTAStatusPage or after an unfinished
                // status result, and stays false until the success broadcast or a finished status
                // sets it back. In that state the tap reopens the status page instead of starting
                // another update.
                if (mOTAStatusAvailable) {
                    showMsgDialog(
                        getString(R.string.system_update),
                        getString(R.string.tip_start_all_fw_update),
                        { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            checkAllOTAPrepare()
                        }
                    ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                } else {
                    openOTAStatusPage()
                }
            }
        })
        siv_cpu_bluetooth_control.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mCheckDeviceDisposable.clear()
                mActivity?.startBleDevices()
            }
        })

        updatePageUI()

        // Guards against a null Realm here, since showCPUInfoOver queries it on each poll reply.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        // When no status is available and the up-to-date row is hidden, the update row shows the
        // in-progress text instead of the available text set above.
        if (!mOTAStatusAvailable) {
            if (siv_up_to_date.visibility == View.GONE) siv_all_fw_ota.setDesc(
                getString(
                    R.string.in_progress
                )
            )
        }
    }

    /***
     * Checks the SCM and IOTM versions: an outdated module is updated by single OTA first,
     * otherwise all firmware versions are fetched to prepare the system update.
     */
    private fun checkAllOTAPrepare() {
        // Step 1: check whether the SCM version supports all fw OTA
        if (AllFwOTAUtils.isSCMSupportAllOTA(BrainManager.deviceObject?.scmVer)) { //判断IOTM版本是否支持all fw ota
            // This branch runs only when the device SCM already supports the combined OTA. An old
            // IOTM is updated alone first, and mIsGetAllFwVersion=false lets the IOTM
            // upload-result callbacks close the loading view.
            if (!AllFwOTAUtils.isSupportAllOTAByIOTMVer(BrainManager.deviceObject?.iotmVer)) {
                //Step 2: if iotm version is not support, check IOTM local fw version and path exist, upload IOTM bin file
                val iotmLocalPath: String = PrefUtils.readString("key_iotm_fw_file_path", "")!!
                // The upload goes ahead only when the downloaded file exists and its recorded
                // version supports the combined OTA itself; otherwise the user is told to download
                // firmware.
                if (!File(iotmLocalPath).exists() || !AllFwOTAUtils.isSupportAllOTAByIOTMVer(PrefUtils.readString("key_iotm_fw_local_ver"))) {
                    //1. check the iotm local version and path
                    LogToCloudUtils.saveLogToFile("Current IOTM version below 01.03.0052, not Support System Update." + "The IOTM firmware greater than 01.03.0052 did not download, could not single OTA IOTM in system update.")
                    dismissLoading()
                    showMsgDialog(getString(R.string.fw_not_available), getString(R.string.connect_inter_download_fw), { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null)
                    return
                }
                LogToCloudUtils.saveLogToFile("Current IOTM version below 01.03.0052, not Support System Update." + "Start to single OTA the IOTM.")
                mIsGetAllFwVersion = false

                showLoading(getString(R.string.loading_update_iotm_fw), null)
                // On success, uploadIOTMFwFileSuccess waits DELAY_IOTM_SINGLE_OTA and then
                // mSingleIOTMOTAOverRunnable starts the combined flow.
                mDevicesOTAPresenter?.uploadIOTMFwFile("IOTM", File(iotmLocalPath), PrefUtils.readString("key_iotm_fw_local_ver")!!)
            } else {
                //Step 3: current iotm version supports all fw OTA, prepare for all fw OTA.
                mIsGetAllFwVersion = true
                showLoading(getString(R.string.preparing_fw), null)
                // The reply arrives in getAllFwVersionSuccess, which builds the prepare queue, or
                // in getAllFwVersionFail.
                mDevicesOTAPresenter?.getAllFwVersion(0)
            }
        } else {
            //2. SCM version does not support all fw OTA, upload the SCM fw file.
            val scmLocalPath: String = PrefUtils.readString("key_scm_fw_file_path", "")!!
            // An old SCM is updated alone only if its downloaded file exists and its recorded
            // version supports the combined OTA. After that upload, mSingleSCMOTAOverRunnable
            // checks the IOTM before the combined flow can start.
            if (scmLocalPath != null && File(scmLocalPath).exists() && AllFwOTAUtils.isSCMSupportAllOTA(PrefUtils.readString("key_scm_fw_local_ver"))) {
                LogToCloudUtils.saveLogToFile("Current SCM version below 03.27, not Support System Update in system update." + "Start to single OTA the SCM.")
                mIsGetAllFwVersion = false
                showLoading(getString(R.string.loading_update_scm_fw), null)
                // the local scm fw is downloaded, upload it to update the SCM.
                mDevicesOTAPresenter?.uploadSCMFwFile("SCM", File(scmLocalPath), PrefUtils.readString("key_scm_fw_local_ver")!!)
            } else {
                LogToCloudUtils.saveLogToFile("Current SCM version below 03.27, not Support System Update in system update." + "The scm firmware greater than 03.27 did not download, could not single OTA SCM in system update.")
                dismissLoading()
                showMsgDialog(getString(R.string.fw_not_available), getString(R.string.connect_inter_download_fw), { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null)
            }
        }
    }

    /**
     * If an OTA is already running the fragment asks for its status; otherwise it checks whether
     * any module needs OTA against the latest firmware lists.
     */
    override fun checkIsOTARunningSuccess(checkIsOTARunningResponse: CheckIsOTARunningResponse) {
        if (checkIsOTARunningResponse.otaIsRunning) {
            mDevicesOTAPresenter?.getAllOTAStatus()
        } else {
            mDevicesOTAPresenter?.checkOTANeeded(3, AllFwOTAUtils.getLatestFwList(), AllFwOTAUtils.getLatestNewMCUFwList())
        }
    }

    /**
     * A failed running-check is handled like a running OTA and asks for the status.
     */
    override fun checkIsOTARunningFail() {
        mDevicesOTAPresenter?.getAllOTAStatus()
    }


    /**
     * True means no combined update is known to be in progress. openOTAStatusPage and an
     * unfinished status result set it false; the success broadcast and a finished status result
     * set it true.
     */
    private var mOTAStatusAvailable = true // OTA状态是否可用


    override fun showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse) {
        // The loading view is closed before the mActivity check, so a reply arriving after
        // onDetach still clears it.
        dismissLoading()
        if (mActivity == null) {
            return
        }
        // With a finished status the local IOTM and SCM comparison picks the row. With an
        // unfinished one the update row stays visible with the in-progress text, and later taps
        // open the status page.
        mOTAStatusAvailable = AllFwOTAUtils.isGetStatusOver(allOTAStatusResponse)
        if (mOTAStatusAvailable) {
            if (AllFwOTAUtils.isIOTMAndSCMUpTodate()) { //检测iotm+scm, 若都最新
                visbleUpToDate()
            } else {
                inVisibleUpToDate()
            }
        } else {
            siv_all_fw_ota.setDesc(
                getString(
                    R.string.in_progress
                )
            )
            inVisibleUpToDate()
        }
    }

    override fun showOTAStatusFail() {
        if (mActivity == null) {
            return
        }
        // After a failed status query the up-to-date row is hidden, and the OTA-needed check
        // decides next; its callbacks close the loading view.
        inVisibleUpToDate()

        mDevicesOTAPresenter?.checkOTANeeded(3, AllFwOTAUtils.getLatestFwList(), AllFwOTAUtils.getLatestNewMCUFwList())
    }

    override fun checkOTANeededSuccess(checkOTANeededResponse: CheckOTANeededResponse) {
        dismissLoading()
        if (mActivity == null) {
            return
        }
        // The device's otaNeeded answer comes first. Only when nothing is needed does the local
        // IOTM and SCM comparison decide whether the up-to-date row appears.
        if (checkOTANeededResponse.otaNeeded) {
            inVisibleUpToDate()
        } else {
            if (AllFwOTAUtils.isIOTMAndSCMUpTodate()) { //检测iotm+scm, 若都最新
                visbleUpToDate()
            } else {
                inVisibleUpToDate()
            }
        }
    }

    override fun checkOTANeededFail() {
        dismissLoading()
        if (mActivity == null) {
            return
        }
        // Without a device answer, the local IOTM and SCM comparison alone decides the row.
        if (AllFwOTAUtils.isIOTMAndSCMUpTodate()) {
            visbleUpToDate()
        } else {
            inVisibleUpToDate()
        }
    }


    override fun showCPUInfoOver(isSuccess: Boolean, jsonObject: JsonObject?) {
        //1st: update local data
        jsonObject?.let { DeviceObjectUtils.saveDeviceInfoByJson(it) }

        if (mActivity == null) {
            dismissLoading()
            return
        }
        if (isSuccess) {
            //get cpuinfo success.
            if (BrainManager.localControl) {
                // Reloads the saved DeviceObject by the current staMac and takes an unmanaged copy
                // with copyFromRealm. BrainManager.deviceObject therefore holds a plain object
                // that does not depend on this fragment's Realm, which is closed in onDestroy.
                val icpu =
                    mRealm?.where(DeviceObject::class.java)?.equalTo("staMac", BrainManager.deviceObject?.staMac)?.findFirst()?.let { mRealm?.copyFromRealm(it) }
                icpu?.let {
                    BrainManager.deviceObject = it
                }
                BrainManager.deviceObject?.let {
                    // The running and status chain starts only when both IOTM and SCM already
                    // support the combined OTA; otherwise the update row is shown and loading
                    // closes. With local control off, only the page refresh follows.
                    if (AllFwOTAUtils.isSupportAllOTAByIOTMVer(it.iotmVer) && AllFwOTAUtils.isSCMSupportAllOTA(it.scmVer)) {
                        mDevicesOTAPresenter?.checkOTAIsRunning(4)
                    } else {
                        inVisibleUpToDate()
                        dismissLoading()
                    }
                }

            } else {
                dismissLoading()
            }
            // Runs after every successful reply, so name, MAC, IP and versions refresh on each
            // poll tick.
            updatePageUI()
        } else {
            //get cpuinfo fail
            dismissLoading()
        }

    }

    /**
     * 更新页面信息
     */
    private fun updatePageUI() {
        if (mActivity == null) {
            return
        }
        // Without a device all rows get empty text. mCurrentName keeps the shown name as the
        // prefilled text of the rename dialog.
        val d = BrainManager.deviceObject
        var name = ""
        var ip: String? = ""
        var cpuMac = ""
        var iotmVersion: String? = ""
        if (d != null) {
            name = d.deviceName
            mCurrentName = name
            ip = d.ip
            cpuMac = d.staMac
            iotmVersion = d.iotmVer
        }
        siv_iotm_setting_name.setDesc(name)
        siv_iotm_setting_mac.setDesc(cpuMac)
        siv_iotm_setting_ip.setDesc(ip)
        siv_iotm_setting_version.setDesc(iotmVersion)
        setSCMVersion()
    }

    private fun visbleUpToDate() {
        // The up-to-date row and the update row are never shown together. mIsAllUpToDate records
        // which one is visible.
        mIsAllUpToDate = true
        siv_up_to_date.visibility = View.VISIBLE
        siv_all_fw_ota.visibility = View.GONE
    }

    private fun inVisibleUpToDate() {
        mIsAllUpToDate = false
        siv_up_to_date.visibility = View.GONE
        siv_all_fw_ota.visibility = View.VISIBLE
    }

    override fun uploadSCMFwFileSuccess(module: String) {
        if (BrainManager.deviceObject != null) {
            setSCMVersion()
        }
        // The pending runnable is removed first, so a repeated success reply restarts the 8000 ms
        // wait instead of queueing a second run.
        handler.removeCallbacks(mSingleSCMOTAOverRunnable)
        showLoading(getString(R.string.loading_update_scm_fw), null)
        handler.postDelayed(mSingleSCMOTAOverRunnable, 8000)

    }

    override fun uploadSCMFwFileFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.com_failed), null, { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null, false, false)
    }


    private val mSingleSCMOTAOverRunnable = Runnable {
        // Runs a fixed time after the SCM fw upload, then continues with the IOTM check.

        //check current iotm version and to check iotm local path and version
        if (BrainManager.deviceObject != null && BrainManager.deviceObject?.ip != null) {
            // This is the same IOTM decision as in checkAllOTAPrepare, made again after the SCM
            // upload. Nothing runs when the device or its IP is null.
            if (!AllFwOTAUtils.isSupportAllOTAByIOTMVer(BrainManager.deviceObject?.iotmVer)) {

                val iotmLocalPath: String = PrefUtils.readString("key_iotm_fw_file_path", "")!!
                if (File(iotmLocalPath).exists() && AllFwOTAUtils.isSupportAllOTAByIOTMVer(PrefUtils.readString("key_iotm_fw_local_ver"))) {
                    mIsGetAllFwVersion = false
                    showLoading(getString(R.string.loading_update_iotm_fw), null)
                    mDevicesOTAPresenter?.uploadIOTMFwFile("IOTM", File(iotmLocalPath), PrefUtils.readString("key_iotm_fw_local_ver")!!)
                } else {
                    dismissLoading()
                    showMsgDialog(getString(R.string.fw_not_available), getString(R.string.connect_inter_download_fw), { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null)
                }
            } else {
                //Step 3: current iotm version supports all fw OTA, prepare for all fw OTA.
                mIsGetAllFwVersion = true
                showLoading(getString(R.string.preparing_fw), null)
                mDevicesOTAPresenter?.getAllFwVersion(0)
            }
        }
    }

    override fun uploadIOTMFwFileSuccess(module: String) {
        if (BrainManager.deviceObject != null) {
            siv_iotm_setting_version.setDesc(BrainManager.deviceObject?.iotmVer)
        }
        // Follows the same pattern as the SCM upload. The current IOTM version is shown and the
        // DELAY_IOTM_SINGLE_OTA wait restarts on each success reply.
        handler.removeCallbacks(mSingleIOTMOTAOverRunnable)
        showLoading(getString(R.string.loading_update_iotm_fw), null)
        handler.postDelayed(mSingleIOTMOTAOverRunnable, DELAY_IOTM_SINGLE_OTA)

    }

    override fun uploadIOTMFwFileFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.com_failed), null, { dialog: DialogInterface, which: Int -> dialog.dismiss() }, null, false, false)
    }

    /**
     * After the wait the combined flow starts without checking the IOTM version again.
     */
    private val mSingleIOTMOTAOverRunnable = Runnable {
        mIsGetAllFwVersion = true
        showLoading(getString(R.string.preparing_fw), null)
        mDevicesOTAPresenter?.getAllFwVersion(0)
    }

    override fun showCPUUploadIOTMSuccess(jsonObject: JsonObject) {
        updatePageUI()
        Log.d(TAG, "showCPUUploadIOTMSuccess: mIsGetAllFwVersion=$mIsGetAllFwVersion")
        // While mIsGetAllFwVersion is true the loading view belongs to the combined flow, so only
        // a single-upload run closes it here.
        if (!mIsGetAllFwVersion) {
            dismissLoading()
        }
    }

    override fun showCPUUploadIOTMFail() {
        Log.d(TAG, "showCPUUploadIOTMFail: mIsGetAllFwVersion=$mIsGetAllFwVersion")
        if (!mIsGetAllFwVersion) {
            dismissLoading()
        }
    }


    /**
     * Holds the firmware files still to prepare. The head is always the item sent to prepareAllFw,
     * and it is removed only in prepareAllFwSuccess, so after a failure the same item stays first
     * for a retry.
     */
    private var mAllFwPrepareList: ArrayList<AllFwPrepareBean> = ArrayList()
    private var mAllFwPrepareSize: Int = 0


    override fun getAllFwVersionSuccess(getAllFwVerResponse: GetAllFwVerResponse) {
        // Each module's version reported by the device is compared, and an entry joins the queue
        // only when that module needs OTA and its stored path names an existing regular file.
        // Entries are added in the order SCM, DCM, IOTM, DMX, motor2, dcm2, sensor2. For example,
        // if only IOTM needs OTA and its file exists, the queue holds one item, prepareAllFw runs
        // once, and prepareAllFwSuccess then triggers the OTA.
        mAllFwPrepareList.clear()
        // 是否需要更新IOTM
        mIotmNeedOTA = AllFwOTAUtils.isIOTMNeedOTA(getAllFwVerResponse.getIOTMVer())
        val scmNeedOTA: Boolean = AllFwOTAUtils.isSCMNeedOTA(getAllFwVerResponse.getSCMVer())
        val dcmNeedOTA: Boolean = AllFwOTAUtils.isDCMNeedOTA(getAllFwVerResponse.getDCMVer().getDownLightVer())
        val dmxNeedOTA: Boolean = AllFwOTAUtils.isDMXNeedOTA(getAllFwVerResponse.getDCMVer().getDmxVer())
        val dcm2NeedOTA: Boolean = AllFwOTAUtils.isDCM2NeedOTA(getAllFwVerResponse.getDCMNewMCUVer().getDownLightVer())
        val sensor2NeedOTA: Boolean = AllFwOTAUtils.isSensor2NeedOTA(getAllFwVerResponse.getDCMNewMCUVer().getSensorVer())
        val motor2NeedOTA: Boolean = AllFwOTAUtils.isMotor2NeedOTA(getAllFwVerResponse.getDCMNewMCUVer().getMotorLightVer())

        LogUtil.d("get all fw version from IOTM, iotmNeedOTA=" + mIotmNeedOTA + ",scmNeedOTA=" + scmNeedOTA + ",dcmNeedOTA=" + dcmNeedOTA + ",dmxNeedOTA=" + dmxNeedOTA)
        //get SCM bin file
        val scmfilaPath: String = PrefUtils.readString("key_scm_fw_file_path") ?: ""
        val scmFile: File = File(scmfilaPath)
        if (scmNeedOTA && scmFile.isFile && scmFile.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean(
                    "SCM",
                    1,
                    PrefUtils.readString("key_scm_fw_local_ver")!!,
                    false,
                    PrefUtils.readString("key_scm_fw_file_path")!!
                )
            )
        }

        //get DCM bin file
        val dcmfilaPath: String = PrefUtils.readString("key_dcm_fw_file_path") ?: ""
        val dcmFile: File = File(dcmfilaPath)
        if (dcmNeedOTA && dcmFile.isFile && dcmFile.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean(
                    "DCM",
                    4,
                    PrefUtils.readString("key_dcm_fw_local_ver")!!,
                    true,
                    PrefUtils.readString("key_dcm_fw_file_path")!!
                )
            )
        }

        //get IOTM bin file
        val iotmfilaPath: String = PrefUtils.readString("key_iotm_fw_file_path") ?: ""
        val iotmFile: File = File(iotmfilaPath)
        if (mIotmNeedOTA && iotmFile.isFile && iotmFile.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean(
                    "IOTM",
                    0,
                    PrefUtils.readString("key_iotm_fw_local_ver")!!,
                    false,
                    PrefUtils.readString("key_iotm_fw_file_path")!!
                )
            )
        }
        //get dmx fw file
        val dmxfilaPath: String = PrefUtils.readString("key_dmx_fw_file_path") ?: ""
        val dmxFile: File = File(dmxfilaPath)
        if (dmxNeedOTA && dmxFile.isFile && dmxFile.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean(
                    "DCM",
                    7,
                    PrefUtils.readString("key_dmx_fw_local_ver")!!,
                    true,
                    PrefUtils.readString("key_dmx_fw_file_path")!!
                )
            )
        }
        //get motor2 fw file
        val motor2filaPath: String = PrefUtils.readString("key_motor2_fw_file_path") ?: ""
        val motor2File: File = File(motor2filaPath)
        if (motor2NeedOTA && motor2File.isFile && motor2File.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean("DCM", 3, PrefUtils.readString("key_motor2_fw_local_ver")!!, true, PrefUtils.readString("key_motor2_fw_file_path")!!)
            )
        }
        //get dcm2 fw file
        val dcm2filaPath: String = PrefUtils.readString("key_dcm2_fw_file_path") ?: ""
        val dcm2File: File = File(dcm2filaPath)
        if (dcm2NeedOTA && dcm2File.isFile && dcm2File.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean(
                    "DCM",
                    4,
                    PrefUtils.readString("key_dcm2_fw_local_ver")!!,
                    true,
                    dcm2filaPath
                )
            )
        }

        //get sensor2 fw file
        val sensor2filaPath: String = PrefUtils.readString("key_sensor2_fw_file_path") ?: ""
        val sensor2File: File = File(sensor2filaPath)
        if (sensor2NeedOTA && sensor2File.isFile && sensor2File.exists()) {
            mAllFwPrepareList.add(
                AllFwPrepareBean(
                    "DCM",
                    2,
                    PrefUtils.readString("key_sensor2_fw_local_ver")!!,
                    true,
                    PrefUtils.readString("key_sensor2_fw_file_path")!!
                )
            )
        }

        // An empty queue means nothing needs preparing, so the OTA is triggered at once.
        if (mAllFwPrepareList.size > 0) {
            //对比&获取所有fw版本成功
            mAllFwPrepareSize = mAllFwPrepareList.size
            val allFwPrepareBean: AllFwPrepareBean = mAllFwPrepareList.get(0)
            mDevicesOTAPresenter?.prepareAllFw(
                allFwPrepareBean.module,
                allFwPrepareBean.subtype,
                allFwPrepareBean.version,
                File(allFwPrepareBean.filePath)
            )
        } else {
            //没有需要更新的fw
            startTriggerOTA()
        }
    }

    override fun getAllFwVersionFail() {
        LogUtil.d("getAllFwVersionFail")
        dismissLoading()
        toastMsg(getString(R.string.msg_get_all_fw_ver_fail))
    }

    override fun prepareAllFwSuccess() {
        //移除成功项，判断剩余要更新的fw是否为0
        mAllFwPrepareList.removeAt(0)
        if (mAllFwPrepareList.size > 0) {
            // prepare下一个fw
            val allFwPrepareBean: AllFwPrepareBean = mAllFwPrepareList.get(0)
            mDevicesOTAPresenter?.prepareAllFw(allFwPrepareBean.module, allFwPrepareBean.subtype, allFwPrepareBean!!.version, File(allFwPrepareBean!!.filePath))
        } else {
            startTriggerOTA()
        }
    }

    override fun prepareAllFwFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.system_update_failed), getString(R.string.msg_prepare_failed),
            { dialog, which ->
                dialog.dismiss()
                // The positive button re-prepares from the item that failed. The other button only
                // closes the dialog, and the queue stays until the next getAllFwVersionSuccess
                // clears it.
                if (mAllFwPrepareList.size > 0) {
                    //重新prepare
                    mAllFwPrepareSize = mAllFwPrepareList.size
                    showLoading(getString(R.string.preparing_fw), null)
                    val allFwPrepareBean: AllFwPrepareBean = mAllFwPrepareList.get(0)
                    mDevicesOTAPresenter?.prepareAllFw(allFwPrepareBean.module, allFwPrepareBean.subtype, allFwPrepareBean.version, File(allFwPrepareBean.filePath))
                }
            }, { dialog, which -> dialog.dismiss() })
    }

    private fun startTriggerOTA() {
        // Both trigger lists are rebuilt by the getters below from the stored local versions at
        // the moment of triggering.
        val allotaUpdateList = allfwUpdateList
        val allotaUpdateNewMCUList = this.allotaUpdateNewMCUList
        mDevicesOTAPresenter?.triggerALLFwOTA(1, allotaUpdateList, allotaUpdateNewMCUList)
    }

    override fun triggerALLFwOTASuccess(triggerAllOTAResponse: TriggerALLOTAResponse) {
        dismissLoading()
        // A successful trigger goes straight to the status page, which also marks the status as
        // unavailable.
        openOTAStatusPage()
    }

    private fun openOTAStatusPage() {
        dismissLoading()
        // The in-progress text set here stays until a finished status result or the success
        // broadcast makes mOTAStatusAvailable true again.
        mOTAStatusAvailable = false //标记状态不可获取
        siv_all_fw_ota.setDesc(getString(R.string.in_progress))
        mActivity?.startOTAStatus()
    }

    override fun triggerALLFwOTAFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_trigger_fail))
    }

    /**
     * Wait after the IOTM fw upload before fetching all fw versions.
     */
    private val DELAY_IOTM_SINGLE_OTA = 30 * 1000L


    private var isIOTMSystemUpdateSuccess: Boolean = false
    private var isSCMSystemUpdateSuccess: Boolean = false
    private var mIotmNeedOTA: Boolean = false
    private var mScmVersion: String = ""
    private var mIsAllUpToDate: Boolean = false
    private val mCPUReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles only the update-success action registered in onCreate. It makes the status
        // available again and stores the two per-module result extras, which default to false.
        override fun onReceive(context: Context, intent: Intent) {
            intent.let {
                LogUtil.d("$TAG mCPUReceiver action = ${intent.action}")
                when (intent.action) {
                    "com.zentetec.lightcn.action.SYSTEM_UPDATE_SUCCESS" -> {
                        mOTAStatusAvailable = true
                        isIOTMSystemUpdateSuccess = intent.getBooleanExtra("isIOTMSuccess", false)
                        isSCMSystemUpdateSuccess = intent.getBooleanExtra("isSCMSuccess", false)
                    }
                }
            }
        }
    }

    private var mIsGetAllFwVersion: Boolean = false // true while the all fw flow runs, keeps the loading shown after a single upload


    /**
     * Modules passed when triggering all fw OTA
     */
    private val allfwUpdateList: ArrayList<OtaUpdateBean>
        get() {
            // SCM is listed only when the current SCM firmware needs OTA, and IOTM only when
            // getAllFwVersionSuccess set mIotmNeedOTA. DCM and DMX entries are always added, and
            // each !! requires its local version to be stored.
            val list: ArrayList<OtaUpdateBean> = ArrayList()
            list.clear()

            if (AllFwOTAUtils.isCurrentSCMFwVerNeedOTA()) {
                Log.d(TAG, "getAllfwUpdateList: need SCM OTA")
                list.add(OtaUpdateBean("SCM", 1, PrefUtils.readString("key_scm_fw_local_ver")!!, false))
            }

            list.add(OtaUpdateBean("DCM", 4, PrefUtils.readString("key_dcm_fw_local_ver")!!, true))
            list.add(OtaUpdateBean("DCM", 7, PrefUtils.readString("key_dmx_fw_local_ver")!!, true))
            if (mIotmNeedOTA) {
                Log.d(TAG, "getAllfwUpdateList: need IOTM OTA")
                list.add(OtaUpdateBean("IOTM", 0, PrefUtils.readString("key_iotm_fw_local_ver")!!, false))
            }
            return list
        }

    /**
     * New MCU modules passed when triggering all fw OTA
     */
    private val allotaUpdateNewMCUList: ArrayList<OtaUpdateBean>
        get() {
            // Sensor2 and motor2 are always listed. The dcm2 entry is added only when its
            // downloaded file exists, the same file test used for the dcm2 queue entry.
            val list: ArrayList<OtaUpdateBean> = ArrayList()
            list.add(OtaUpdateBean("DCM", 2, PrefUtils.readString("key_sensor2_fw_local_ver")!!, true))
            val dcm2File = File(PrefUtils.readString("key_dcm2_fw_file_path") ?: "")
            if (dcm2File.isFile && dcm2File.exists()) {
                list.add(OtaUpdateBean("DCM", 4, PrefUtils.readString("key_dcm2_fw_local_ver")!!, true))
            }
            list.add(OtaUpdateBean("DCM", 3, PrefUtils.readString("key_motor2_fw_local_ver")!!, true))
            return list
        }


    override fun lazyFetchData() {

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity stays null for any other host, so startCPUAdvance, startBleDevices,
        // startOTAStatus and the pop calls become no-ops.
        if (context is SettingsActivity2) {
            this.mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    private fun renameIOTM() {
        val deviceObject = BrainManager.deviceObject
        // Returns without a dialog when there is no context or device, when the device object is
        // no longer valid, or when it has no IP. The entered text goes to the presenter, and
        // showRenameSuccess or showRenameFail handles the reply.
        if (context == null || deviceObject == null || !deviceObject.isValid
            || deviceObject.ip.isNullOrEmpty()
        ) {
            return
        }

        showEditNameDialog(getString(R.string.com_zentetec), getString(R.string.net_please_enter_your_strut_cpu_name), mCurrentName,
            { dialog, editText ->
                dialog.dismiss()
                val newName = editText
                //show loadingView
                showLoading(null, null, true)
                mDevicesOTAPresenter?.renameIOTM(newName!!)
            }) { dialog, which -> dialog.cancel() }
    }


    override fun showRenameSuccess(name: String) {
        dismissLoading()
        // The name is saved through BrainManager before the row is updated. The CPU-name-changed
        // action is then sent on the local bus.
        BrainManager.saveDeviceName(name)
        if (siv_iotm_setting_name != null) {
            siv_iotm_setting_name.setDesc(name)
            mCurrentName = name
        }
        LocalBroadcastManager.getInstance(BaseApplication.getContext())
            .sendBroadcast(Intent().setAction("com.zentetec.lightcn.action.CPU_NAME_CHANGED"))
    }

    override fun showRenameFail() {
        dismissLoading()
        toastMsg(getString(R.string.net_name_the_strut_cpu_fail))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mDevicesOTAPresenter != null) {
            // Only detaches here; onDestroy destroys the presenter and nulls the field.
            mDevicesOTAPresenter?.detach()
        }
    }

    override fun onDestroy() {
        // Teardown runs in this order: unregister the launcher, stop polling, destroy the
        // presenter, close the dialog and loading view, close the Realm, and remove both delayed
        // runnables so neither runs after destruction. Finally the receiver is unregistered and
        // the OTA-screen flag is reset.
        super.onDestroy()
        registerForActivityLauncher?.let {
            it.unregister()
        }
        mCheckDeviceDisposable.clear()
        if (mDevicesOTAPresenter != null) {
            mDevicesOTAPresenter?.destroy()
        }
        mDevicesOTAPresenter = null
        dismissMsgDialog()
        dismissLoading()

        if (mRealm != null) {
            mRealm!!.close()
            mRealm = null
        }
        handler.removeCallbacks(mSingleSCMOTAOverRunnable)
        handler.removeCallbacks(mSingleIOTMOTAOverRunnable)
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mCPUReceiver)
        }

        PrefUtils.writeBoolean("key_is_now_on_ota", false)

    }

    private var mCurrentName: String = ""

    /**
     * Polling period in milliseconds for checkAndGetDeviceInfo. The first tick comes at 0, then
     * one every 3000 ms.
     */
    private val DELAY_CHECK_ALLOTA_STATUS = 3000L


    private fun setSCMVersion() {
        // Two sources, and the later one wins. The fixture fwVer is used only if it has at least 6
        // characters, and its first 5 are taken. Then the device scmVer overrides it when its
        // first dot-separated part is not "0" or "00" and it has at least 5 characters. For
        // example, scmVer "12.34.5" shows "12.34", while "0.0.1" keeps the fixture value; if
        // neither applies, the previous text stays.
        if (mFixtureObject != null) {
            mFixtureObject?.fwVer?.let {
                if (it.length >= 6) {
                    mScmVersion = it.substring(0, 5)
                }
            }
        }
        val d = BrainManager.deviceObject
        d?.let {
            if (!TextUtils.isEmpty(it.scmVer) && it.scmVer.length > 0) {
                val split: List<String> = it.scmVer.split(".")
                if (split.isNotEmpty() && split[0] != "0" && split[0] != "00") {
                    if (it.scmVer.length >= 5) {
                        mScmVersion = it.scmVer.substring(0, 5)
                    }
                }
            }
        }
        siv_setting_scm_version.setDesc(mScmVersion)
    }

    private fun iotmDelete() {
        val deviceObject = BrainManager.deviceObject
        val activityContext: Context? = this.context
        if (deviceObject == null || activityContext == null) {
            return
        }
        // When the device IP equals this literal, deletion is not offered; the tip dialog sends
        // the user to the system Wi-Fi settings instead, and polling stays stopped.
        if ("10.10.10.1" == BrainManager.deviceObject?.ip) {
            showMsgDialog(getString(R.string.STRUT), getString(R.string.disconnect_ap_mode_tip),
                { dialog, which ->
                    dialog.dismiss()
                    mCheckDeviceDisposable.clear()
                    registerForActivityLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))

                },
                { dialog, which -> dialog.dismiss() })
        } else {
            val delInfo = deviceObject.deviceName
            val messageFormat = getString(R.string.delete_cpu_from_local_format)
            val message = String.format(messageFormat, delInfo)
            showMsgDialog(getString(R.string.STRUT), message,
                { dialog, which ->
                    dialog.dismiss()
                    mCheckDeviceDisposable.clear()
                    // The MAC comes from the device captured at method start, so it is still valid
                    // after BrainManager.clear. Records are removed by that MAC, the removal is
                    // broadcast, and two back-stack entries are popped.
                    context?.let {
                        val mac = deviceObject.staMac
                        DbUtils.deleteCpu(mac)
                        LocalDataDbUtils.removeCurrentMac()
                        DbUtils.deleteAllExcludeCpu()
                        LocalDataDbUtils.deleteBrain(mac)
                        BrainManager.clear()

                        val intent = Intent("com.zentetec.lightcn.action.REMOVE_CPU_SUCCESS")
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

                        mActivity?.let {
                            val fragmentActivity = it.supportFragmentManager
                            fragmentActivity?.popBackStack()
                        }
                        mActivity?.let {
                            val fragmentActivity = it.supportFragmentManager
                            fragmentActivity?.popBackStack()
                        }
                    }
                },
                { dialog, which -> dialog.dismiss() })
        }
    }

    private fun iotmReset() {
        val deviceObject = BrainManager.deviceObject
        val activityContext: Context? = this.context
        if (deviceObject == null || activityContext == null) {
            return
        }
        val cpuIp = deviceObject.ip
        // A reset is refused without an IP. Confirming stops polling, shows a non-cancelable
        // loading view and asks the presenter for a factory reset, answered in
        // showFactoryResetResult.
        if (cpuIp.isNullOrEmpty()) {
            showMsgDialog(getString(R.string.STRUT), getString(R.string.can_not_reset_with_no_ip),
                { dialog, which -> dialog.dismiss() }, null)
            return
        }
        val delInfo: String = deviceObject.deviceName
        val messageFormat: String = getString(R.string.factory_reset_alert_msg_format)
        val message = String.format(messageFormat, delInfo)
        showMsgDialog(getString(R.string.factory_reset), message,
            { dialog, _ ->
                dialog.dismiss()
                mCheckDeviceDisposable.clear()
                showLoading(
                    getString(R.string.factory_reset),
                    getString(R.string.wait_for_factory_reset),
                    true
                )
                mDevicesOTAPresenter?.factoryReset(1)
            },
            { dialog, _ -> dialog.dismiss() })
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.device_settings), true)
    }

    override fun showFactoryResetResult(isSuccess: Boolean) {
        // Loading closes first, and the method stops if no device is left. On success it runs the
        // same local cleanup and broadcast as deletion, shows a toast and pops two back-stack
        // entries. On failure it only shows a toast.
        dismissLoading()
        val deviceObject: DeviceObject? = BrainManager.deviceObject
        if (deviceObject == null) {
            return
        }
        if (isSuccess) {
            if (context != null) {
                val mac = deviceObject.staMac
                DbUtils.deleteCpu(mac)
                LocalDataDbUtils.removeCurrentMac()
                DbUtils.deleteAllExcludeCpu()
                LocalDataDbUtils.deleteBrain(mac)
                BrainManager.clear()
                val intent = Intent("com.zentetec.lightcn.action.REMOVE_CPU_SUCCESS")
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(intent)
            }
            toastMsg(getString(R.string.factory_reset_success))
            if (mActivity != null) {
                val fragmentActivity = mActivity!!.supportFragmentManager
                fragmentActivity?.popBackStack()
            }
            if (mActivity != null) {
                val fragmentActivity = mActivity!!.supportFragmentManager
                fragmentActivity?.popBackStack()
            }
        } else {
            toastMsg(getString(R.string.factory_reset_failed))
        }
    }
}
