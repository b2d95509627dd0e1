package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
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
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine data source: schedules and Bluetooth remotes of the current controller, routed
 * like the Rx requests (local HTTP or MQTT). Each reply is collected in the given scope on the
 * main thread and handed to success or error; a null scope sends nothing back.
 */
interface CStrutDataSource : BaseDataSource {

    fun getScheduleList(
        scope: CoroutineScope?,
        success: Consumer<in ScheduleListResponse>,
        error: Consumer<in Throwable>
    )

    fun readSchedule(
        scope: CoroutineScope?,
        scheduleReadRequest: ScheduleReadRequest,
        success: Consumer<in ScheduleReadResponse>,
        error: Consumer<in Throwable>
    )

    /** The reply carries the controller's time zone and UTC offset as "TimeZone" and "UTCOffset". */
    fun sendTimeZoneToBrain(
        scope: CoroutineScope?,
        timeZone: String,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    )

    fun createSchedule(
        scope: CoroutineScope?,
        scheduleCreateRequest: ScheduleCreateRequest,
        success: Consumer<in ScheduleCreateResponse>,
        error: Consumer<in Throwable>
    )

    fun modifySchedule(
        scope: CoroutineScope?,
        scheduleModifyRequest: ScheduleModifyRequest,
        success: Consumer<in ScheduleModifyResponse>,
        error: Consumer<in Throwable>
    )

    fun deleteSchedule(
        scope: CoroutineScope?,
        scheduleAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    )

    fun listBleDevice(
        scope: CoroutineScope?,
        success: Consumer<in BleDeviceListResponse>,
        error: Consumer<in Throwable>
    )

    /** addresses are the remotes' addresses from listBleDevice. */
    fun readBleDevice(
        scope: CoroutineScope?,
        addresses: List<String>,
        success: Consumer<in BleDeviceReadResponse>,
        error: Consumer<in Throwable>
    )

    fun modifyBleDevice(
        scope: CoroutineScope?,
        modifyRequest: BleDeviceModifyRequest,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    )

    fun deleteBleDevice(
        scope: CoroutineScope?,
        macList: List<String>,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    )

    /** Opens (true) or closes (false) the controller's pairing window for new remotes. */
    fun setBleDevicePairing(
        scope: CoroutineScope?,
        enable: Boolean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    )
}
