/*
 * Shows the controller held in BrainManager.deviceObject and drives its system update, factory
 * reset and local deletion through DevicesOTAPresenter, whose answers return through the
 * DevicesOTAContract.View callbacks below. While resumed it polls CPU info every 3 seconds. Each
 * answer reloads the device record and passes through the running-check, status and need-check
 * callbacks, which choose between the up-to-date row and the update row. A system update may first
 * send a lone SCM or IOTM image and wait on a handler timer. It then reads all versions, uploads
 * each needed local file from a queue and triggers the OTA.
 */
package com.zentetec.light.strut.fragment.settings.devices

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
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.AllFwPrepareBean
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.light.common.data.bean.CheckOTANeededResponse
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.data.bean.OtaUpdateBean
import com.zentetec.light.common.data.bean.TriggerALLOTAResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import java.io.File
import java.util.concurrent.TimeUnit

const val TAG_DEVICESETTINGS_FRAGMENT = "DeviceSettingsFragment"

/**
 * Most presenter callbacks check mActivity first, so responses that arrive after onDetach leave
 * the views alone.
 */
class DeviceSettingsFragment : BaseFragment(), DevicesOTAContract.View {
    private val TAG = "DeviceSettingsFragment"
    private var mActivity: SettingsActivity2? = null
    private var mDevicesOTAPresenter: DevicesOTAPresenter? = null

    /**
     * Bound to the main looper so the delayed single-OTA runnables touch views on the UI thread;
     * onDestroy removes both runnables.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Filled by updatePageUI and showRenameSuccess; it stays empty while no device is known.
     */
    private var mCurrentName: String = "" //current device name
    /**
     * Only overwritten when a source passes the checks in setSCMVersion, so an older value stays
     * on screen when neither source qualifies.
     */
    private var mScmVersion: String = "" //current scm version
    private var mRealm: Realm? = null
    /**
     * First FixtureObject whose type is 4, or null if none; it belongs to mRealm, so it is only
     * readable while that Realm is open.
     */
    private var mFixtureObject: FixtureObject? = null
    /**
     * Upload queue for the system update: index 0 is the file being prepared, and
     * prepareAllFwSuccess removes it before sending the next.
     */
    private val mAllFwPrepareList = ArrayList<AllFwPrepareBean>()
    private var mAllFwPrepareSize = 0
    /**
     * Created in onCreate because AndroidX requires activity-result registration before the
     * fragment is started; the result callback does nothing.
     */
    private var registerForActivityLauncher:ActivityResultLauncher<Intent> ?= null

