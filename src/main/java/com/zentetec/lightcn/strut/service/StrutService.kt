/*
 * Runs a bound Android service that, while at least one client is bound, drives three repeating
 * timers on the main thread. One polls the user's device list and sends a local broadcast on
 * success. One rediscovers the current device over multicast DNS to refresh its IP and recheck
 * local control. One fetches firmware metadata every 12 hours and downloads any image that is
 * stale or missing. Two RxBus events feed the same firmware path, and clients toggle list polling
 * through MyBinder. onBind creates the data source before starting any work, and onUnbind nulls it
 * and tears everything down, so the two must stay paired.
 */
package com.zentetec.lightcn.strut.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.manager.NsdHelper
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.realmObject.DeviceObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.common.utils.VersionUtils
import com.zentetec.lightcn.strut.fragment.settings.DownFwEvent
import com.zentetec.lightcn.strut.fragment.settings.GetLatestFwEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import rx.Subscription

/**
 * 背景工作
 */
class StrutService : Service() {
    /**
     * Also serves as the "bound" flag: it is set in onBind and nulled in onUnbind, and the RxBus
     * handlers and callbacks check it or use ?.let, so work that arrives after unbind is dropped.
     */
    private var mStrutDataSource: StrutDataSource? = null
    /**
     * Holds the three timers, firmware metadata requests and download requests; clear() rather
     * than dispose() is used on unbind, so the container stays usable when the service is bound
     * again.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Receives one request per list-polling tick, and 48 one per status check; both are emptied
     * once they hold more than 800 entries.
     */
    private val mGetMyBrainDevicesCompositeDisposable = CompositeDisposable()
    private val mGetBrainInfoCompositeDisposable = CompositeDisposable()
    private var downFwEventSubscribe: Disposable? = null
    private var getLatestFwEventSubscribe: Disposable? = null
    /**
     * RxJava 1 handle for the current NsdHelper discovery; a new discovery cancels the previous
     * one through it.
     */
    private var mSubscription: Subscription? = null
    private var mMulticastLock: WifiManager.MulticastLock? = null

    // 是否開啟自動更新 My Brain裝置列表
    @Volatile
    private var isAutoUpdate = true

    /**
     * Creates the repository only when it is null, so binding again after onUnbind gets a fresh
     * one, then starts the timers and event listeners.
     */
    override fun onBind(intent: Intent): IBinder {
        LogUtil.d("onBind")
        if (mStrutDataSource == null) {
            mStrutDataSource = StrutDataRepository()
        }
        startGetMyBrainList()
        startControlCheck()
        checkLatestFwLoaded()
        initRxEvent()
        return MyBinder()
    }

    private fun initRxEvent() {
        // A DownFwEvent already carries a response, so it goes straight to checkFwAndDownload
        // without a network request.
        downFwEventSubscribe = RxBus.toObservable(DownFwEvent::class.java)
            .subscribe { downFwEvent ->
                if (mStrutDataSource != null) {
                    LogUtil.d("toObservable DownFwEvent: json=" + Gson().toJson(downFwEvent.getLatestFwResponse))
                    checkFwAndDownload(downFwEvent.getLatestFwResponse)
                }
            }

        // A GetLatestFwEvent triggers a fresh metadata request, and its result follows the same
        // path as the 12-hour timer; request errors are ignored.
        getLatestFwEventSubscribe = RxBus.toObservable(
            GetLatestFwEvent::class.java
        )
            .subscribe { getLatestFwEvent ->
                if (mStrutDataSource != null) {
                    LogUtil.d("toObservable GetLatestFwEvent: json=" + getLatestFwEvent.checkFwVerResponse)
                    mStrutDataSource?.let {
                        mCompositeDisposable.add(it.strutGetLatestFirmware({ getLatestFwResponse ->
                            checkFwAndDownload(
                                getLatestFwResponse
                            )
                        }, { }))
                    }
                }
            }
    }

