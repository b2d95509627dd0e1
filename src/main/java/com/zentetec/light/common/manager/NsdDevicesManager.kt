/*
 * Finds DNS-SD services on the local network through Android's NsdManager and reports matching
 * devices, by name and IP, to a caller-supplied listener. discoverServices starts a search for one
 * service type and arms a timeout. For the default easylink type, each found service goes through
 * a single-slot resolver: isResolveBusy lets one resolveService run at a time, later finds wait in
 * pendingServices, and each resolve callback starts the next. Resolved hosts are filtered by
 * product type, kept in resolvedMap by service name, and sent again as a full list on the main
 * thread; lost services are removed from it. discoverAllServices reports derived service-type
 * strings to a separate listener, and stopDiscovery tears down the listeners and per-search state.
 */
package com.zentetec.light.common.manager

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.common.utils.WifiHostUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Ten seconds after discoverServices, runnable reports onTimeout if nothing has resolved by then.
 */
private const val SEARCH_DEVICE_TIME = 10 * 1000L
private const val CHECK_DEVICE_TIME = 5 * 1000L
private const val TARGET_FAN = "MF_Fan"
/**
 * A getter, so ApiFactory.AP_IP is read on every use; a resolved device whose IP equals it is
 * never reported.
 */
private val DEFAULT_BASE_URL get() = ApiFactory.AP_IP

object NsdDevicesManager {
    private const val TAG = "NsdDevicesManager"
    private var discoveryListener: NsdManager.DiscoveryListener? = null
    /**
     * onServiceFound queues resolves only while this equals exactly "_easylink._tcp.".
     */
    private var service_type = "_easylink._tcp."
    /**
     * An empty value turns off name filtering; "strut" checks names with NetUtils.isSTRUT_SSID;
     * any other value requires the name to contain the host string from WifiHostUtils.
     */
    private var mProductType = ""

    private val nsdManager: NsdManager = BaseApplication.context.getSystemService(Context.NSD_SERVICE) as NsdManager
    /**
     * Holds found services that wait while a resolve is in flight; one entry is drained per
     * resolve callback.
     */
    private val pendingServices = ConcurrentLinkedQueue<NsdServiceInfo>()
    /**
     * Keyed by serviceName, so two services with the same name take a single slot.
     */
    private val resolvedMap = ConcurrentHashMap<String, NsdServiceInfo>()
    /**
     * stopDiscovery does not clear this set, so its entries stay across searches.
     */
    private var allServiceSet: HashSet<String> = hashSetOf()
    private var searchListener: OnSearchDevicesListener? = null
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the compareAndSet in onServiceFound and released only by resolveNextInQueue when the
     * queue is empty, so at most one resolve started here is in flight.
     */
    private var isResolveBusy = AtomicBoolean(false)
    private var resolverListener: NsdManager.ResolveListener? = null
    /**
     * Does nothing if any device has resolved; the timeout fires only for a search that found
     * nothing.
     */
    private val runnable = Runnable {
        if (resolvedMap.isEmpty()) {
            LogUtil.d(TAG, "Bonjour discover devices timeout and stopDiscovery.")
            LogToCloudUtils.saveLogToFile("Bonjour discover devices timeout and stopDiscovery.")
            searchListener?.onTimeout()
        }
    }