    private var isSCMSystemUpdateSuccess = false
    private var isIOTMSystemUpdateSuccess = false
    /**
     * Milliseconds (30 s) to wait after an IOTM upload succeeds before mSingleIOTMOTAOverRunnable
     * reads all firmware versions.
     */
    private val DELAY_IOTM_SINGLE_OTA: Long = 30000
    /**
     * Used as the CPU info polling period in checkAndGetDeviceInfo: 3000 ms, so one request every
     * 3 seconds.
     */
    private val DELAY_CHECK_ALLOTA_STATUS: Long = 3000
    /**
     * Holds the polling subscription. It is cleared on pause, before leaving for another page, and
     * before any reset, delete or update starts.
     */
    private val mCheckDeviceDisposable = CompositeDisposable()
    companion object {
        @JvmStatic
        fun newInstance(): DeviceSettingsFragment {
            return DeviceSettingsFragment()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_device_settings
    }

    /**
     * The presenter is created here but attached to this view only in initViews; the Realm and
     * receiver opened here are released in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDevicesOTAPresenter = DevicesOTAPresenter()
        mRealm = Realm.getDefaultInstance()
        mRealm?.let {
            mFixtureObject =
                it.where(FixtureObject::class.java).equalTo("type", 4)
                    .findFirst()
        }
        context?.let {
            val intentFilter = IntentFilter()
            // Only this action is handled; mCPUReceiver uses it to mark the OTA status available
            // again.
            intentFilter.addAction("com.zentetec.light.action.SYSTEM_UPDATE_SUCCESS")
            LocalBroadcastManager.getInstance(it).registerReceiver(mCPUReceiver, intentFilter)
        }
        registerForActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
        // Set true for as long as this fragment exists; onDestroy writes it back to false.
        PrefUtils.writeBoolean("key_is_now_on_ota", true)
    }

    override fun onResume() {
        super.onResume()
        // The loading shown here is dismissed by showCPUInfoOver or by the status and need-check
        // callbacks it leads to.
        showLoading(null, null, true)
        checkAndGetDeviceInfo()
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the page is not visible; onResume starts a new poll.
        mCheckDeviceDisposable.clear()
    }

    override fun lazyFetchData() {}

    private fun checkAndGetDeviceInfo() {
        // poll the CPU info of the current device
        mCheckDeviceDisposable.clear()
        // interval(0, …) fires the first tick at once and then every 3 s, with delivery on the
        // main thread. A tick with no device or a null IP sends nothing, and ticks are not held
        // back while an earlier request is still pending.
        val mCheckDeviceSingleDisposable = Observable.interval(0, DELAY_CHECK_ALLOTA_STATUS, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { _->
            val deviceObject = BrainManager.deviceObject
            if (deviceObject != null) {
                val currentIP = deviceObject.ip
                if (currentIP != null) {
                    mDevicesOTAPresenter?.getCPUInfo(currentIP)
                }
            }
        }
        // Clearing the composite first keeps repeated onResume calls from stacking several polls.
        mCheckDeviceDisposable.add(mCheckDeviceSingleDisposable)
    }

    override fun initViews() {
        initToolbar()
        // Attaching here pairs with detach in onDestroyView, so the presenter is reattached each
        // time the view is rebuilt.
        mDevicesOTAPresenter?.attach(this)

        // Default text; it is replaced by the in-progress text at the end of initViews when an
        // update is known to be running.
        requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).setDesc(getString(R.string.sys_available))
        // The Bluetooth control row is shown only in the com.zentetec.lightcn package.
        if (BaseApplication.context.packageName == "com.zentetec.lightcn") {
            requireView().findViewById<SettingItemView>(R.id.siv_cpu_bluetooth_control).visibility = View.VISIBLE
        }else{
            requireView().findViewById<SettingItemView>(R.id.siv_cpu_bluetooth_control).visibility = View.GONE
        }

        requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_reset).setDescClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iotmReset()
            }
        })

        requireView().findViewById<Button>(R.id.siv_iotm_setting_delete).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iotmDelete()
            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_cpu_advance).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mCheckDeviceDisposable.clear()
                mActivity?.startCPUAdvance()
            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                var header = getString(R.string.system_update)
                var msg = getString(R.string.msg_system_update_disable)
                // Guards run in order: local control with a known IP, then a usable IOTM image,
                // then a usable SCM image. The first failure shows its message and stops.
                if (!BrainManager.localControl || BrainManager.deviceObject?.ip.isNullOrEmpty()) {
                    LogToCloudUtils.saveLogToFile(msg)
                    showMsgDialog(header, msg, { d, _ -> d.dismiss() }, null)
                    return
                }
                if (!AllFwOTAUtils.isIOTMAvaliableForSystemUpdate()) {
                    msg = getString(R.string.iotm_not_avaliable_systemupdate)
                    LogToCloudUtils.saveLogToFile("The IOTM firmware greater than 01.03.0052 did not download, could not single OTA IOTM in system update.")
                    showMsgDialog(header, msg, { d, _ -> d.dismiss() }, null)
                    return
                }
                if(!AllFwOTAUtils.isSCMAvaliableForSystemUpdate()){
                    msg = getString(R.string.scm_not_avaliable_systemupdate)
                    LogToCloudUtils.saveLogToFile("The scm firmware greater than 03.27 did not download, could not single OTA SCM in system update.")
                    showMsgDialog(header, msg, { d, _ -> d.dismiss() }, null)
                    return
                }
                // Polling stops before the update flow so CPU info callbacks do not reshow the
                // rows while it runs; it resumes only through onResume.
                mCheckDeviceDisposable.clear()
                // With no update running, the user confirms and checkAllOTAPrepare starts.
                // Otherwise the status page of the running update opens directly.
                if (mOTAStatusAvailable) {
                    showMsgDialog(getString(R.string.system_update), getString(R.string.tip_start_all_fw_update), { d, _ ->
                        d.dismiss()
                        checkAllOTAPrepare()
                    }, { d, _ -> d.dismiss() })
                } else {
                    openOTAStatusPage()
                }
            }
        })

        requireView().findViewById<SettingItemView>(R.id.siv_cpu_bluetooth_control).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mCheckDeviceDisposable.clear()
                mActivity?.startBleDevices()
            }
        })

        // Fills the name, MAC, IP and version rows from the current device before any poll answer
        // arrives.
        updatePageUI()

        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        // Shows the in-progress text only when an update is running and the up-to-date row is
        // hidden.
        if (!mOTAStatusAvailable && requireView().findViewById<SettingItemView>(R.id.siv_up_to_date).visibility == View.GONE) {
            requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).setDesc(getString(R.string.in_progress))
        }

    }

    /**
     * Chooses how a system update begins. If both SCM and IOTM support the combined update, it
     * goes straight to reading all versions. If only the SCM does, the stored IOTM file is
     * uploaded alone. If the SCM does not, the stored SCM file is uploaded alone. A lone upload
     * needs the local file to exist and its stored version to support the combined update;
     * otherwise a firmware-not-available dialog appears.
     */
    private fun checkAllOTAPrepare(){
        //check is scm support allota
        if (AllFwOTAUtils.isSCMSupportAllOTA(BrainManager.deviceObject?.scmVer)){
            //check is iotm Support allota
            if (!AllFwOTAUtils.isSupportAllOTAByIOTMVer(BrainManager.deviceObject?.iotmVer)){
                // A missing path falls back to "", and File("") does not exist, so that case ends
                // in the dialog branch.
                val iotmFwFilePath = PrefUtils.readString("key_iotm_fw_file_path", "")!!
                val iotmFile = File(iotmFwFilePath)
                if (iotmFile.exists() && AllFwOTAUtils.isSupportAllOTAByIOTMVer(PrefUtils.readString("key_iotm_fw_local_ver"))) {
                    LogToCloudUtils.saveLogToFile("Current IOTM version below 01.03.0052, not Support System Update.Start to single OTA the IOTM.")
                    // False makes the showCPUUploadIOTM callbacks dismiss the loading, since no
                    // combined update is running yet.
                    mIsGetAllFwVersion = false
                    showLoading(getString(R.string.loading_update_iotm_fw), null)
                    mDevicesOTAPresenter?.uploadIOTMFwFile("IOTM", iotmFile, PrefUtils.readString("key_iotm_fw_local_ver")!!)
                }else{
                    LogToCloudUtils.saveLogToFile("Current IOTM version below 01.03.0052, not Support System Update.The IOTM firmware greater than 01.03.0052 did not download, could not single OTA IOTM in system update.")
                    dismissLoading()
                    showMsgDialog(getString(R.string.fw_not_available), getString(R.string.connect_inter_download_fw), { d, _ -> d.dismiss() }, null)
                }
            }else{
                //check iotm version and update all OTA
                mIsGetAllFwVersion = true
                showLoading(getString(R.string.preparing_fw), null)
                mDevicesOTAPresenter?.getAllFwVersion(0)
            }
        }else{ //scm not support allota
            val scmFwFilePath = PrefUtils.readString("key_scm_fw_file_path", "")!!
            val scmFile = File(scmFwFilePath)
            if(scmFile.exists() && AllFwOTAUtils.isSCMSupportAllOTA(PrefUtils.readString("key_scm_fw_local_ver"))){
                LogToCloudUtils.saveLogToFile("Current SCM version below 03.27, not Support System Update in system update.Start to single OTA the SCM.")
                mIsGetAllFwVersion = false
                showLoading(getString(R.string.loading_update_scm_fw), null)
                mDevicesOTAPresenter?.uploadSCMFwFile("SCM", scmFile, PrefUtils.readString("key_scm_fw_local_ver")!!)
            }else{
                LogToCloudUtils.saveLogToFile("Current SCM version below 03.27, not Support System Update in system update.The scm firmware greater than 03.27 did not download, could not single OTA SCM in system update.")
                dismissLoading()
                showMsgDialog(getString(R.string.fw_not_available), getString(R.string.connect_inter_download_fw), { d, _ -> d.dismiss() }, null)
            }
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.device_settings), true)

    }

