package com.zentetec.light.common.utils

import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.invisiLED.LocalAutomationObject
import com.zentetec.light.common.realmObject.invisiLED.LocalGroupObject
import com.zentetec.light.common.realmObject.invisiLED.WallControlButtons
import com.zentetec.light.confignetwork.CertificateUtils
import io.realm.Realm

/**
 * Realm lookups and writes of the user's devices (brains and fans), keyed by their station MAC.
 */
object DeviceObjectUtils {

    /**
     * The first IOTM version whose schedules take holiday overrides. The code names no such
     * version; this is the release the all-firmware update also needs (see AllFwOTAUtils).
     */
    private const val SCHEDULE_OVERRIDES_IOTM_VER = "01.03.0052"

    private fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        val began = !realm.isInTransaction
        try {
            if (began) {
                realm.beginTransaction()
            }
            block(realm)
            if (began) {
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (began && realm.isInTransaction) {
                realm.cancelTransaction()
            }
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    private fun update(mac: String?, block: (DeviceObject) -> Unit) {
        write { realm ->
            realm.where(DeviceObject::class.java).equalTo("staMac", mac).findFirst()?.let(block)
        }
    }

    fun getDeviceObject(mac: String?): DeviceObject? {
        val realm = Realm.getDefaultInstance()
        val device = realm.where(DeviceObject::class.java).equalTo("staMac", mac).findFirst()
        // An instance the caller already holds on this thread keeps the result valid.
        if (Realm.getLocalInstanceCount(realm.configuration) > 1) {
            realm.close()
        }
        return device
    }

    /** One field of the device, read on an instance that is closed again. */
    private fun <T> read(mac: String?, field: (DeviceObject) -> T?): T? = Realm.getDefaultInstance().use { realm ->
        realm.where(DeviceObject::class.java).equalTo("staMac", mac).findFirst()?.let(field)
    }

    /**
     * In AP mode the reply is from the brain's own access point: it updates the brain only if it
     * is one of the user's, and not its station ip or location.
     */
    fun saveDeviceInfoByJson(json: JsonObject) {
        if (!json.has("staMac")) {
            return
        }
        val info = json.deepCopy()
        info.remove("ip")
        info.remove("locationId")
        write { realm ->
            if (realm.where(DeviceObject::class.java).equalTo("staMac", info.get("staMac").asString).findFirst() != null) {
                realm.createOrUpdateObjectFromJson(DeviceObject::class.java, info.toString())
            }
        }
    }

    fun getDeviceLocalControl(mac: String?): Boolean = read(mac) { it.isLocalControl } ?: false

    fun setDeviceLocalControl(mac: String?, localControl: Boolean) {
        update(mac) { it.isLocalControl = localControl }
    }

    fun setDeviceCloudControl(mac: String?, cloudControl: Boolean) {
        update(mac) { it.isCloudControl = cloudControl }
    }

    fun setDeviceIp(mac: String?, ip: String?) {
        update(mac) { it.ip = ip }
    }

    fun setIOTMVer(mac: String?, iotmVer: String?) {
        update(mac) { it.iotmVer = iotmVer }
    }

    fun setScmVer(mac: String?, scmVer: String?) {
        update(mac) { it.scmVer = scmVer }
    }

    fun setDeviceSystemMode(mac: String?, systemType: String?) {
        update(mac) { it.systemType = systemType }
    }

    fun getDeviceName(mac: String?): String? = read(mac) { it.deviceName }

    /**
     * The name on the given Realm; "" when the device or its name is unknown.
     */
    fun getDeviceName(mac: String?, realm: Realm): String {
        return realm.where(DeviceObject::class.java).equalTo("staMac", mac).findFirst()?.deviceName ?: ""
    }

    fun getDeviceProductType(mac: String?): String? = read(mac) { it.productType }

    /**
     * The stored client id, or the one the MAC makes ("MF_" + MAC without colons).
     */
    fun getClientIdByMAC(mac: String?): String? {
        val clientId = read(mac) { it.clientId }
        return if (clientId.isNullOrEmpty()) CertificateUtils.getClientIdByMAC(mac) else clientId
    }

    /**
     * The cloud renamed the device with this client id.
     */
    fun updateDeviceNameByCloud(clientId: String?, deviceName: String?) {
        update(DbUtils.getMacFromClientID(clientId)) { it.deviceName = deviceName }
    }

    /**
     * False for an unknown brain or version.
     */
    fun isCPUSupportScheduleOverrides(mac: String?): Boolean {
        val iotmVer = read(mac) { it.iotmVer } ?: return false
        return try {
            CertificateUtils.checkSupportedByOneVer(
                SCHEDULE_OVERRIDES_IOTM_VER.split(".").toTypedArray(), iotmVer.split(".").toTypedArray()
            )
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The brain left the location: its fixtures, wall buttons and the automation states that
     * name it go, and local groups and automations no longer list it.
     */
    fun deleteCPUsAllInfo(mac: String?) {
        if (mac.isNullOrEmpty()) {
            return
        }
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("cpuMac", mac).findAll().deleteAllFromRealm()
            realm.where(WallControlButtons::class.java).equalTo("cpuMac", mac).findAll().deleteAllFromRealm()
            realm.where(AutomationShadow::class.java).equalTo("cpuMac", mac).findAll().deleteAllFromRealm()
            realm.where(LocalGroupObject::class.java).findAll().forEach { group ->
                group.listCpuMacs?.remove(mac)
                group.listFixtures?.removeAll { it.startsWith(mac + "_") }
            }
            realm.where(LocalAutomationObject::class.java).findAll().forEach { it.cpuList?.remove(mac) }
        }
    }
}
