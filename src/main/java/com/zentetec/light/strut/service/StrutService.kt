/*
 * Runs background polling for as long as a client is bound. Every 15 s an mDNS scan for
 * "_easylink._tcp." devices tracks the current brain's IP, and every 10 s that IP is probed for
 * local control. Every 30 s the user's brain list is refreshed, and 2 s after binding, then every
 * 12 h, the latest firmware manifest is fetched and changed images are downloaded. onBind creates
 * the data source and starts every loop, and onUnbind nulls it and clears the subscriptions so a
 * later bind can restart them. RxBus events can also trigger firmware checks, and the returned
 * binder toggles the brain-list refresh.
 */
package com.zentetec.light.strut.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.NsdDevicesManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.common.utils.VersionUtils
import com.zentetec.light.strut.fragment.settings.DownFwEvent
import com.zentetec.light.strut.fragment.settings.GetLatestFwEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import rx.Subscription

/**
 * All interval work is observed on the main thread, so the loops, the firmware check and the IP
 * update run there unless a data-source callback arrives on another thread.
 */
class StrutService : Service() {

    /**
     * Holds the four interval loops plus the firmware fetch and download requests; cleared on
     * unbind.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Kept apart from the other containers so brain-list requests can be trimmed without
     * cancelling the interval loops.
     */
    private val mGetMyBrainDevicesCompositeDisposable = CompositeDisposable()
    /**
     * Holds the local-status probes from checkAfterBonjour, trimmed on its own for the same
     * reason.
     */
    private val mGetBrainInfoCompositeDisposable = CompositeDisposable()


    /**
     * Created on bind and nulled on unbind; the event handlers and poll ticks do nothing while it
     * is null.
     */
    private var mStrutDataSource: StrutDataSource? = null

    private var getLatestFwEventSubscribe: Disposable? = null
    private var downFwEventSubscribe: Disposable? = null
    private var mSubscription: Subscription? = null
    /**
     * Replaced on each discovery pass and released on timeout, on error or on unbind.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null

    /**
     * The data source is created before the loops start because each loop tick and each event
     * handler calls through it. The bonjour and control loops both wait 2 s, the brain list starts
     * at 0 ms and the firmware check starts at 2 s.
     */
    override fun onBind(intent: Intent): IBinder? {
        LogUtil.d("onBind")
        if (mStrutDataSource == null) {
            mStrutDataSource = StrutDataRepository()
        }
        startBonjourCheckOnlyInterval()
        startGetMyBrainList()
        startControlCheck()
        checkLatestFwLoaded()
        initRxEvent()
        return MyBinder()
    }

    // using Rx2
    private fun initRxEvent() {
        // Both subscriptions are kept in their own fields rather than the composite so onUnbind
        // can dispose them by name.
        val rxBusApp = RxBus
        downFwEventSubscribe = rxBusApp.toObservable(DownFwEvent::class.java)
                .subscribe {
                    // Destructures the event's first component, the manifest to process, which
                    // goes straight to checkFwAndDownload without a network fetch.
                    val (getLatestFwResponse) = it
                    if (mStrutDataSource != null) {
                        LogUtil.d("toObservable DownFwEvent: json=" + Gson().toJson(getLatestFwResponse))
                        checkFwAndDownload(getLatestFwResponse)
                    }
                }
        getLatestFwEventSubscribe = rxBusApp.toObservable(GetLatestFwEvent::class.java)
                .subscribe {
                    // The event's first component is only logged; receiving the event is what
                    // triggers a fresh manifest fetch.
                    val (when1) = it
                    if (mStrutDataSource != null) {
                        LogUtil.d("toObservable GetLatestFwEvent: json=$when1")
                        mStrutDataSource?.apply {
                            // On failure the fetch is dropped silently; the next 12-hour tick or
                            // event retries.
                            mCompositeDisposable.add(strutGetLatestFirmware(
                                    {
                                        //                                    success
                                        checkFwAndDownload(it)
                                    },
                                    {
                                        //                                        failure
                                    }
                            ))
                        }
                    }
                }
    }