    private fun startGetMyBrainList() {
        // Ticks immediately (0 ms delay), then every 30,000 ms. The try/catch keeps an exception
        // from reaching onError, which would end the interval for good.
        val subscribe = Observable.interval(
            mGetMyBrainInitDelay,
            mGetMyBrainPeriod,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtil.d("startGetMyBrainList isAutoUpdate=$isAutoUpdate")
                try {
                    // A tick does nothing while BrainManager.isAP is set, while auto update is
                    // off, or when the user has no email.
                    if (BrainManager.isAP) {
                        return@subscribe
                    }
                    if (!isAutoUpdate) {
                        return@subscribe
                    }
                    val userEmail = WacUserManager.getInstance().email
                    if (userEmail == null || userEmail.isEmpty()) {
                        return@subscribe
                    }
                    //防止記憶體爆炸
                    if (mGetMyBrainDevicesCompositeDisposable.size() > 800) {
                        // clear() also disposes requests still in flight, so at most one round of
                        // results is lost when the cap is hit.
                        mGetMyBrainDevicesCompositeDisposable.clear()
                    }
                    mStrutDataSource?.let {
                        mGetMyBrainDevicesCompositeDisposable.add(it.getMyBrainDevices(
                            userEmail,
                            {
                                // Sent only from the success callback; LocalBroadcastManager keeps
                                // the broadcast inside the app process.
                                LocalBroadcastManager.getInstance(BaseApplication.context)
                                    .sendBroadcast(Intent().setAction("com.zentetec.lightcn.action.BRAIN_LIST_CHANGED"))
                            },
                            { }))
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }) { }
        mCompositeDisposable.add(subscribe)
    }

    private fun startControlCheck() {
        // First tick after 2,000 ms, then every 15,000 ms, and only when BrainManager.deviceObject
        // is non-null.
        val subscribe = Observable.interval(
            mControlCheckDelay,
            mControlCheckInterval,
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    val isOtaStatus = PrefUtils.readBoolean("key_is_now_on_ota", false)
                    val isConfigStatus = PrefUtils.readBoolean("key_is_now_on_config_net", false)
                    //這邊要防止--> user在ota時，不能check
                    if (isOtaStatus || isConfigStatus) {
                        return@subscribe
                    }
                    val deviceObject = BrainManager.deviceObject
                    deviceObject?.let {
                        //進行bonjour, 檢查新IP, 以確保controlByLocal, 避免no route to host
                        startBonJorAndCheckControl(it)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }) { }
        mCompositeDisposable.add(subscribe)
    }

    /**
     * Cancels any running discovery, takes a fresh multicast lock, and starts a lookup keyed on
     * part of the device's station MAC. Every callback ends the same way: it releases the lock,
     * stops the discovery and runs checkAfterBonjour.
     */
    private fun startBonJorAndCheckControl(deviceObject: DeviceObject) {
        mSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }

        LogUtil.d(TAG, "service startBonJor")
        // The lock is reference-counted and acquired once per discovery, so the previous one is
        // released before it is replaced.
        mMulticastLock?.release()
        val wifi = BaseApplication.context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        mMulticastLock = wifi.createMulticastLock("multicastLock")
        mMulticastLock?.setReferenceCounted(true)
        mMulticastLock?.acquire()
        val brainStaMac = deviceObject.staMac
        // Example: "AA:BB:CC:DD:EE:FF" loses its colons to give "AABBCCDDEEFF", and substring(6)
        // keeps "DDEEFF". A MAC under six hex digits throws, and the catch in startControlCheck
        // absorbs it.
        val tagMac = brainStaMac.replace(":", "").substring(6)
        mSubscription = NsdHelper.checkDevice(tagMac, object : NsdHelper.OnCheckDeviceListener {
            override fun onFoundDevice(deviceInfo: NsdHelper.DeviceInfo) {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                // Only a found device updates the stored IP; timeout and error still run the
                // check, using whatever IP is already stored.
                BrainManager.saveNewIp(deviceInfo.ip)
                checkAfterBonjour(deviceObject)
            }

            override fun onTimeout() {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                checkAfterBonjour(deviceObject)
            }

            override fun onError(error: Throwable) {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                checkAfterBonjour(deviceObject)
            }
        })
    }

