/*
 * Implements CStrutDataSource for schedules, remote devices and the brain's time zone. Each public
 * method builds a JsonObject, passes it to log, then hands it to a RequestRouter flow along with a
 * handler object that owns the reply. Schedule requests use action 0 create, 1 modify, 2 delete, 3
 * read and 5 list. Remote requests use 2 delete, 3 read, 5 list and 7 pairing, while a remote
 * modify takes its whole body from the request object. The gson field serves both request building
 * and the handlers that are given it.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.BleDeviceListResponse
import com.zentetec.light.common.data.bean.BleDeviceModifyRequest
import com.zentetec.light.common.data.bean.BleDeviceReadResponse
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.ScheduleCreateRequest
import com.zentetec.light.common.data.bean.ScheduleCreateResponse
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleModifyResponse
import com.zentetec.light.common.data.bean.ScheduleReadRequest
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope

/**
 * Builds each request and sends it through RequestRouter ("schedules", "device" or "remote"); the
 * reply flow goes to the matching handler, which parses it, updates the local schedules and calls
 * success or error on the main thread.
 */
class CStrutDataRepository : CStrutDataSource {

    /**
     * Builds the request bodies here and is passed to the handlers that parse replies, so both
     * sides use the same default Gson settings.
     */
    private val gson = Gson()

    override fun getScheduleList(
        scope: CoroutineScope?,
        success: Consumer<in ScheduleListResponse>,
        error: Consumer<in Throwable>
    ) {
        // A list request carries only the action, with no addresses.
        val json = JsonObject().apply { addProperty("action", 5) }
        log("getScheduleList: request json=$json")
        RequestRouter.getScheduleFlow(json, callback = ScheduleListLauncher(scope, error, success))
    }

    override fun readSchedule(
        scope: CoroutineScope?,
        scheduleReadRequest: ScheduleReadRequest,
        success: Consumer<in ScheduleReadResponse>,
        error: Consumer<in Throwable>
    ) {
        // addProperty replaces the action member the request already serializes, so the body holds
        // a single action. addrs is null until set, and default Gson leaves null fields out, so an
        // unset list sends no addrs key.
        val json = gson.toJsonTree(scheduleReadRequest).asJsonObject.apply { addProperty("action", 3) }
        log("readSchedule: request json=$json")
        RequestRouter.getScheduleFlow(json, callback = ReadScheduleFlowHandler(scope, gson, error, success))
    }

    override fun sendTimeZoneToBrain(
        scope: CoroutineScope?,
        timeZone: String,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ) {
        // The time zone goes to the device flow, not the schedule flow, and its body carries no
        // action.
        val json = JsonObject().apply { addProperty("timeZone", timeZone) }
        log("sendTimeZoneToBrain: request json=$json")
        RequestRouter.getDeviceFlow(json, callback = SendTimeZoneToBrainHandler(scope, error, success))
    }

    override fun createSchedule(
        scope: CoroutineScope?,
        scheduleCreateRequest: ScheduleCreateRequest,
        success: Consumer<in ScheduleCreateResponse>,
        error: Consumer<in Throwable>
    ) {
        // The original request object also goes to the handler, along with the reply.
        val json = gson.toJsonTree(scheduleCreateRequest).asJsonObject.apply { addProperty("action", 0) }
        log("createSchedule: request json=$json")
        RequestRouter.getScheduleFlow(
            json, callback = CreateScheduleFlowHandler(scope, gson, scheduleCreateRequest, error, success)
        )
    }

    override fun modifySchedule(
        scope: CoroutineScope?,
        scheduleModifyRequest: ScheduleModifyRequest,
        success: Consumer<in ScheduleModifyResponse>,
        error: Consumer<in Throwable>
    ) {
        // Forcing action to 1 matters for a ScheduleModifyRequest taken from a list or read reply,
        // whose action field stays 0. Without it the body would carry 0, the create code. Null
        // fields such as an unset name are left out of the body.
        val json = gson.toJsonTree(scheduleModifyRequest).asJsonObject.apply { addProperty("action", 1) }
        log("modifySchedule: request json=$json")
        RequestRouter.getScheduleFlow(json, callback = ModifyScheduleHandler(scope, scheduleModifyRequest, error, success))
    }

    override fun deleteSchedule(
        scope: CoroutineScope?,
        scheduleAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ) {
        val json = JsonObject().apply {
            addProperty("action", 2)
            // A schedule is addressed by a single number, unlike the string arrays of the remote
            // requests.
            addProperty("addr", scheduleAddress)
        }
        log("deleteSchedule: request json=$json")
        // The handler gets the deleted address, so it knows which stored schedule the reply
        // concerns.
        RequestRouter.getScheduleFlow(json, callback = DeleteScheduleHandler(scope, scheduleAddress, error, success))
    }

    override fun listBleDevice(
        scope: CoroutineScope?,
        success: Consumer<in BleDeviceListResponse>,
        error: Consumer<in Throwable>
    ) {
        val json = JsonObject().apply { addProperty("action", 5) }
        log("listBleDevice: request json=$json")
        RequestRouter.getRemoteFlow(json, callback = BleDeviceListLauncher(scope, error, success))
    }

    override fun readBleDevice(
        scope: CoroutineScope?,
        addresses: List<String>,
        success: Consumer<in BleDeviceReadResponse>,
        error: Consumer<in Throwable>
    ) {
        val json = JsonObject().apply {
            addProperty("action", 3)
            // Remote devices are addressed by strings in a JSON array; an empty list sends [].
            add("addr", toJsonArray(addresses))
        }
        log("readBleDevice: request json=$json")
        RequestRouter.getRemoteFlow(json, callback = ReadBleDeviceHandler(scope, error, success))
    }

    override fun modifyBleDevice(
        scope: CoroutineScope?,
        modifyRequest: BleDeviceModifyRequest,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ) {
        // No action is added here, so the body holds only what BleDeviceModifyRequest serializes
        // to.
        val json = gson.toJsonTree(modifyRequest).asJsonObject
        log("modifyBleDevice: request json=$json")
        RequestRouter.getRemoteFlow(json, callback = BleModifyFlowHandler(scope, gson, error, success))
    }

    override fun deleteBleDevice(
        scope: CoroutineScope?,
        macList: List<String>,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ) {
        val json = JsonObject().apply {
            addProperty("action", 2)
            add("addr", toJsonArray(macList))
        }
        log("deleteBleDevice: request json=$json")
        RequestRouter.getRemoteFlow(json, callback = DeleteBleDeviceFlowHandler(scope, error, success))
    }

    override fun setBleDevicePairing(
        scope: CoroutineScope?,
        enable: Boolean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ) {
        // Pairing is the "learn" action (7), as for sensors.
        val json = JsonObject().apply {
            addProperty("action", 7)
            addProperty("enabled", enable)
        }
        log("setBleDevicePairing: request json=$json")
        RequestRouter.getRemoteFlow(json, callback = SetBleDevicePairingHandler(scope, error, success))
    }

    /**
     * Copies each string into a new JsonArray in list order, keeping duplicates.
     */
    private fun toJsonArray(list: List<String>): JsonArray {
        val array = JsonArray()
        for (item in list) {
            array.add(item)
        }
        return array
    }

    private fun log(message: String) {
        // Each message goes first to the debug log, then to the cloud log file.
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)
    }
}