    private fun startGetMyBrainList() {
        // With a 0 ms initial delay and a 30000 ms period, ticks fire at 0 s, 30 s, 60 s and so on
        // after bind.
        val disposable = Observable.interval(mGetMyBrainInitDelay, mGetMyBrainPeriod, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.d("startGetMyBrainList isAutoUpdate=$isAutoUpdate")
                    try {
                        // Skipped in AP mode, when auto update is switched off through the binder,
                        // or when no user email is stored, since the request is keyed by email.
                        if (BrainManager.isAP()) {
                            return@subscribe
                        }
                        if (!isAutoUpdate) {
                            return@subscribe
                        }
                        val email = WacUserManager.getInstance().email
                        if (email == null || TextUtils.isEmpty(email)) {
                            return@subscribe
                        }
                        // Completed requests stay in the container, so after 800 entries it is
                        // cleared; this also cancels any request still in flight.
                        if (mGetMyBrainDevicesCompositeDisposable.size() > 800) {
                            mGetMyBrainDevicesCompositeDisposable.clear()
                        }
                        mStrutDataSource?.apply {
                            mGetMyBrainDevicesCompositeDisposable.add(
                                    getMyBrainDevices(
                                            email,
                                            {
                                                // On success a local broadcast tells in-process
                                                // listeners that the brain list changed; the payload
                                                // is not sent along.
                                                LocalBroadcastManager.getInstance(BaseApplication.getContext())
                                                        .sendBroadcast(Intent().setAction("com.zentetec.light.action.BRAIN_LIST_CHANGED"))
                                            },
                                            {}
                                    ))
                        }
                    } catch (e: Exception) {
                        // Catching here keeps the interval alive, because an exception thrown in
                        // onNext would end the subscription.
                        e.printStackTrace()
                    }
                },
                        {})
        mCompositeDisposable.add(disposable)
    }

    private fun startControlCheck() {
        // First tick at 2 s, then every 10 s.
        val disposable = Observable.interval(mControlCheckDelay, mControlCheckInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        // Both loops pause while an OTA update or network configuration is flagged
                        // in prefs, so probes do not interfere with those flows.
                        val  isOnUpdate = PrefUtils.readBoolean("key_is_now_on_ota", false)
                        val   isOnConfigNet = PrefUtils.readBoolean("key_is_now_on_config_net", false)
                        if (isOnUpdate || isOnConfigNet) {
                            return@subscribe
                        }

                        // Only probes when a current device is stored.
                        val deviceObject = BrainManager.getDeviceObject()
                        if (deviceObject != null) {
                            checkAfterBonjour(deviceObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                        {})
        mCompositeDisposable.add(disposable)
    }

    private fun startBonjourCheckOnlyInterval() {
        // First tick at 2 s, then every 15 s; each tick starts a new discovery pass.
        val disposable = Observable.interval(mControlCheckDelay, mBonjourCheckInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        val isOnUpdate = PrefUtils.readBoolean("key_is_now_on_ota", false)
                        val isOnConfigNet = PrefUtils.readBoolean("key_is_now_on_config_net", false)
                        if (isOnUpdate || isOnConfigNet) {
                            return@subscribe
                        }

                        startBonJorCheckOnly()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                        {})
        mCompositeDisposable.add(disposable)
    }

    private fun startBonJorCheckOnly() {
        // Releases the lock from the previous pass before creating a new one, so passes that never
        // reached timeout or error do not leave locks held.
        mMulticastLock?.release()
        val wifi = BaseApplication.getContext().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // A Wi-Fi multicast lock is needed for the device to receive the multicast packets that
        // mDNS discovery relies on.
        mMulticastLock = wifi.createMulticastLock("multicastLock")

        mMulticastLock?.setReferenceCounted(true)
        mMulticastLock?.acquire()
        // Results arrive through the listener; timeout and error both stop discovery and drop the
        // lock.
        NsdDevicesManager.discoverServices("strut", "_easylink._tcp.", object: NsdDevicesManager.OnSearchDevicesListener{
            // Synchronized because discovery callbacks may arrive in quick succession and each may
            // read and save the device IP.
            @Synchronized
            override fun onUpdateOneDevice(deviceInfo: NsdDevicesManager.DeviceInfo) {
                LogUtil.d("onupdateDevices == " + Gson().toJson(deviceInfo) + ", lastsix=" + deviceInfo.lastSixMac)
                try {
                    val deviceObject = BrainManager.getDeviceObject()
                    if (deviceObject != null) {
                        if (deviceObject.clientId.contains(deviceInfo.lastSixMac)
                                && !deviceInfo.ip.isNullOrEmpty()
                                && deviceInfo.ip != deviceObject.ip) {
                            BrainManager.saveNewIp(deviceInfo.ip)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Batch updates are ignored; only the per-device callback is handled.
            override fun onUpdateDevices(devices: Collection<NsdDevicesManager.DeviceInfo>) {
            }

            override fun onTimeout() {
                NsdDevicesManager.stopDiscovery()
                mMulticastLock?.release()
                mMulticastLock = null
            }

            override fun onError(error: Throwable) {
                NsdDevicesManager.stopDiscovery()
                mMulticastLock?.release()
                mMulticastLock = null
            }
        })
    }

    /**
     * The deviceObject argument is not read; the probe targets whatever base IP ApiFactory
     * currently holds, which the bonjour pass can update.
     */
    private fun checkAfterBonjour(deviceObject: DeviceObject) {
        val ipstring = ApiFactory.getTargetBaseIp()
        LogUtil.d("json ipstring =$ipstring")
        if (!TextUtils.isEmpty(ipstring) && !ipstring.isNullOrEmpty()) {
            // Same 800-entry trim as the brain-list container, for the same reason.
            if (mGetBrainInfoCompositeDisposable.size() > 800) {
                mGetBrainInfoCompositeDisposable.clear()
            }
            mStrutDataSource?.apply{
                mGetBrainInfoCompositeDisposable.add(
                        checkStrutLocalStatus(ipstring,
                                {
                                    // Success only logs; any change to the control flags is left
                                    // to checkStrutLocalStatus.
                                    LogUtil.d("check status local=" + BrainManager.getLocalControl() + ", cloud=" + BrainManager.getCloudControl())
                                },
                                {
                                    // A failed probe marks local control unavailable.
                                    BrainManager.setLocalControl(false)
                                    LogUtil.d("check status local=" + BrainManager.getLocalControl() + ", cloud=" + BrainManager.getCloudControl())
                                },
                                true
                        )
                )
            }
        }
    }

    private fun checkLatestFwLoaded() {
        // First tick at 2000 ms, then every 43,200,000 ms (12 h).
        val disposable = Observable.interval(mDelayTime, mRateTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        if (BrainManager.isAP()) {
                            return@subscribe
                        }

                        LogUtil.d("checkLatestFwLoaded, isProviderValid=" + WacUserManager.getInstance().isProviderValid)
                        mStrutDataSource?.apply {
                            mCompositeDisposable.add(
                                    strutGetLatestFirmware(
                                            {
                                                // The manifest goes to the same handler used by the
                                                // DownFwEvent path.
                                                checkFwAndDownload(it)
                                            },
                                            {
                                            }
                                    )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {})
        mCompositeDisposable.add(disposable)
    }

    /**
     * Stores the latest firmware links and versions, then downloads every firmware
     * whose local version differs or whose local file is missing.
     * @param getLatestFwResponse
     */
    @Synchronized
    internal fun checkFwAndDownload(getLatestFwResponse: GetLatestFwResponse?) {
        // Asserts non-null; callers pass the manifest from a successful fetch or from an event.
        getLatestFwResponse!!

        val scm_link = getLatestFwResponse.scm.link
        val iotm_link = getLatestFwResponse.iotm.link
        val dcm_link = getLatestFwResponse.dcm.link
        // scm, iotm and dcm are read directly, while the optional modules fall back to an empty
        // link and version when absent.
        val dmx_link = if (getLatestFwResponse.dmx == null) "" else getLatestFwResponse.dmx!!.link
        val sensor_link = if (getLatestFwResponse.sensor == null) "" else getLatestFwResponse.sensor!!.link
        val motor_link = if (getLatestFwResponse.motor == null) "" else getLatestFwResponse.motor!!.link
        val dcm2_link = if (getLatestFwResponse.dcm2 == null) "" else getLatestFwResponse.dcm2!!.link
        val sensor2_link = if (getLatestFwResponse.sensor2 == null) "" else getLatestFwResponse.sensor2!!.link
        val motor2_link = if (getLatestFwResponse.motor2 == null) "" else getLatestFwResponse.motor2!!.link

        val scm_version = getLatestFwResponse.scm.version
        val iotm_version = getLatestFwResponse.iotm.version
        val dcm_version = getLatestFwResponse.dcm.version
        val sensor_version = if (getLatestFwResponse.sensor == null) "" else getLatestFwResponse.sensor!!.version
        val dmx_version = if (getLatestFwResponse.dmx == null) "" else getLatestFwResponse.dmx!!.version
        val motor_version = if (getLatestFwResponse.motor == null) "" else getLatestFwResponse.motor!!.version
        val dcm2_version = if (getLatestFwResponse.dcm2 == null) "" else getLatestFwResponse.dcm2!!.version
        val sensor2_version = if (getLatestFwResponse.sensor2 == null) "" else getLatestFwResponse.sensor2!!.version
        val motor2_version = if (getLatestFwResponse.motor2 == null) "" else getLatestFwResponse.motor2!!.version

        // Both pref writers are first called with all-empty arguments and then with the new links
        // and versions, in the same argument order as the calls below.
        VersionUtils.writePref("", "", "", "", "", "" , "" , "", "", "", "", "")
        VersionUtils.writeNewMCUPref("", "", "", "", "", "")
        VersionUtils.writePref(scm_link, iotm_link, dcm_link, sensor_link, scm_version, iotm_version, dcm_version, sensor_version, dmx_link, dmx_version, motor_link, motor_version)
        VersionUtils.writeNewMCUPref(dcm2_link, sensor2_link, motor2_link, dcm2_version, sensor2_version, motor2_version)

        // Paths of the local image files, read from prefs; a missing file forces a download even
        // when the stored version matches.
        val scm_file = File(PrefUtils.readString("key_scm_fw_file_path"))
        val iotm_file = File(PrefUtils.readString("key_iotm_fw_file_path"))
        val dcm_file = File(PrefUtils.readString("key_dcm_fw_file_path"))
        val dmx_file = File(PrefUtils.readString("key_dmx_fw_file_path"))
        val sensr_file = File(PrefUtils.readString("key_dcm2_fw_file_path"))
        val sensor2_file = File(PrefUtils.readString("key_sensor2_fw_file_path"))
        val motor2_file = File(PrefUtils.readString("key_motor2_fw_file_path"))


        // Each module follows the same rule: download when no local version is stored, when it
        // differs from the manifest ignoring case, or when the file is missing. For example, local
        // "1.0.3" and manifest "1.0.4" downloads, while "1.0.4" with the file present does
        // nothing.
        if (!TextUtils.isEmpty(PrefUtils.readString("key_scm_fw_local_ver"))) {
            if (!PrefUtils.readString("key_scm_fw_local_ver").equals(scm_version, ignoreCase = true)
                    || !scm_file.exists()) {
                LogUtil.d("start download SCM Fw")
                val temp_link = getTargetLink(scm_link)
                downLatestFw(scm_version, temp_link)
            }

        } else {
            LogUtil.d("start download SCM Fw")
            val temp_link = getTargetLink(scm_link)

            downLatestFw(scm_version, temp_link)
        }

        if (!TextUtils.isEmpty(PrefUtils.readString("key_iotm_fw_local_ver"))) {
            if (!PrefUtils.readString("key_iotm_fw_local_ver").equals(iotm_version, ignoreCase = true)
                    || !iotm_file.exists()) {
                LogUtil.d("start download IOTM Fw")
                val temp_link = getTargetLink(iotm_link)

                downLatestFw(iotm_version, temp_link)
            }
        } else {
            LogUtil.d("start download IOTM Fw")
            val temp_link = getTargetLink(iotm_link)

            downLatestFw(iotm_version, temp_link)
        }

        if (!TextUtils.isEmpty(PrefUtils.readString("key_dcm_fw_local_ver"))) {
            if (!PrefUtils.readString("key_dcm_fw_local_ver").equals(dcm_version, ignoreCase = true)
                    || !dcm_file.exists()) {
                LogUtil.d("start download DCM Fw")
                val temp_link = getTargetLink(dcm_link)

                downLatestFw(dcm_version, temp_link)
            }
        } else {
            LogUtil.d("start download DCM Fw")
            val temp_link = getTargetLink(dcm_link)

            downLatestFw(dcm_version, temp_link)
        }

        // dmx may have an empty link when absent from the manifest; downLatestFw then skips it
        // because the target link is empty.
        if (!TextUtils.isEmpty(PrefUtils.readString("key_dmx_fw_local_ver"))) {
            if (!PrefUtils.readString("key_dmx_fw_local_ver").equals(dmx_version, ignoreCase = true)
                    || !dmx_file.exists()) {
                LogUtil.d("start download DMX Fw")
                val temp_link = getTargetLink(dmx_link)

                downLatestFw(dmx_version, temp_link)
            }
        } else {
            LogUtil.d("start download DMX Fw")
            val temp_link = getTargetLink(dmx_link)
            downLatestFw(dmx_version, temp_link)
        }


        // The second-generation modules also check for a non-empty link before downloading, and
        // the dcm2 file check uses sensr_file, which reads the dcm2 path key.
        if (!TextUtils.isEmpty(PrefUtils.readString("key_dcm2_fw_local_ver"))) {
            if (!PrefUtils.readString("key_dcm2_fw_local_ver").equals(dcm2_version, ignoreCase = true)
                    || !sensr_file.exists()) {
                if (!TextUtils.isEmpty(dcm2_link)) {
                    LogUtil.d("start download dcm2 Fw")
                    val temp_link = getTargetLink(dcm2_link)
                    downLatestFw(dcm2_version, temp_link)
                }
            }
        } else {
            if (!TextUtils.isEmpty(dcm2_link)) {
                LogUtil.d("start download dcm2 Fw")
                val temp_link = getTargetLink(dcm2_link)

                downLatestFw(dcm2_version, temp_link)
            }
        }

        if (!TextUtils.isEmpty(PrefUtils.readString("key_sensor2_fw_local_ver"))) {
            if (!PrefUtils.readString("key_sensor2_fw_local_ver").equals(sensor2_version, ignoreCase = true)
                    || !sensor2_file.exists()) {
                if (!TextUtils.isEmpty(sensor2_link)) {
                    LogUtil.d("start download sensor2 Fw")
                    val temp_link = getTargetLink(sensor2_link)
                    downLatestFw(sensor2_version, temp_link)
                }
            }
        } else {
            if (!TextUtils.isEmpty(sensor2_link)) {
                LogUtil.d("start download sensor2 Fw")
                val temp_link = getTargetLink(sensor2_link)

                downLatestFw(sensor2_version, temp_link)
            }
        }

        if (!TextUtils.isEmpty(PrefUtils.readString("key_motor2_fw_local_ver"))) {
            if (!PrefUtils.readString("key_motor2_fw_local_ver").equals(motor2_version, ignoreCase = true)
                    || !motor2_file.exists()) {
                if (!TextUtils.isEmpty(motor2_link)) {
                    LogUtil.d("start download motor2 Fw")
                    val temp_link = getTargetLink(motor2_link)
                    downLatestFw(motor2_version, temp_link)
                }
            }
        } else {
            if (!TextUtils.isEmpty(motor2_link)) {
                LogUtil.d("start download motor2 Fw")
                val temp_link = getTargetLink(motor2_link)

                downLatestFw(motor2_version, temp_link)
            }
        }
    }

    /**
     * Passes a version and an HTTPS link to downloadCSFwFile when the link is non-empty; both
     * result callbacks are empty.
     */
    private fun downLatestCSFw(links: String, targetlinks: String) {
        if (!TextUtils.isEmpty(targetlinks)) {
            mStrutDataSource?.apply{
                mCompositeDisposable.add(
                        downloadCSFwFile(
                                links, targetlinks,
                                {
                                    // do nothing
                                },
                                {
                                    // do nothing
                                }
                        )
                )
            }
        }
    }

    private fun getTargetLink(link :String) :String{
        var temp_link = link
        if (!TextUtils.isEmpty(link) && !link.contains("https://")) {
            temp_link = String.format("https://%s", link)
        }
        return temp_link
    }

    /**
     * The first argument is the version, not a link; an empty target link skips the download.
     * Success and failure are ignored here, so the repository is left to record the result.
     */
    private fun downLatestFw(links: String, targetlinks: String) {
        if (!TextUtils.isEmpty(targetlinks)) {
            mStrutDataSource?.apply{
                mCompositeDisposable.add(
                        downloadFwFile(
                                links, targetlinks,
                                {
                                    // do nothing
                                },
                                {
                                    // do nothing
                                }
                        )
                )
            }
        }
    }

    /**
     * Started-service calls are only logged; the loops are driven by binding.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        LogUtil.d("onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent): Boolean {
        LogUtil.d("onUnbind")
        // Nulling the data source first makes any event still being delivered a no-op.
        mStrutDataSource = null
        mGetMyBrainDevicesCompositeDisposable.clear()
        mGetBrainInfoCompositeDisposable.clear()

        // The RxBus subscriptions are disposed and nulled so the next onBind can subscribe afresh
        // without duplicates.
        getLatestFwEventSubscribe?.dispose()
        getLatestFwEventSubscribe = null
        downFwEventSubscribe?.dispose()
        downFwEventSubscribe = null

        // clear() rather than dispose() leaves the composites reusable, so the loops can be added
        // again on the next bind.
        mCompositeDisposable.clear()
        mMulticastLock?.release()
        mMulticastLock = null
        mSubscription?.unsubscribe()
        mSubscription = null
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        LogUtil.d("onDestroy")
        super.onDestroy()
    }

    /**
     * Gives clients a direct handle to this instance; setAutoUpdate is the only call it adds.
     */
    inner class MyBinder : Binder(), IStrutService {

        /**
         * Takes effect on the next 30-second brain-list tick; requests already in flight are not
         * cancelled.
         */
        override fun setAutoUpdate(enable: Boolean) {
            LogUtil.d("setAutoUpdate, $enable")
            isAutoUpdate = enable
        }
    }

    /**
     * Volatile because the binder caller may write it on any thread while the main-thread poll
     * reads it.
     */
    @Volatile
    private var isAutoUpdate = true

    companion object {

        private val TAG = "StrutService"

        private val mDelayTime: Long = 2000
        /**
         * 1000 × 60 × 60 × 12 = 43,200,000 ms, the 12-hour firmware check period.
         */
        private val mRateTime: Long = 1000 * 60 * 60 * 12
        private val mRunnableDelayTime: Long = 1000 * 60 * 3

        private val mGetMyBrainInitDelay: Long = 0
        /**
         * 30000 ms between brain-list refreshes.
         */
        private val mGetMyBrainPeriod: Long = 30000

        /**
         * The control probe runs every 10 s and shares its 2 s start delay with the 15 s bonjour
         * pass.
         */
        private val mControlCheckInterval: Long = 10000
        private val mControlCheckDelay: Long = 2000
        private val mBonjourCheckInterval: Long = 15000
    }
}