    /**
     * A running OTA leads to a status read. Otherwise the presenter checks with mode 3 whether the
     * latest firmware lists still need sending.
     */
    override fun checkIsOTARunningSuccess(
        checkIsOTARunningResponse: CheckIsOTARunningResponse
    ) {
        if (checkIsOTARunningResponse.otaIsRunning) {
            mDevicesOTAPresenter?.getAllOTAStatus()
        } else {
            //check is all up to date
            mDevicesOTAPresenter?.checkOTANeeded(3, AllFwOTAUtils.getLatestFwList(), AllFwOTAUtils.getLatestNewMCUFwList())
        }
    }

    override fun checkIsOTARunningFail() {
        // When the running check fails, the status read is attempted anyway.
        mDevicesOTAPresenter?.getAllOTAStatus()
    }

    private var mIsAllUpToDate = false
    /**
     * True means no system update is known to be running. openOTAStatusPage and an unfinished
     * status set it false; a finished status or the SYSTEM_UPDATE_SUCCESS broadcast sets it true
     * again. It decides what the update row's click does.
     */
    private var mOTAStatusAvailable = true
    override fun showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse) {
        dismissLoading()
        if (mActivity != null) {
            //check ota is finished
            mOTAStatusAvailable = AllFwOTAUtils.isGetStatusOver(allOTAStatusResponse)
            if (mOTAStatusAvailable) {
                if (AllFwOTAUtils.isIOTMAndSCMUpTodate()) {
                    visbleUpToDate()
                } else {
                    inVisibleUpToDate()
                }
            } else {
                requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).setDesc(getString(R.string.in_progress))
                //is ota running
                inVisibleUpToDate()
            }
        }
    }

    override fun showOTAStatusFail() {
        if (mActivity != null) {
            inVisibleUpToDate()
            // With no status, the choice of row falls back to the same need check used when no OTA
            // is running.
            mDevicesOTAPresenter?.checkOTANeeded(3, AllFwOTAUtils.getLatestFwList(), AllFwOTAUtils.getLatestNewMCUFwList())
        }
    }

    override fun checkOTANeededSuccess(checkOTANeededResponse: CheckOTANeededResponse) {
        dismissLoading()
        if (mActivity != null) {
            // A device answer that an OTA is needed shows the update row. Otherwise the local
            // check in AllFwOTAUtils must also agree before the up-to-date row appears.
            if (checkOTANeededResponse.otaNeeded) {
                inVisibleUpToDate()
            } else {
                //check is update complete
                if (AllFwOTAUtils.isIOTMAndSCMUpTodate()) {
                    visbleUpToDate()
                } else {
                    inVisibleUpToDate()
                }
            }
        }
    }

    override fun checkOTANeededFail() {
        dismissLoading()
        if (mActivity != null) {
            // Without the device's answer, the row is chosen from the local version check alone.
            if (AllFwOTAUtils.isIOTMAndSCMUpTodate()) {
                visbleUpToDate()
            } else {
                inVisibleUpToDate()
            }
        }
    }

    /**
     * Runs on every polling tick. The JSON is saved even when the request failed or the page has
     * detached. On success under local control it reloads the device record by staMac and checks
     * both firmware versions. When both support the combined update, a running check with mode 4
     * starts; that path leaves the loading for later callbacks to dismiss.
     */
    override fun showCPUInfoOver(isSuccess: Boolean, jsonObject: JsonObject?) {
        if(jsonObject != null){
            DeviceObjectUtils.saveDeviceInfoByJson(jsonObject)
        }
        if (mActivity != null) {
            if (isSuccess) {
                if (BrainManager.localControl) {
                    var deviceObject: DeviceObject? = null
                    if (mRealm != null) {
                        // copyFromRealm gives an unmanaged copy, so BrainManager keeps a usable
                        // object after mRealm is closed in onDestroy.
                        deviceObject = mRealm!!.where(DeviceObject::class.java).equalTo("staMac", BrainManager.deviceObject?.staMac).findFirst()?.let { mRealm!!.copyFromRealm(it) }
                    }
                    if (deviceObject != null) {
                        BrainManager.deviceObject = deviceObject
                    }
                    val currentDeviceObject = BrainManager.deviceObject
                    if (currentDeviceObject != null) {
                        if (AllFwOTAUtils.isSupportAllOTAByIOTMVer(currentDeviceObject.iotmVer)
                                && AllFwOTAUtils.isSCMSupportAllOTA(currentDeviceObject.scmVer)) {
                            //get ota is running, all ota
                            mDevicesOTAPresenter?.checkOTAIsRunning(4)
                        } else {
                            //display no all fw
                            inVisibleUpToDate()
                            dismissLoading()
                        }
                    }
                } else {
                    dismissLoading()
                }
                // Refreshes the rows after BrainManager may have received the reloaded record.
                updatePageUI()
            } else {
                dismissLoading()
            }
        } else {
            dismissLoading()
        }
    }

    /**
     * Does nothing until the host is a SettingsActivity2. Without a device the rows show empty
     * text.
     */
    private fun updatePageUI() {
        if (mActivity != null) {
            var deviceName = ""
            var ip: String? = ""
            var staMac = ""
            var iotmVer: String? = ""
            val deviceObject = BrainManager.deviceObject
            if (deviceObject != null) {
                deviceName = deviceObject.deviceName
                mCurrentName = deviceName
                ip = deviceObject.ip
                staMac = deviceObject.staMac
                iotmVer = deviceObject.iotmVer
            }
            requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_name).setDesc(deviceName)
            requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_mac).setDesc(staMac)
            requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_ip).setDesc(ip)
            requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_version).setDesc(iotmVer)
            setSCMVersion()
        }
    }

    /**
     * The up-to-date row and the update row are always toggled as a pair, so exactly one of them
     * is visible.
     */
    private fun visbleUpToDate() {
        mIsAllUpToDate = true
        requireView().findViewById<SettingItemView>(R.id.siv_up_to_date).visibility = View.VISIBLE
        requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).visibility = View.GONE
    }

    private fun inVisibleUpToDate() {
        mIsAllUpToDate = false
        requireView().findViewById<SettingItemView>(R.id.siv_up_to_date).visibility = View.GONE
        requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).visibility = View.VISIBLE
    }

    /**
     * removeCallbacks before postDelayed keeps a repeated success from leaving two timers.
     * mSingleSCMOTAOverRunnable runs 8 s later with the loading still shown.
     */
    override fun uploadSCMFwFileSuccess(module: String) {
        if (BrainManager.deviceObject != null) {
            setSCMVersion()
        }
        handler.removeCallbacks(mSingleSCMOTAOverRunnable)
        showLoading(getString(R.string.loading_update_scm_fw), null)
        handler.postDelayed(mSingleSCMOTAOverRunnable, 8000)
    }

    override fun uploadSCMFwFileFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.com_failed), null, { d, _ -> d.dismiss() }, null, false, false)
    }

    /**
     * Shows the IOTM version currently on record, then waits 30 s before
     * mSingleIOTMOTAOverRunnable reads all firmware versions.
     */
    override fun uploadIOTMFwFileSuccess(module: String) {
        val deviceObject = BrainManager.deviceObject
        if (deviceObject != null) {
            requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_version).setDesc(deviceObject.iotmVer)
        }
        handler.removeCallbacks(mSingleIOTMOTAOverRunnable)
        showLoading(getString(R.string.loading_update_iotm_fw), null)
        handler.postDelayed(mSingleIOTMOTAOverRunnable, DELAY_IOTM_SINGLE_OTA)
    }

    override fun uploadIOTMFwFileFail() {
        dismissLoading()
        showMsgDialog(getString(R.string.com_failed), null, { d, _ -> d.dismiss() }, null, false, false)
    }

    override fun showCPUUploadIOTMSuccess(jsonObject: JsonObject) {
        // During a combined update the loading is left open for the prepare and trigger steps;
        // otherwise it is closed here.
        updatePageUI()
        Log.d(TAG, "showCPUUploadIOTMSuccess: mIsGetAllFwVersion=$mIsGetAllFwVersion")
        if (mIsGetAllFwVersion) {

        } else {
            dismissLoading()
        }
    }

    override fun showCPUUploadIOTMFail() {
        Log.d(TAG, "showCPUUploadIOTMFail: mIsGetAllFwVersion=$mIsGetAllFwVersion")
        if (mIsGetAllFwVersion) {
        } else {
            dismissLoading()
        }
    }

    private var mScmAddr = 0
    /**
     * Set from the device's reported IOTM version in getAllFwVersionSuccess. getAllfwUpdateList
     * reads it to decide whether an IOTM entry goes into the trigger.
     */
    private var mIotmNeedOTA = false
    /**
     * True while the combined update owns the loading dialog.
     */
    private var mIsGetAllFwVersion = false
    /**
     * Compares each reported version with AllFwOTAUtils and queues the local files to send, in
     * this order: SCM, DCM, IOTM, DMX, motor2, DCM2, sensor2. A module is queued only when it
     * needs an update and its stored path names a regular file. For example, if only DCM and IOTM
     * need updates and both files exist, the queue is [DCM subtype 4, IOTM subtype 0]. The first
     * is prepared here, the second after prepareAllFwSuccess, and the trigger follows.
     */
    override fun getAllFwVersionSuccess(getAllFwVerResponse: GetAllFwVerResponse) {
        mAllFwPrepareList.clear()
        mIotmNeedOTA = AllFwOTAUtils.isIOTMNeedOTA(getAllFwVerResponse.iotmVer)
        val scmNeedOTA = AllFwOTAUtils.isSCMNeedOTA(getAllFwVerResponse.scmVer)
        val dcmNeedOTA = AllFwOTAUtils.isDCMNeedOTA(getAllFwVerResponse.dcmVer.downLightVer)
        val dmxNeedOTA = AllFwOTAUtils.isDMXNeedOTA(getAllFwVerResponse.dcmVer.dmxVer)
        val dcm2NeedOTA = AllFwOTAUtils.isDCM2NeedOTA(getAllFwVerResponse.getDCMNewMCUVer().downLightVer)
        val sensor2NeedOTA = AllFwOTAUtils.isSensor2NeedOTA(getAllFwVerResponse.getDCMNewMCUVer().sensorVer)
        val motor2NeedOTA = AllFwOTAUtils.isMotor2NeedOTA(getAllFwVerResponse.getDCMNewMCUVer().motorLightVer)
        LogUtil.d("get all fw version from IOTM, iotmNeedOTA=" + mIotmNeedOTA +
            ",scmNeedOTA=" + scmNeedOTA + ",dcmNeedOTA=" + dcmNeedOTA + ",dmxNeedOTA=" + dmxNeedOTA)
        // A null path becomes "", and File("") is not a file, so that module is skipped.
        var scmFwFilePath = PrefUtils.readString("key_scm_fw_file_path")
        if (scmFwFilePath == null) {
            scmFwFilePath = ""
        }
        val scmFile = File(scmFwFilePath)
        if (scmNeedOTA && scmFile.isFile && scmFile.exists()) {
            val scmFwLocalVer = PrefUtils.readString("key_scm_fw_local_ver")!!
            val scmLocalFwFilePath = PrefUtils.readString("key_scm_fw_file_path")!!
            mAllFwPrepareList.add(AllFwPrepareBean("SCM", 1, scmFwLocalVer, false, scmLocalFwFilePath))
        }
        var dcmFwFilePath = PrefUtils.readString("key_dcm_fw_file_path")
        if (dcmFwFilePath == null) {
            dcmFwFilePath = ""
        }
        val dcmFile = File(dcmFwFilePath)
        if (dcmNeedOTA && dcmFile.isFile && dcmFile.exists()) {
            val dcmFwLocalVer = PrefUtils.readString("key_dcm_fw_local_ver")!!
            val dcmLocalFwFilePath = PrefUtils.readString("key_dcm_fw_file_path")!!
            mAllFwPrepareList.add(AllFwPrepareBean("DCM", 4, dcmFwLocalVer, true, dcmLocalFwFilePath))
        }
        var iotmFwFilePath = PrefUtils.readString("key_iotm_fw_file_path")
        if (iotmFwFilePath == null) {
            iotmFwFilePath = ""
        }
        val iotmFile = File(iotmFwFilePath)
        if (mIotmNeedOTA && iotmFile.isFile && iotmFile.exists()) {
            val iotmFwLocalVer = PrefUtils.readString("key_iotm_fw_local_ver")!!
            val iotmLocalFwFilePath = PrefUtils.readString("key_iotm_fw_file_path")!!
            mAllFwPrepareList.add(AllFwPrepareBean("IOTM", 0, iotmFwLocalVer, false, iotmLocalFwFilePath))
        }
        var dmxFwFilePath = PrefUtils.readString("key_dmx_fw_file_path")
        if (dmxFwFilePath == null) {
            dmxFwFilePath = ""
        }
        val dmxFile = File(dmxFwFilePath)
        if (dmxNeedOTA && dmxFile.isFile && dmxFile.exists()) {
            val dmxFwLocalVer = PrefUtils.readString("key_dmx_fw_local_ver")!!
            val dmxLocalFwFilePath = PrefUtils.readString("key_dmx_fw_file_path")!!
            // The DMX image is queued under module "DCM" with subtype 7.
            mAllFwPrepareList.add(AllFwPrepareBean("DCM", 7, dmxFwLocalVer, true, dmxLocalFwFilePath))
        }

        var motor2FwFilePath = PrefUtils.readString("key_motor2_fw_file_path")
        motor2FwFilePath = motor2FwFilePath ?: ""
        val motor2File = File(motor2FwFilePath)
        if (motor2NeedOTA && motor2File.isFile && motor2File.exists()) {
            val motor2FwLocalVer = PrefUtils.readString("key_motor2_fw_local_ver")!!
            val motor2LocalFwFilePath = PrefUtils.readString("key_motor2_fw_file_path")!!
            mAllFwPrepareList.add(AllFwPrepareBean("DCM", 3, motor2FwLocalVer, true, motor2LocalFwFilePath))
        }

        var dcm2FwFilePath = PrefUtils.readString("key_dcm2_fw_file_path")
        val dcm2File = File(dcm2FwFilePath ?: "")
        if (dcm2NeedOTA && dcm2File.isFile && dcm2File.exists()) {
            val dcm2FwLocalVer = PrefUtils.readString("key_dcm2_fw_local_ver")!!
            // DCM2 uses the same module "DCM" and subtype 4 as the DCM entry, so both can be
            // queued one after the other.
            mAllFwPrepareList.add(AllFwPrepareBean("DCM", 4, dcm2FwLocalVer, true, dcm2FwFilePath!!))
        }

        var sensor2FwFilePath = PrefUtils.readString("key_sensor2_fw_file_path")
        sensor2FwFilePath = sensor2FwFilePath ?: ""
        val sensor2File = File(sensor2FwFilePath)
        if (sensor2NeedOTA && sensor2File.isFile && sensor2File.exists()) {
            val sensor2FwLocalVer = PrefUtils.readString("key_sensor2_fw_local_ver")!!
            val sensor2LocalFwFilePath = PrefUtils.readString("key_sensor2_fw_file_path")!!
            mAllFwPrepareList.add(AllFwPrepareBean("DCM", 2, sensor2FwLocalVer, true, sensor2LocalFwFilePath))
        }

        if (mAllFwPrepareList.size > 0) {
            mAllFwPrepareSize = mAllFwPrepareList.size
            val bean = mAllFwPrepareList[0]
            mDevicesOTAPresenter?.prepareAllFw(bean.module, bean.subtype, bean.version, File(bean.filePath))
        } else {
            // With nothing to send, the trigger is issued at once.
            startTriggerOTA()
        }
    }
    override fun getAllFwVersionFail() {
        LogUtil.d("getAllFwVersionFail")
        dismissLoading()
        toastMsg(getString(R.string.msg_get_all_fw_ver_fail))
    }

    /**
     * Assumes index 0 is the file just prepared; each success removes one entry until the queue
     * empties and the trigger is sent.
     */
    override fun prepareAllFwSuccess() {
        mAllFwPrepareList.removeAt(0)
        if (mAllFwPrepareList.isNotEmpty()) {
            val bean = mAllFwPrepareList[0]
            mDevicesOTAPresenter?.prepareAllFw(bean.module, bean.subtype, bean.version, File(bean.filePath))
        } else {
            startTriggerOTA()
        }
    }

    override fun prepareAllFwFail() {
        dismissLoading()
        // The failed file is still at index 0, so confirming retries from that file. Cancelling
        // leaves the queue as it is and the loading closed.
        showMsgDialog(getString(R.string.system_update_failed), getString(R.string.msg_prepare_failed), { d, _ ->
            d.dismiss()
            //restart all fw prepare flow
            if (mAllFwPrepareList.size > 0) {
                mAllFwPrepareSize = mAllFwPrepareList.size
                showLoading(getString(R.string.preparing_fw), null)
                val bean = mAllFwPrepareList[0]
                mDevicesOTAPresenter?.prepareAllFw(bean.module, bean.subtype, bean.version, File(bean.filePath))
            }
        }, { d, _ -> d.dismiss() })
    }

    /**
     * Trigger mode 1 with two lists: the main modules and the newer MCU modules.
     */
    private fun startTriggerOTA(){
        val allfwUpdateList = getAllfwUpdateList()
        val allotaUpdateNewMCUList = getAllotaUpdateNewMCUList()
        mDevicesOTAPresenter?.triggerALLFwOTA(1,allfwUpdateList,allotaUpdateNewMCUList)
    }

    override fun triggerALLFwOTASuccess(triggerAllOTAResponse: TriggerALLOTAResponse) {
        dismissLoading()
        openOTAStatusPage()
    }

    /**
     * Marks an update as running so the next click on the update row opens this page again instead
     * of offering a new update.
     */
    private fun openOTAStatusPage(){
        dismissLoading()
        mOTAStatusAvailable = false
        requireView().findViewById<SettingItemView>(R.id.siv_all_fw_ota).setDesc(getString(R.string.in_progress))
        mActivity?.startOTAStatus()
    }

    override fun triggerALLFwOTAFail() {
        dismissLoading()
        toastMsg(getString(R.string.tip_trigger_fail))
    }


    /**
     * SCM is included only when AllFwOTAUtils finds the current SCM version outdated, and IOTM
     * only when mIotmNeedOTA was set by the last version read. The DCM and DMX entries are added
     * every time with their stored local versions.
     */
    private fun getAllfwUpdateList(): ArrayList<OtaUpdateBean> {
        val allfwUpdateList = ArrayList<OtaUpdateBean>()
        allfwUpdateList.clear()
        if (AllFwOTAUtils.isCurrentSCMFwVerNeedOTA()){
            Log.d(TAG, "getAllfwUpdateList: need SCM OTA")
            val scmFwLocalVer = PrefUtils.readString("key_scm_fw_local_ver")
            allfwUpdateList.add(OtaUpdateBean("SCM", 1, scmFwLocalVer!!, false))
        }
        val dcmFwLocalVer = PrefUtils.readString("key_dcm_fw_local_ver")
        allfwUpdateList.add(OtaUpdateBean("DCM", 4, dcmFwLocalVer!!, true))
        val dmxFwLocalVer = PrefUtils.readString("key_dmx_fw_local_ver")
        allfwUpdateList.add(OtaUpdateBean("DCM", 7, dmxFwLocalVer!!, true))
        if (mIotmNeedOTA) {
            Log.d(TAG, "getAllfwUpdateList: need IOTM OTA")
            val iotmFwLocalVer = PrefUtils.readString("key_iotm_fw_local_ver")
            allfwUpdateList.add(OtaUpdateBean("IOTM", 0, iotmFwLocalVer!!, false))
        }
        return allfwUpdateList
    }

    /**
     * Sensor2 and motor2 entries are always added. DCM2 is added only when its stored path names
     * an existing file.
     */
    private fun getAllotaUpdateNewMCUList(): ArrayList<OtaUpdateBean> {
        var allotaUpdateNewMCUList = ArrayList<OtaUpdateBean>()
        val Sensor2LocalVer = PrefUtils.readString("key_sensor2_fw_local_ver")
        allotaUpdateNewMCUList.add(OtaUpdateBean("DCM", 2, Sensor2LocalVer!!, true))
        val dcm2FilePath = PrefUtils.readString("key_dcm2_fw_file_path") ?: ""
        val dcm2File = File(dcm2FilePath)
        if (dcm2File.isFile && dcm2File.exists()) {
            val dcm2LocalVer = PrefUtils.readString("key_dcm2_fw_local_ver")
            allotaUpdateNewMCUList.add(OtaUpdateBean("DCM", 4, dcm2LocalVer!!, true))
        }
        val Motor2LocalVer = PrefUtils.readString("key_motor2_fw_local_ver")
        allotaUpdateNewMCUList.add(OtaUpdateBean("DCM", 3, Motor2LocalVer!!, true))
        return allotaUpdateNewMCUList
    }

    /**
     * Local data are cleared only on success and with a context: the brain's location preferences
     * (when staMac is known), the CPU record, the current MAC, all other records, the brain, then
     * BrainManager. staMac is read before BrainManager.clear(). Popping twice leaves this page and
     * the one beneath it.
     */
    override fun showFactoryResetResult(isSuccess: Boolean) {
        dismissLoading()
        // With no current device the result is dropped after the loading closes, and no toast is
        // shown.
        val deviceObject = BrainManager.deviceObject
        if (deviceObject != null) {
            if (isSuccess) {
                if (context != null) {
                    val staMac = deviceObject.staMac
                    if (!staMac.isNullOrEmpty()) {
                        BrainManager.clearLocationCPUSP(staMac)
                    }
                    DbUtils.deleteCpu(deviceObject.staMac)
                    LocalDataDbUtils.removeCurrentMac()
                    DbUtils.deleteAllExcludeCpu()
                    LocalDataDbUtils.deleteBrain(staMac)
                    BrainManager.clear()
                    val intent = Intent("com.zentetec.light.action.REMOVE_CPU_SUCCESS")
                    // Sent after BrainManager.clear(), so receivers of REMOVE_CPU_SUCCESS see the
                    // cleared state.
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                }
                toastMsg(getString(R.string.factory_reset_success))
                mActivity?.supportFragmentManager?.popBackStack()
                mActivity?.supportFragmentManager?.popBackStack()
            } else {
                toastMsg(getString(R.string.factory_reset_failed))
            }
        }
    }

    /**
     * load scm version
     */
    private fun setSCMVersion() {
        // The fixture's fwVer is used first, cut to its first five characters when it has at least
        // six.
        if (mFixtureObject != null) {
            if (mFixtureObject!!.fwVer != null && mFixtureObject!!.fwVer!!.length >= 6) {
                mScmVersion = mFixtureObject!!.fwVer!!.substring(0, 5)
            }
        }
        val deviceObject = BrainManager.deviceObject
        // The device's scmVer takes over when its first dot-separated part is not "0" or "00" and
        // it has at least five characters. For example, "03.27.01" splits into ["03","27","01"],
        // the first part passes, and "03.27" is shown. "00.00" is rejected, so the earlier value
        // stays.
        if (deviceObject != null && !TextUtils.isEmpty(deviceObject.scmVer) && deviceObject.scmVer.length > 0) {
            val tempVer = deviceObject.scmVer.split("\\.".toRegex()).toTypedArray()
            if (tempVer.isNotEmpty() && tempVer[0] != "0" && tempVer[0] != "00"
                && deviceObject.scmVer.length >= 5) {
                mScmVersion = deviceObject.scmVer.substring(0, 5)
            }
        }
        requireView().findViewById<SettingItemView>(R.id.siv_setting_scm_version).setDesc(mScmVersion)
    }

    /**
     * In AP mode the user is sent to Wi-Fi settings instead. Otherwise deletion clears the same
     * local data as a factory reset, with no request to the device.
     */
    private fun iotmDelete() {
        val deviceObject = BrainManager.deviceObject
        if (deviceObject != null && context != null) {
            // the device is reached in AP mode
            if (ApiFactory.AP_IP == BrainManager.deviceObject?.ip) {
                showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.disconnect_ap_mode_tip), { dialog, _ ->
                    dialog.dismiss()
                    mCheckDeviceDisposable.clear()
                    // Polling stops before leaving for the system Wi-Fi settings and restarts
                    // through onResume on return.
                    registerForActivityLauncher?.launch(Intent(Settings.ACTION_WIFI_SETTINGS))
                }, { dialog, _ ->
                    dialog.dismiss()
                })
            } else {
                val msg = getString(R.string.delete_cpu_from_local_format)
                val format = java.lang.String.format(msg, deviceObject.deviceName)
                showMsgDialog(getString(R.string.WAC_STRUT), format, { dialog, _ ->
                    dialog.dismiss()
                    mCheckDeviceDisposable.clear()
                    // Checked again because the dialog can be confirmed after the fragment has
                    // detached.
                    if (context != null) {
                        val staMac = deviceObject.staMac
                        DbUtils.deleteCpu(staMac)
                        LocalDataDbUtils.removeCurrentMac()
                        DbUtils.deleteAllExcludeCpu()
                        LocalDataDbUtils.deleteBrain(staMac)
                        BrainManager.clear()
                        val intent = Intent("com.zentetec.light.action.REMOVE_CPU_SUCCESS")
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                        // Two pops leave this page and the page beneath it, as after a factory
                        // reset.
                        mActivity?.supportFragmentManager?.popBackStack()
                        mActivity?.supportFragmentManager?.popBackStack()
                    }
                }, { dialog, _ -> dialog.dismiss() })
            }
        }
    }

    /**
     * Needs a current device with a non-empty IP. After confirmation, polling stops and the
     * presenter sends factoryReset(1); the answer arrives in showFactoryResetResult.
     */
    private fun iotmReset() {
        val deviceObject = BrainManager.deviceObject
        if (deviceObject != null && context != null) {
            val ip = deviceObject.ip
            if (!ip.isNullOrEmpty()) {
                val msg = getString(R.string.factory_reset_alert_msg_format)
                val message = java.lang.String.format(msg, deviceObject.deviceName)
                showMsgDialog(getString(R.string.factory_reset), message, { dialog, _ ->
                    dialog.dismiss()
                    mCheckDeviceDisposable.clear()
                    showLoading(getString(R.string.factory_reset), getString(R.string.wait_for_factory_reset), true)
                    mDevicesOTAPresenter?.factoryReset(1)
                }, { dialog: DialogInterface, _: Int -> dialog.dismiss() })
            } else {
                showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.can_not_reset_with_no_ip), { dialog, _ -> dialog.dismiss() }, null)
            }
        }
    }

    private fun renameIOTM() {
        val deviceObject = BrainManager.deviceObject
        if (deviceObject != null && context != null && deviceObject.isValid) {
            val ip = deviceObject.ip
            if (!ip.isNullOrEmpty()) {
                showEditNameDialog(getString(R.string.com_wac_strut), getString(R.string.net_please_enter_your_strut_cpu_name), mCurrentName, { dialog, name ->
                    dialog.dismiss()
                    showLoading(null, null, true)
                    mDevicesOTAPresenter?.renameIOTM(name!!)
                }, { dialog, _ -> dialog.cancel() })
            }
        }
    }

    /**
     * Saves the name through BrainManager and updates the row and mCurrentName. The broadcast goes
     * through the application context, so it is sent even if this fragment has no context.
     */
    override fun showRenameSuccess(name: String) {
        dismissLoading()
        BrainManager.saveDeviceName(name)
        if (requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_name) != null) {
            requireView().findViewById<SettingItemView>(R.id.siv_iotm_setting_name).setDesc(name)
            mCurrentName = name
        }
        LocalBroadcastManager.getInstance(BaseApplication.context).sendBroadcast(Intent().setAction("com.zentetec.light.action.CPU_NAME_CHANGED"))
    }

    override fun showRenameFail() {
        dismissLoading()
        toastMsg(getString(R.string.net_name_the_strut_cpu_fail))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mActivity is set only for a SettingsActivity2 host; with any other host the
        // mActivity-gated callbacks do nothing.
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached here and attached again in initViews when the view is rebuilt; the presenter
        // itself is destroyed in onDestroy.
        mDevicesOTAPresenter?.detach()
    }

    /**
     * Releases everything opened in onCreate. Closing mRealm also ends access to mFixtureObject.
     * Removing both runnables keeps a delayed single-OTA step from firing after the fragment is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerForActivityLauncher?.unregister()
        mCheckDeviceDisposable.clear()
        mDevicesOTAPresenter?.destroy()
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

    /**
     * Runs 8 s after an SCM upload succeeds, and does nothing if there is no device or IP. If the
     * IOTM already supports the combined update, all versions are read. Otherwise the stored IOTM
     * file is uploaded alone when its stored version qualifies, or the firmware-not-available
     * dialog appears.
     */
    private val mSingleSCMOTAOverRunnable = Runnable {
        val deviceObject = BrainManager.deviceObject
        if (deviceObject != null && deviceObject.ip != null) {
            if (AllFwOTAUtils.isSupportAllOTAByIOTMVer(BrainManager.deviceObject?.iotmVer)) { // iotm is new
                mIsGetAllFwVersion = true
                showLoading(getString(R.string.preparing_fw), null)
                mDevicesOTAPresenter?.getAllFwVersion(0)
            } else { // iotm is old

                //check if iotm single fw file is downloaded?
                val iotmFwFilePath = PrefUtils.readString("key_iotm_fw_file_path", "")!!
                val iotmFile = File(iotmFwFilePath)
                if (iotmFile.exists() && AllFwOTAUtils.isSupportAllOTAByIOTMVer(PrefUtils.readString("key_iotm_fw_local_ver"))) {
                    mIsGetAllFwVersion = false
                    showLoading(getString(R.string.loading_update_iotm_fw), null)
                    mDevicesOTAPresenter?.uploadIOTMFwFile("IOTM", iotmFile, PrefUtils.readString("key_iotm_fw_local_ver")!!)
                } else {
                    dismissLoading()
                    showMsgDialog(getString(R.string.fw_not_available), getString(R.string.connect_inter_download_fw), { d, _ -> d.dismiss() }, null)
                }
            }
        }
    }

    /**
     * Runs 30 s after an IOTM upload succeeds and always moves on to reading all firmware
     * versions.
     */
    private val mSingleIOTMOTAOverRunnable = Runnable {
        mIsGetAllFwVersion = true
        showLoading(getString(R.string.preparing_fw), null)
        mDevicesOTAPresenter?.getAllFwVersion(0)
    }

    /**
     * Built when the fragment is constructed, so it exists before onCreate registers it.
     */
    private val mCPUReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                LogUtil.d(TAG + " mCPUReceiver action = " + intent.action)
                when (intent.action) {
                    "com.zentetec.light.action.SYSTEM_UPDATE_SUCCESS" -> {
                        // Marks the update as finished, so the next click on the update row asks
                        // to start a new update. Both extras default to false when absent.
                        mOTAStatusAvailable = true
                        isIOTMSystemUpdateSuccess = intent.getBooleanExtra("isIOTMSuccess", false)
                        isSCMSystemUpdateSuccess = intent.getBooleanExtra("isSCMSuccess", false)
                    }
                }
            }
        }
    }
}
