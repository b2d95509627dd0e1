/*
 * Moves schedule data between cloud JSON, Gson beans and Realm LocalScheduleObject rows grouped by
 * locationId. Cloud arrays are saved element by element, with each element's array position as its
 * index. Rows are read back by location plus index or name, or deleted per location. The write
 * methods open the default Realm and close it in finally; the readers leave theirs open. A tip
 * naming devices that lack schedule-override support and a holiday comparator are also provided.
 */
package com.zentetec.light.common.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.R
import com.zentetec.light.common.data.bean.LocalSchedulesBean
import com.zentetec.light.common.data.bean.ScheduleHolidayBean
import com.zentetec.light.common.realmObject.LocalScheduleObject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

object LocalSchedulesUtils {
    /**
     * Removes every stored schedule of the location; when none match it returns early, so no
     * transaction is opened.
     */
    fun deleteLocationSchedules(locationId: String) {
        val realm = Realm.getDefaultInstance()
        try {
            val schedules: RealmResults<LocalScheduleObject>? =
                    realm.where(LocalScheduleObject::class.java).equalTo("locationId", locationId)
                            .findAll()
            if (schedules == null || schedules.isEmpty()) {
                return
            }
            // Reuses a transaction already open on this instance, but the commit below ends it
            // either way.
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            schedules.deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * save schedules from cloud to localDb:
     * each schedule is stored with its position in the array as index
     * @param schedulesArray
     */
    fun saveAllSchedulesFromCloud(locationId: String, schedulesArray: JsonArray) {
        // Each array element becomes one row tagged with its array position as index, the value
        // getLocalSchedule matches on.
        val realm = Realm.getDefaultInstance()
        try {
            schedulesArray.forEachIndexed { index, item ->
                val schedulesBean =
                        Gson().fromJson(item.asJsonObject, LocalSchedulesBean::class.java)
                // Missing fields fall back to defaults: empty strings, trigger action 1,
                // automation id 0 and disabled.
                val name = schedulesBean.name ?: ""
                val triggerAction = schedulesBean.triggerAction ?: 1
                val time = schedulesBean.time ?: ""
                val schedId = schedulesBean.automation ?: 0
                val type = schedulesBean.type ?: ""
                val enabled = schedulesBean.enabled ?: false
                // Every element opens and commits its own transaction, so elements before a
                // failing one stay saved; the catch cancels only the one still open.
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }

                val overrides = schedulesBean.overrides

                val schedule =
                        LocalScheduleObject(
                                name,
                                time,
                                schedId,
                                type,
                                enabled,
                                triggerAction,
                                locationId,
                                index
                        )
                // Overrides are stored as a JSON string shaped {"overrides":[...]} through
                // ScheduleHolidayOverrides; a null or empty list leaves the field as constructed.
                if (overrides != null && overrides.isNotEmpty()) {
                    val overridesJson =
                            Gson().toJson(ScheduleHolidayOverrides(overrides))
                    schedule.overrides = overridesJson
                }
                // Inserts the row, or updates a stored row with the same primary key instead of
                // throwing on the duplicate.
                realm.copyToRealmOrUpdate(schedule)
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * convert schedules list to JsonArray.
     * @param schedulesList
     * @return JsonArray
     */
    fun getSchedulesArrayByList(schedulesList: List<LocalSchedulesBean>): JsonArray {
        val jsonArray = JsonArray()
        val gson = Gson()
        schedulesList.forEach {
            // Round-trips each bean through its JSON text to get a JsonObject with Gson's field
            // names; a default Gson omits null fields.
            val json = gson.toJson(it)
            val jsonObject = gson.fromJson(json, JsonObject::class.java)
            jsonArray.add(jsonObject)
        }
        return jsonArray
    }

    /**
     * Returns the first row matching both location and array index, or null; the Realm instance
     * opened here is not closed, so the managed result stays readable.
     */
    fun getLocalSchedule(locationId: String, index: Int): LocalScheduleObject? =
            Realm.getDefaultInstance().where(LocalScheduleObject::class.java)
                    .equalTo("locationId", locationId)
                    .equalTo("index", index)
                    .findFirst()

    /**
     * Same lookup by location and name; if names repeat, only the first match is returned.
     */
    fun getScheduleByName(currentLocationId: String?, name: String?): LocalScheduleObject? =
            Realm.getDefaultInstance().where(LocalScheduleObject::class.java)
                    .equalTo("locationId", currentLocationId)
                    .equalTo("name", name)
                    .findFirst()

    /**
     * Returns the live RealmResults for the location as a MutableList, empty when nothing matches.
     */
    fun getlocationSchedules(locationId: String?): MutableList<LocalScheduleObject> =
            Realm.getDefaultInstance().where(LocalScheduleObject::class.java)
                .equalTo("locationId", locationId)
                .findAll()

    /**
     * build a tip listing the devices of the given cpu list that don't support schedule overrides.
     */
    fun getNotSupportOverridesTip(cpuList: RealmList<String>): String {
        val notSupportOverridesTip = StringBuffer()
        cpuList.forEach {
            // Null or empty CPU ids are skipped; each unsupported one adds its device name,
            // comma-separated after the first.
            if (!it.isNullOrEmpty()) {
                if (!DeviceObjectUtils.isCPUSupportScheduleOverrides(it)) {
                    if (notSupportOverridesTip.isEmpty()) {
                        notSupportOverridesTip.append(DeviceObjectUtils.getDeviceName(it))
                    } else {
                        notSupportOverridesTip.append(", ")
                                .append(DeviceObjectUtils.getDeviceName(it))
                    }
                }
            }
        }
        // Returns an empty string when every listed CPU supports overrides; otherwise a comma
        // means several names, e.g. "A, B", which picks the plural format, else the single-device
        // format is used.
        return if (notSupportOverridesTip.isNotEmpty()) {
            if (notSupportOverridesTip.contains(",")) {
                val string = BaseApplication.context.resources.getString(R.string.com_message_device_not_support_schedule_overrides_format)
                String.format(string, notSupportOverridesTip.toString())
            } else {
                val string = BaseApplication.context.resources.getString(R.string.com_message_one_device_not_support_schedule_overrides_format)
                String.format(string, notSupportOverridesTip.toString())
            }
        } else {
            ""
        }
    }

    fun comparatorForHoliday(): Comparator<ScheduleHolidayBean> {
        // Orders by start date "month/day", descending: for o1 "3/15" and o2 "12/1" the result is
        // 12 - 3 = 9, so "12/1" sorts first; unparsable months or days compare as equal.
        return Comparator { o1, o2 ->
            val month1 = o1.startDt.substringBefore("/").toIntOrNull()
            val month2 = o2.startDt.substringBefore("/").toIntOrNull()
            if (month1 != null && month2 != null) {
                if (month2 == month1) {
                    val day1 = o1.startDt.substringAfter("/").toIntOrNull()
                    val day2 = o2.startDt.substringAfter("/").toIntOrNull()
                    if (day2 != null && day1 != null) {
                        day2 - day1
                    } else {
                        0
                    }
                } else {
                    month2 - month1
                }
            } else {
                0
            }
        }
    }

    /**
     * Wrapper so Gson writes the overrides list under an "overrides" key instead of as a bare
     * array.
     */
    data class ScheduleHolidayOverrides(val overrides: List<ScheduleHolidayBean>)

}