    /**
     * A new listener object is built for each search, so stopServiceDiscovery is always handed the
     * one that was registered.
     */
    private fun initDiscoverListener() {
        discoveryListener = object : NsdManager.DiscoveryListener {
            // 启动服务发现失败:
            override fun onStartDiscoveryFailed(type: String?, errorCode: Int) {
                LogUtil.d(TAG, "onStartDiscoveryFailed type=$type")
                LogToCloudUtils.saveLogToFile("Bonjour start Discovery Failed and stopDiscovery.")
                searchListener?.onError(Throwable("Start Discovery Failed"))
                // stopDiscovery nulls searchListener, so onError has to be called before it.
                stopDiscovery()
            }

            //停止服务发现失败
            override fun onStopDiscoveryFailed(type: String?, errorCode: Int) {
                LogToCloudUtils.saveLogToFile("Bonjour onStopDiscoveryFailed type=$type,and stopDiscovery.")
                LogUtil.d(TAG, "onStopDiscoveryFailed type=$type,and stopDiscovery.")
            }

            //开始服务发现成功
            override fun onDiscoveryStarted(type: String?) {
                LogUtil.d(TAG, "onDiscoveryStarted type=$type")
                LogToCloudUtils.saveLogToFile("Bonjour onDiscoveryStarted type=$type")
            }

            //停止服务发现成功
            override fun onDiscoveryStopped(type: String?) {
                LogUtil.d(TAG, "onDiscoveryStopped type=$type")
                LogToCloudUtils.saveLogToFile("Bonjour onDiscoveryStopped type=$type")
            }

            //发现服务
            override fun onServiceFound(info: NsdServiceInfo?) {
                try {
                    LogUtil.d(TAG, "onServiceFound info=$info")
                    LogToCloudUtils.saveLogToFile("onServiceFound info=$info")

                    info?.let {
                        if (it.serviceType.isNotEmpty()) {
                            // Examples: name "Lamp" with type "_hap._tcp." gives "Lamp._tcp."; a
                            // name already containing "_easylink._tcp" is kept as it is; a type
                            // with neither tcp nor udp adds nothing.
                            val sType = if (it.serviceName.contains("_easylink._tcp", true)) {
                                it.serviceName
                            } else if (it.serviceType.contains("tcp", true)) {
                                String.format("%s._tcp.", it.serviceName)
                            } else if (it.serviceType.contains("udp", true)) {
                                String.format("%s._udp.", it.serviceName)
                            } else {
                                null
                            }
                            if (sType != null) {
                                allServiceSet.add(sType)
                            }
                        }

                        // The copy gives the posted task the set as it is now, not as later
                        // callbacks change it.
                        val allCurServiceSet = HashSet<String>()
                        allCurServiceSet.addAll(allServiceSet)
                        // In a discoverServices search allServicesListener is null, so the list is
                        // built but reported to nobody.
                        mHandler.post { postAllServices(allCurServiceSet) }

                        if (service_type == "_easylink._tcp." &&
                            !TextUtils.isEmpty(it.serviceName) &&
                            !TextUtils.isEmpty(it.serviceType)
                        ) {
                            // The first caller to claim the flag resolves now; every other find is
                            // queued until resolveNextInQueue reaches it.
                            val ok = isResolveBusy.compareAndSet(false, true)
                            if (ok) {
                                // 直接 resolve
                                nsdManager.resolveService(it, resolverListener)
                            } else {
                                // 忙，进入队列
                                pendingServices.add(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onServiceLost(info: NsdServiceInfo?) {
                val logStr = "onServiceLost info=" + info + ", isBusy=" + isResolveBusy.get()
                LogUtil.d(TAG, logStr)
                LogToCloudUtils.saveLogToFile(logStr)
                info?.let {
                    // Queued entries with the lost name are dropped so they are never resolved; a
                    // resolve already in flight is not cancelled.
                    val iterator = pendingServices.iterator()
                    while (iterator.hasNext()) {
                        val element = iterator.next()
                        if (element.serviceName == it.serviceName) {
                            iterator.remove()
                        }
                    }
                    if (resolvedMap.containsKey(it.serviceName)) {
                        resolvedMap.remove(it.serviceName)
                        // Sends the list again so listeners see that the device is gone.
                        updateResult()
                    }
                }
            }
        }
    }

    /**
     * 开始搜索设备
     * productType: 要连接的设备类型，为空的时候不按设备名过滤，为strut时按STRUT开头的wifi名过滤
     */
    fun discoverServices(
        productType: String,
        serviceType: String,
        searchDevicesListener: OnSearchDevicesListener?
    ) {
        val logStr = "Start bonjour discover devices,productType =$productType"
        LogToCloudUtils.saveLogToFile(logStr)
        LogUtil.d(TAG, logStr)
        mProductType = productType
        this.service_type = serviceType
        // The busy flag and resolver are reset because a new resolve listener replaces any resolve
        // still pending from the last search.
        isResolveBusy.set(false)
        resolverListener = null
        stopDiscovery()
        initResolveListener()
        initDiscoverListener()
        // Assigned after stopDiscovery, which would otherwise null it again.
        searchListener = searchDevicesListener

        // Removing the callback first keeps only one timeout pending when this is called
        // repeatedly.
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, SEARCH_DEVICE_TIME)

        // 发现Nsd服务
        nsdManager.discoverServices(
            this.service_type,
            NsdManager.PROTOCOL_DNS_SD,
            discoveryListener
        )
    }

    /**
     * 开始搜索所有服务
     */
    fun discoverAllServices(serviceType: String, listener: OnAllSearchDevicesListener?) {
        // No timeout is armed and the resolver listener is not rebuilt; results come only through
        // allServicesListener.
        this.service_type = serviceType
        isResolveBusy.set(false)
        stopDiscovery()
        initDiscoverListener()
        allServicesListener = listener

        // Cancels any timeout left by an earlier discoverServices call.
        mHandler.removeCallbacks(runnable)

        //发现Nsd服务
        nsdManager.discoverServices(
            this.service_type,
            NsdManager.PROTOCOL_DNS_SD,
            discoveryListener
        )
    }

    private var allServicesListener: OnAllSearchDevicesListener? = null

    /**
     * Entries containing any of the four excluded names are dropped, e.g. "MF_Fan01._tcp." is
     * removed and "Printer._tcp." is kept; an empty set still delivers an empty list.
     */
    private fun postAllServices(allCurServiceSet: HashSet<String>) {
        val list = ArrayList<DeviceInfo>()
        if (allCurServiceSet.isNotEmpty()) {
            allCurServiceSet.forEach {
               if (!it.contains("Windermier Fan")
                    && !it.contains("MF_Fan")
                    && !it.contains("STRUT")
                    && !it.contains("WAC_Fan")
                ) {
                    list.add(DeviceInfo(it, ""))
                }
            }
        }
        allServicesListener?.onAllSearchDevices(list)
    }

    /**
     * 关闭设备发现
     */
    fun stopDiscovery() {
        discoveryListener?.let {
            try {
                // Throws if the listener is not registered, for example after a start failure; the
                // catch lets cleanup go on.
                nsdManager.stopServiceDiscovery(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mHandler.removeCallbacks(runnable)
        pendingServices.clear()
        resolvedMap.clear()
        discoveryListener = null
        searchListener = null
        allServicesListener = null
    }

    /**
     * The busy flag stays true while the next service is dispatched and is released only once the
     * queue is empty.
     */
    private fun resolveNextInQueue() {
        try {
            // 取下一个待解析的服务
            val service = pendingServices.poll()
            if (service != null) {
                LogUtil.d(TAG, "resolveNextInQueue, service=$service")
                // 仍然处于busy状态，继续resolve 下一个...
                nsdManager.resolveService(service, resolverListener)
            } else {
                LogUtil.d(TAG, "resolveNextInQueue, empty")
                // 没有待解析的了，则解放一个resolve队列
                isResolveBusy.set(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initResolveListener() {
        resolverListener = object : NsdManager.ResolveListener {
            override fun onResolveFailed(info: NsdServiceInfo?, errorCode: Int) {
                val logStr = "onResolveFailed, code= $errorCode, info=$info"
                LogUtil.d(TAG, logStr)
                LogToCloudUtils.saveLogToFile(logStr)
                // 解析失败也继续
                resolveNextInQueue()
            }

            // The filtering and reporting run later on the main thread, while resolveNextInQueue
            // runs at once on the callback thread.
            override fun onServiceResolved(info: NsdServiceInfo?) {
                val logStr = "onServiceResolved, info=$info"
                LogUtil.d(TAG, logStr)
                LogToCloudUtils.saveLogToFile(logStr)
                info?.let { serviceInfo ->
                    mHandler.post {
                        val name = serviceInfo.serviceName
                        // 获取ip地址信息
                        val deviceIP = serviceInfo.host.hostAddress?.substringAfter("/")

                        val mWifiHost = WifiHostUtils.getWifiHostByProductType(mProductType)
                        val mTargetDeviceFlag = if (mProductType == "strut") { //为strut时用STRUT开头的wifi名判断
                            NetUtils.isSTRUT_SSID(name)
                        } else {
                            name.contains(mWifiHost)
                        }

                        // With no product type, a repeat name overwrites its entry and is reported
                        // again; with a product type only the first device of a given name is
                        // reported.
                        if (mProductType.isEmpty()) {
                            if (!deviceIP.isNullOrEmpty() && DEFAULT_BASE_URL != deviceIP) {
                                resolvedMap[name] = serviceInfo
                                searchListener?.onUpdateOneDevice(DeviceInfo(name, deviceIP))
                            }
                        } else if (mTargetDeviceFlag) {
                            //回调数据时过滤掉重复的设备名
                            if (!deviceIP.isNullOrEmpty() && DEFAULT_BASE_URL != deviceIP && !resolvedMap.containsKey(
                                    name
                                )
                            ) {
                                resolvedMap[name] = serviceInfo
                                searchListener?.onUpdateOneDevice(DeviceInfo(name, deviceIP))
                            }
                        }
                        // Runs after every resolve, even one that was filtered out, so the full
                        // list is sent again each time.
                        updateResult()
                    }
                }
                // 解析成功也继续
                resolveNextInQueue()
            }
        }
    }


    /**
     * The list is built on the calling thread from resolvedMap's current values and handed to the
     * listener on the main thread.
     */
    private fun updateResult() {
        val list = ArrayList<DeviceInfo>()
        resolvedMap.values.forEach {
            // 获取ip地址信息
            val host = it.host.hostAddress
            if (host != null) {
                val name = it.serviceName
                val ip = host.substringAfter("/")
                list.add(DeviceInfo(name, ip))
            }
        }
        mHandler.post {
            searchListener?.onUpdateDevices(list)
        }
    }

    /**
     * Serializable so instances can be stored or passed in serialized form.
     */
    class DeviceInfo(val name: String, val ip: String) : Serializable {
        var model: String? = null
        /**
         * Computed once on first read: "Light_A1B2C3" gives "A1B2C3", and a name of six characters
         * or fewer gives "Default".
         */
        val lastSixMac: String by lazy {
            if (name.length > 6) name.takeLast(6) else "Default"
        }
    }

    interface OnSearchDevicesListener {
        /**
         * Has an empty default body, so an implementer may leave it out.
         */
        fun onUpdateOneDevice(deviceInfo: DeviceInfo) {}
        fun onUpdateDevices(devices: Collection<DeviceInfo>)
        fun onTimeout()
        fun onError(error: Throwable)
    }

    interface OnAllSearchDevicesListener {
        /**
         * Receives the service strings that pass the name filter in postAllServices.
         */
        fun onAllSearchDevices(list: List<DeviceInfo>)
    }

}
