package com.zentetec.light.common.utils

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SensorListResponse
import com.zentetec.light.common.realmObject.SensorObject
import io.realm.Realm

/**
 * Ordered high to low: 0x03, 0x02, 0xFE equal SENSITIVITY_HIGH, MEDIUM, LOW.
 */
val sensitivityArray              = intArrayOf(0x03, 0x02, 0xFE)
const val SENSITIVITY_LOW        = 254
const val SENSITIVITY_MEDIUM     = 2
const val SENSITIVITY_HIGH       = 3


/**
 * Also ordered high to low: 0x05, 0x03, 0x02 equal RANGE_HIGH, MEDIUM, LOW.
 */
val rangeArray                    = intArrayOf(0x05, 0x03, 0x02)
const val RANGE_LOW              = 2
const val RANGE_MEDIUM           = 3
const val RANGE_HIGH             = 5

/**
 * Realm copy of the brain's sensors. The flag closeRealm says whether the write closes the Realm
 * instance it used (callers on a thread that keeps one open pass false).
 */
object SensorDbUtils {

    private fun write(closeRealm: Boolean, block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            block(realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        } finally {
            if (closeRealm && !realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * The sensors of this type (1 occupancy, 2 light, 3 both), by name.
     */
    fun getSensors(type: Int): List<SensorObject> {
        return Realm.getDefaultInstance().where(SensorObject::class.java).equalTo("type", type).findAll().sort("name")
    }

    fun getSensor(addr: Int): SensorObject? {
        return Realm.getDefaultInstance().where(SensorObject::class.java).equalTo("addr", addr).findFirst()
    }

    /**
     * The position of a range value in rangeArray, as the switch shows it (the same as its
     * sensitivity's in sensitivityArray); null for a value not in it.
     */
    fun getSenLevelPositionByValue(value: Int): Int? {
        val position = rangeArray.indexOf(value)
        return if (position >= 0) position else null
    }

    /**
     * Writes the keys of a read reply (name, type, online, levels, delays ...) on the sensor.
     */
    fun saveSensor(addr: Int, json: JsonObject, closeRealm: Boolean) {
        write(closeRealm) { realm ->
            val sensor = json.deepCopy()
            sensor.addProperty("addr", addr)
            realm.createOrUpdateObjectFromJson(SensorObject::class.java, sensor.toString())
        }
    }

    /**
     * A confirmed modify: the request's settings are written on the stored sensor.
     */
    fun modifySensor(addr: Int, params: JsonObject, closeRealm: Boolean) {
        write(closeRealm) { realm ->
            if (realm.where(SensorObject::class.java).equalTo("addr", addr).findFirst() != null) {
                val sensor = (if (params.has("config") && params.get("config").isJsonObject)
                    params.getAsJsonObject("config") else params).deepCopy()
                sensor.remove("action")
                sensor.addProperty("addr", addr)
                realm.createOrUpdateObjectFromJson(SensorObject::class.java, sensor.toString())
            }
        }
    }

    fun deleteSensor(addr: Int, closeRealm: Boolean) {
        write(closeRealm) { realm ->
            realm.where(SensorObject::class.java).equalTo("addr", addr).findFirst()?.deleteFromRealm()
        }
    }

    /**
     * Stored sensors the brain no longer lists are deleted.
     */
    fun deleteAllSensorsByCompare(response: SensorListResponse) {
        if ("0" != response.result) {
            return
        }
        val addresses = response.addr ?: emptyList()
        write(true) { realm ->
            realm.where(SensorObject::class.java).findAll()
                .filter { !addresses.contains(it.addr) }
                .forEach { it.deleteFromRealm() }
        }
    }

    /**
     * After a sensor firmware upload succeeded, the sensor runs the local sensor version.
     */
    fun updateSensorVer(addr: Int) {
        val version = PrefUtils.readString("key_sensor_fw_local_ver")
        write(true) { realm ->
            realm.where(SensorObject::class.java).equalTo("addr", addr).findFirst()?.fwVer = version
        }
    }
}
