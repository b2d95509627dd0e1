/*
 * Writes run through write, which opens the default Realm, runs the block in a transaction and
 * closes the Realm; reads open their own Realm and return unmanaged copies that stay usable after
 * it closes. A saved row is looked up by addr, created if missing, filled, stamped with the
 * current time and given the caller's isDirty.
 */
package com.zentetec.light.common.utils

import com.zentetec.light.common.data.bean.ScheduleCreateRequest
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.zentetec.light.common.realmObject.ScheduleObject
import io.realm.Realm

/**
 * Realm copy of the brain's schedules. The flag isDirty says the brain may hold other schedules
 * than the stored ones: written schedules carry it, and the schedule list is read again from the
 * brain while the stored copy is dirty. Deleting with isDirty keeps the rows but marks them so.
 */
object ScheduleDbUtils {

    private fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        try {
            // If this thread's Realm already has an open transaction the block joins it, and the
            // commit below ends it.
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            block(realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    fun getAllSchedules(): MutableList<ScheduleObject> {
        // copyFromRealm detaches the rows, so callers can change them without a transaction.
        return Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(ScheduleObject::class.java).findAll())
        }
    }

    /**
     * Returns null when no row has this addr.
     */
    fun getSchedule(addr: Int): ScheduleObject? {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(ScheduleObject::class.java).equalTo("addr", addr).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    /**
     * Needs an exact, case-sensitive match of the whole name.
     */
    fun isContainName(name: String): Boolean {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(ScheduleObject::class.java).equalTo("name", name).findFirst() != null
        }
    }

    private fun save(realm: Realm, addr: Int, isDirty: Boolean, fill: (ScheduleObject) -> Unit) {
        // An existing row is reused, so fields that fill leaves alone keep their stored values.
        val schedule = realm.where(ScheduleObject::class.java).equalTo("addr", addr).findFirst()
            ?: realm.copyToRealmOrUpdate(ScheduleObject().apply { this.addr = addr })
        fill(schedule)
        // Set on every save, even when fill writes the same values.
        schedule.timestamp = System.currentTimeMillis()
        schedule.isDirty = isDirty
    }

    /**
     * Writes the schedule as the request (or a read reply item) gives it.
     */
    fun modifySchedule(schedule: ScheduleModifyRequest, isDirty: Boolean = false) {
        write { realm ->
            save(realm, schedule.addr, isDirty) {
                it.name = schedule.name
                it.isEnabled = schedule.enabled
                it.type = schedule.type
                it.time = schedule.time
                it.automation = schedule.automation
                it.triggerAction = schedule.triggerAction
            }
        }
    }

    fun saveReadSchedules(response: ScheduleReadResponse, isDirty: Boolean) {
        // Each item runs its own transaction; a null list saves nothing, and stored schedules
        // absent from the reply are not removed here.
        response.data?.forEach { modifySchedule(it, isDirty) }
    }

    /**
     * The schedule the brain made at deviceAddr from this request.
     */
    fun saveNewSchedule(deviceAddr: Int, scheduleCreateRequest: ScheduleCreateRequest, isDirty: Boolean) {
        write { realm ->
            save(realm, deviceAddr, isDirty) {
                it.name = scheduleCreateRequest.name
                it.isEnabled = scheduleCreateRequest.enabled
                it.type = scheduleCreateRequest.type
                it.time = scheduleCreateRequest.time
                it.automation = scheduleCreateRequest.automation
                it.triggerAction = scheduleCreateRequest.triggerAction
            }
        }
    }

    fun deleteSchedule(addr: Int, isDirty: Boolean) {
        write { realm ->
            val schedule = realm.where(ScheduleObject::class.java).equalTo("addr", addr).findFirst()
            // A missing row is a no-op in both cases.
            if (isDirty) schedule?.isDirty = true else schedule?.deleteFromRealm()
        }
    }

    fun deleteAllSchedules(isDirty: Boolean) {
        write { realm ->
            if (isDirty) {
                realm.where(ScheduleObject::class.java).findAll().forEach { it.isDirty = true }
            } else {
                realm.delete(ScheduleObject::class.java)
            }
        }
    }
}