    /**
     * Probes the device at ApiFactory's current base IP and does nothing when that IP is null or
     * empty.
     */
    private fun checkAfterBonjour(deviceObject: DeviceObject) {
        val ipStr = ApiFactory.getTargetBaseIp()
        LogUtil.d("json ipstring =$ipStr")
        if (ipStr.isNullOrEmpty()) {
            return
        }
        if (mGetBrainInfoCompositeDisposable.size() > 800) {
            mGetBrainInfoCompositeDisposable.clear()
        }
        mStrutDataSource?.let {
            mGetBrainInfoCompositeDisposable.add(it.checkStrutLocalStatus(
                ipStr,
                {
                    LogUtil.d("check status local=${BrainManager.localControl}, cloud=${BrainManager.cloudControl}")
                },
                {
                    // Failure forces localControl off; success only logs, so the flags keep
                    // whatever values the data source left.
                    BrainManager.localControl = false
                    LogUtil.d("check status local=${BrainManager.localControl}, cloud=${BrainManager.cloudControl}")
                },
                true
            ))
        }
    }

    /**
     * 最新韌體檢查與更新
     */
    private fun checkLatestFwLoaded() {
        // First check 2,000 ms after binding, then every mRateTime, and skipped whenever
        // BrainManager.isAP is set.
        val subscribe = Observable.interval(
            2000,
            mRateTime,// 12hr
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    if (BrainManager.isAP) {
                        return@subscribe
                    }
                    LogUtil.d("checkLatestFwLoaded, isProviderValid=${WacUserManager.getInstance().isProviderValid}")
                    mStrutDataSource?.let {
                        mCompositeDisposable.add(it.strutGetLatestFirmware({ getLatestFwResponse ->
                            checkFwAndDownload(
                                getLatestFwResponse
                            )
                        }, { }))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) { }
        mCompositeDisposable.add(subscribe)
    }


    /**
     * Reachable from the timer and from both RxBus events, so it is synchronized on the service
     * instance to keep the preference writes and download decisions of concurrent responses from
     * interleaving.
     */
    @Synchronized
    private fun checkFwAndDownload(getLatestFwResponse: GetLatestFwResponse?) {
        // 舊韌體
        val scmFwLink = getLatestFwResponse!!.scm.link
        val iotMFwLink = getLatestFwResponse.iotm.link
        val dcmFwLink = getLatestFwResponse.dcm.link
        // 新韌體dmx
        val dmxFwLink = getLatestFwResponse.dmx?.link ?: ""
        // 新韌體sensor
        val sensorFwLink = getLatestFwResponse.sensor?.link ?: ""
        // 新韌體motor
        val motorFwLink = getLatestFwResponse.motor?.link ?: ""
        val mainNewFwLink = getLatestFwResponse.dcm2?.link ?: ""
        val subNewFwLink = getLatestFwResponse.sensor2?.link ?: ""
        val motorNewFwLink = getLatestFwResponse.motor2?.link ?: ""
        // 舊韌體
        val scmFwVer = getLatestFwResponse.scm.version
        val iotMFwVer = getLatestFwResponse.iotm.version
        val dcmFwVer = getLatestFwResponse.dcm.version
        // 新韌體sensor
        val sensorFwVer = getLatestFwResponse.sensor?.version ?: ""
        // 新韌體dmx
        val dmxFwVer = getLatestFwResponse.dmx?.version ?: ""
        // 新韌體motor
        val motorFwVer = getLatestFwResponse.motor?.version ?: ""
        val mainNewFwVer = getLatestFwResponse.dcm2?.version ?: ""
        val subNewFwVer = getLatestFwResponse.sensor2?.version ?: ""
        val motorNewFwVer = getLatestFwResponse.motor2?.version ?: ""

        // Blanks all twelve legacy fields and all six new-MCU fields first, then writes the values
        // from this response.
        VersionUtils.writePref("", "", "", "", "", "",
            "", "", "", "", "", "")

        VersionUtils.writeNewMCUPref("", "", "", "", "", "")

        VersionUtils.writePref(
            scmFwLink, iotMFwLink, dcmFwLink,
            sensorFwLink, scmFwVer, iotMFwVer, dcmFwVer, sensorFwVer,
            dmxFwLink, dmxFwVer, motorFwLink, motorFwVer
        )
        VersionUtils.writeNewMCUPref(
            mainNewFwLink, subNewFwLink, motorNewFwLink,
            mainNewFwVer, subNewFwVer, motorNewFwVer
        )
        // Stored file paths are read so that an image whose file is gone is downloaded again even
        // when its recorded version matches.
        val scmFwFilePath = PrefUtils.readString("key_scm_fw_file_path")
        val scmFwFile = File(scmFwFilePath)
        val iotMFwFilePath = PrefUtils.readString("key_iotm_fw_file_path")
        val iotMFwFile = File(iotMFwFilePath)
        val dcmFwFilePath = PrefUtils.readString("key_dcm_fw_file_path")
        val dcmFwFile = File(dcmFwFilePath)
        // 新韌體
        val dmxFwFilePath = PrefUtils.readString("key_dmx_fw_file_path")
        val dmxFwFile = File(dmxFwFilePath)

        val mainNewFwFilePath = PrefUtils.readString("key_dcm2_fw_file_path")
        val mainNewFwFile = File(mainNewFwFilePath)
        val subNewFwFilePath = PrefUtils.readString("key_sensor2_fw_file_path")
        val subNewFwFile = File(subNewFwFilePath)
        val motorNewFwFilePath = PrefUtils.readString("key_motor2_fw_file_path")
        val motorNewFwFile = File(motorNewFwFilePath)

        // 檢查scm韌體是否為最新版
        if (PrefUtils.readString("key_scm_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_scm_fw_local_ver").equals(scmFwVer, true) ||
            !scmFwFile.exists()
        ) {
            LogUtil.d("start download SCM Fw")
            // For these four older images an empty link still logs, but downLatestFw then does
            // nothing.
            downLatestFw(scmFwVer, getTargetLink(scmFwLink))
        }

        // 檢查iotm韌體是否為最新版
        if (PrefUtils.readString("key_iotm_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_iotm_fw_local_ver").equals(iotMFwVer, true) ||
            !iotMFwFile.exists()
        ) {
            LogUtil.d("start download IOTM Fw")
            downLatestFw(iotMFwVer, getTargetLink(iotMFwLink))
        }

        // 檢查dcm韌體是否為最新版
        if (PrefUtils.readString("key_dcm_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_dcm_fw_local_ver").equals(dcmFwVer, true) ||
            !dcmFwFile.exists()
        ) {
            LogUtil.d("start download DCM Fw")
            downLatestFw(dcmFwVer, getTargetLink(dcmFwLink))
        }

        // 檢查dmx韌體是否為最新版
        if (PrefUtils.readString("key_dmx_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_dmx_fw_local_ver").equals(dmxFwVer, true) ||
            !dmxFwFile.exists()
        ) {
            LogUtil.d("start download DMX Fw")
            downLatestFw(dmxFwVer, getTargetLink(dmxFwLink))
        }

        // The dcm2, sensor2 and motor2 checks also require a non-empty link before logging or
        // downloading, so an absent section is skipped without a log line.
        if (PrefUtils.readString("key_dcm2_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_dcm2_fw_local_ver").equals(mainNewFwVer, true) ||
            !mainNewFwFile.exists()
        ) {
            if (!TextUtils.isEmpty(mainNewFwLink)) {
                LogUtil.d("start download dcm2 Fw")
                downLatestFw(mainNewFwVer, getTargetLink(mainNewFwLink))
            }
        }

        if (PrefUtils.readString("key_sensor2_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_sensor2_fw_local_ver").equals(subNewFwVer, true) ||
            !subNewFwFile.exists()
        ) {
            if (!TextUtils.isEmpty(subNewFwLink)) {
                LogUtil.d("start download sensor2 Fw")
                downLatestFw(subNewFwVer, getTargetLink(subNewFwLink))
            }
        }

        if (PrefUtils.readString("key_motor2_fw_local_ver").isNullOrEmpty() ||
            !PrefUtils.readString("key_motor2_fw_local_ver").equals(motorNewFwVer, true) ||
            !motorNewFwFile.exists()
        ) {
            if (!TextUtils.isEmpty(motorNewFwLink)) {
                LogUtil.d("start download motor2 Fw")
                downLatestFw(motorNewFwVer, getTargetLink(motorNewFwLink))
            }
        }
    }

    private fun downLatestCSFw(csFwVersion: String, fwLink: String) {
        if (!TextUtils.isEmpty(fwLink)) {
            mStrutDataSource?.let {
                mCompositeDisposable.add(it.downloadCSFwFile(csFwVersion, fwLink, {}, {}))
            }
        }
    }

    // 韌體下載連結補上https
    private fun getTargetLink(originLink: String): String {
        return if (TextUtils.isEmpty(originLink) || originLink.contains("https://")) {
            originLink
        } else {
            String.format("https://%s", originLink)
        }
    }

    /**
     * Download requests go into mCompositeDisposable, so onUnbind cancels downloads still running;
     * success and error are both ignored here.
     */
    private fun downLatestFw(fwVersion: String, fwLink: String) {
        if (!TextUtils.isEmpty(fwLink)) {
            mStrutDataSource?.let {
                mCompositeDisposable.add(it.downloadFwFile(fwVersion, fwLink, {}, {}))
            }
        }
    }


    /**
     * The only operation a client can call; the new value takes effect on the list timer's next
     * 30-second tick.
     */
    inner class MyBinder : Binder(), IStrutService {
        override fun setAutoUpdate(enable: Boolean) {
            LogUtil.d("setAutoUpdate, $enable")
            this@StrutService.isAutoUpdate = enable
        }

    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        LogUtil.d("onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Nulls the data source first so handlers that fire during teardown find it gone, then clears
     * every container, disposes both RxBus subscriptions, and releases the lock and discovery.
     * onDestroy does none of this.
     */
    override fun onUnbind(intent: Intent): Boolean {
        LogUtil.d("onUnbind")
        mStrutDataSource = null
        mGetMyBrainDevicesCompositeDisposable.clear()
        mGetBrainInfoCompositeDisposable.clear()
        getLatestFwEventSubscribe?.dispose()
        getLatestFwEventSubscribe = null
        downFwEventSubscribe?.dispose()
        downFwEventSubscribe = null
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

    companion object {
        private const val TAG = "StrutService"

        private const val mDelayTime = 2000L

        private const val mRunnableDelayTime = 3 * 60 * 1000L

        private const val mGetMyBrainInitDelay = 0L

        /**
         * 30,000 ms between device-list polls.
         */
        private const val mGetMyBrainPeriod = 30 * 1000L

        private const val mControlCheckDelay = 2000L

        /**
         * 15,000 ms between discovery and control checks.
         */
        private const val mControlCheckInterval = 15 * 1000L

        //12hr = 12 * (3600 * 1000 ms)
        private const val mRateTime = 12 * (3600 * 1000L)
    }
}
