package com.zentetec.light.common.manager

import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.PrefUtils

private const val KEY_CPU_HAS_LOCATION = "key_cpu_has_location_%s"

/**
 * The controller ("brain") the app works with now, and how it is reached: localControl means its
 * LAN address answers, cloudControl that its MQTT shadow reports it connected. Kotlin callers use
 * both the property forms (BrainManager.deviceObject) and the getter forms (getDeviceObject()).
 */
object BrainManager {

    /** A detached copy of the current controller's record, or null when none is chosen. */
    @Volatile
    @get:JvmName("deviceObject")
    @set:JvmName("deviceObject")
    var deviceObject: DeviceObject? = null

    @Volatile
    @get:JvmName("localControl")
    @set:JvmName("localControl")
    var localControl: Boolean = false

    @Volatile
    @get:JvmName("cloudControl")
    @set:JvmName("cloudControl")
    var cloudControl: Boolean = false

    fun getDeviceObject(): DeviceObject? = deviceObject

    fun getLocalControl(): Boolean = localControl

    fun setLocalControl(localControl: Boolean) {
        this.localControl = localControl
    }

    fun getCloudControl(): Boolean = cloudControl

    /** True while the current controller is the one on its own access point. */
    fun isAP(): Boolean = deviceObject?.ip == ApiFactory.AP_IP

    /** A new LAN address of the current controller: kept here, in its record and as the API target. */
    fun saveNewIp(ip: String) {
        val obj = deviceObject ?: return
        obj.ip = ip
        obj.staMac?.let { DeviceObjectUtils.setDeviceIp(it, ip) }
        ApiFactory.setTargetBaseIp(ip)
    }

    /** The name was already stored with the rename reply; this updates the copy held here. */
    fun saveDeviceName(name: String) {
        deviceObject?.deviceName = name
    }

    fun clear() {
        deviceObject = null
        localControl = false
        cloudControl = false
    }

    /** Remembers that the controller with this MAC has a location (schedules need one). */
    fun saveCpuToLocationSP(staMac: String) {
        PrefUtils.writeBoolean(String.format(KEY_CPU_HAS_LOCATION, staMac), true)
    }

    fun clearLocationCPUSP(staMac: String) {
        PrefUtils.writeBoolean(String.format(KEY_CPU_HAS_LOCATION, staMac), false)
    }

    fun checkCPUHasLocation(staMac: String): Boolean =
        PrefUtils.readBoolean(String.format(KEY_CPU_HAS_LOCATION, staMac), false)
}
