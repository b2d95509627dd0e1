package com.zentetec.light.common.manager

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Handler
import android.os.Looper
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import java.io.Serializable
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subscriptions.Subscriptions

/**
 * Bonjour (mDNS) look-ups of controllers on the LAN, each with its own NSD discovery, so they can
 * run beside NsdDevicesManager's. Results reach the listeners on the main thread; unsubscribing
 * stops the discovery. The caller holds the Wi-Fi multicast lock.
 */
object NsdHelper {
    private const val TAG = "NsdHelper"
    private const val SERVICE_TYPE = "_easylink._tcp."
    private const val SEARCH_DEVICE_TIME = 10 * 1000L
    private const val CHECK_DEVICE_TIME = 10 * 1000L

    private val mainHandler = Handler(Looper.getMainLooper())
    private val mainScheduler = Schedulers.from { mainHandler.post(it) }

    /**
     * Looks for the controller whose service name ends with lastSix (the last six MAC
     * characters): onFoundDevice once, or onTimeout after CHECK_DEVICE_TIME.
     */
    fun checkDevice(lastSix: String, listener: OnCheckDeviceListener): Subscription {
        LogUtil.d(TAG, "checkDevice lastSix=$lastSix")
        return resolvedDevices()
            .filter { it.lastSixMac.equals(lastSix, true) }
            .first()
            .timeout(CHECK_DEVICE_TIME, TimeUnit.MILLISECONDS)
            .observeOn(mainScheduler)
            .subscribe({ listener.onFoundDevice(it) }, {
                if (it is TimeoutException) listener.onTimeout() else listener.onError(it)
            })
    }

    /**
     * Lists the controllers (STRUT service names) as they resolve: each new one through
     * onUpdateOneDevice, then all so far through onUpdateDevices. onTimeout only when none was
     * found within SEARCH_DEVICE_TIME; the search goes on until unsubscribed.
     */
    fun searchStrutDevices(listener: OnSearchDevicesListener): Subscription {
        val found = LinkedHashMap<String, DeviceInfo>()
        return resolvedDevices()
            .filter { NetUtils.isSTRUT_SSID(it.name) }
            .timeout({ Observable.timer(SEARCH_DEVICE_TIME, TimeUnit.MILLISECONDS) }, { Observable.never<Long>() })
            .observeOn(mainScheduler)
            .subscribe({
                if (!found.containsKey(it.name)) {
                    found[it.name] = it
                    listener.onUpdateOneDevice(it)
                    listener.onUpdateDevices(found.values.toMutableList())
                }
            }, {
                if (it is TimeoutException) listener.onTimeout() else listener.onError(it)
            })
    }

    /**
     * Discovers SERVICE_TYPE and resolves the services one at a time (NSD allows one resolve at
     * a time). The access-point address is never reported.
     */
    private fun resolvedDevices(): Observable<DeviceInfo> = Observable.create { subscriber ->
        val nsdManager = BaseApplication.context.getSystemService(Context.NSD_SERVICE) as NsdManager
        val pending = LinkedList<NsdServiceInfo>()
        var resolving = false

        fun resolveNext() {
            val next = synchronized(pending) {
                val service = pending.poll()
                resolving = service != null
                service
            } ?: return
            nsdManager.resolveService(next, object : NsdManager.ResolveListener {
                override fun onResolveFailed(info: NsdServiceInfo?, errorCode: Int) {
                    LogUtil.d(TAG, "onResolveFailed code=$errorCode, info=$info")
                    resolveNext()
                }

                override fun onServiceResolved(info: NsdServiceInfo) {
                    LogUtil.d(TAG, "onServiceResolved info=$info")
                    val host = info.host?.hostAddress?.substringAfter("/")
                    if (!host.isNullOrEmpty()) {
                        // A controller on port 80 is reached by its host alone.
                        val ip = if (info.port == 80 || info.port <= 0) host else "$host:${info.port}"
                        if (ip != ApiFactory.AP_IP && !subscriber.isUnsubscribed) {
                            subscriber.onNext(DeviceInfo(info.serviceName, ip))
                        }
                    }
                    resolveNext()
                }
            })
        }

        val discoveryListener = object : NsdManager.DiscoveryListener {
            override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
                LogToCloudUtils.saveLogToFile("NsdHelper start discovery failed, code=$errorCode")
                subscriber.onError(Throwable("Start Discovery Failed"))
            }

            override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
                LogUtil.d(TAG, "onStopDiscoveryFailed code=$errorCode")
            }

            override fun onDiscoveryStarted(serviceType: String?) {
                LogUtil.d(TAG, "onDiscoveryStarted type=$serviceType")
            }

            override fun onDiscoveryStopped(serviceType: String?) {
                LogUtil.d(TAG, "onDiscoveryStopped type=$serviceType")
            }

            override fun onServiceFound(info: NsdServiceInfo) {
                LogUtil.d(TAG, "onServiceFound info=$info")
                val start = synchronized(pending) {
                    pending.add(info)
                    !resolving
                }
                if (start) {
                    resolveNext()
                }
            }

            override fun onServiceLost(info: NsdServiceInfo) {
                synchronized(pending) {
                    pending.removeAll { it.serviceName == info.serviceName }
                }
            }
        }
        subscriber.add(Subscriptions.create {
            try {
                nsdManager.stopServiceDiscovery(discoveryListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
    }

    class DeviceInfo(val name: String, val ip: String) : Serializable {
        /** The last six characters of the service name, e.g. "STRUT_A1B2C3" gives "A1B2C3". */
        val lastSixMac: String
            get() = if (name.length > 6) name.takeLast(6) else "Default"
    }

    interface OnCheckDeviceListener {
        fun onFoundDevice(deviceInfo: DeviceInfo)
        fun onTimeout()
        fun onError(error: Throwable)
    }

    interface OnSearchDevicesListener {
        fun onUpdateDevices(devices: MutableCollection<DeviceInfo>)
        fun onUpdateOneDevice(deviceInfo: DeviceInfo)
        fun onTimeout()
        fun onError(error: Throwable)
    }
}
