/*
 * Declares the callback-style operations of a data source that extends BaseDataSource. Every
 * method takes a success Consumer and a failure Consumer as its last two parameters, and results
 * reach the caller only through those, never through a return value. Methods returning Disposable?
 * hand back a subscription the caller can dispose to drop pending callbacks, and they may return
 * null, so a caller must check before disposing. Methods returning nothing give no such handle.
 * Targets are addressed by brand, by one or more clientId strings, by an ip string, or by group
 * and favorite ids.
 */
package com.zentetec.light.mffan.source

import android.graphics.Bitmap

import com.google.gson.JsonObject
import com.zentetec.light.common.data.fanBean.ConfigReadResponse
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.data.fanBean.GetSharedDevicesResponse
import com.zentetec.light.common.data.fanBean.MFFAQsResponse
import com.zentetec.light.common.data.fanBean.MFGetLatestFWResponse
import com.zentetec.light.common.data.fanBean.RemoteCtrlBean
import com.zentetec.light.common.data.fanBean.ShareDevicesResponse
import com.zentetec.light.common.data.source.BaseDataSource
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import com.zentetec.light.mffan.bean.MFUpdateFanResponse

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * An implementation must match each signature below, including which Consumer parameters are
 * nullable. success and fail are non-null in some methods, such as getDevices, getGroups and
 * getSchedules, and nullable in most others.
 */
interface MFDataSource : BaseDataSource {
    /**
     * Both consumers are non-null here, so a Kotlin caller cannot pass null for either callback,
     * and the brand Int is the only selector.
     */
    fun getDevices(
        brand: Int,
        success: Consumer<GetMFFanDevicesResponse>,
        fail: Consumer<Throwable>
    ): Disposable?

    fun getGroups(
        brand: Int,
        success: Consumer<JSONObject>,
        fail: Consumer<Throwable>
    ): Disposable?

    fun requestToGetSharedDevices(
        success: Consumer<GetSharedDevicesResponse>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun requestToGetOnlineStatus(
        clientIds: List<String>,
        success: Consumer<JsonObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun getShadowCloud(
        clientId: String,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun editFanName(
        clientId: String,
        name: String,
        success: Consumer<MFUpdateFanResponse>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    @Throws(JSONException::class)
    fun factoryReset(
        clientId: String,
        success: Consumer<Boolean>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun requestToRemoveShareUser(
        removeDeices: ArrayList<HashMap<String, String>>,
        success: Consumer<Boolean>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun requestToEditShareDevicesToUser(
        recipientEmail: String,
        recipientName: String,
        sharedevices: ArrayList<String>,
        removeDeices: ArrayList<HashMap<String, String>>,
        success: Consumer<Boolean>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun requestToActivateDeviceWithCode(
        brand: Int,
        code: String,
        success: Consumer<GetMFFanDevicesResponse>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun requestToShareDevicesToUser(
        recipientEmail: String,
        recipientName: String,
        devices: ArrayList<String>,
        success: Consumer<ShareDevicesResponse>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun requestToCreateGroup(
        groupName: String,
        devices: HashMap<String, String>,
        bgName: String?,
        success: Consumer<MFAddDevicesToGroupResponse>,
        fail: Consumer<Throwable>
    ): Disposable?

    fun requestToUpdateGroupInfo(
        newName: String,
        groupId: String,
        devicesForAdd: HashMap<String, String>,
        devicesForDelete: ArrayList<String>,
        imageType: String?,
        bitmap: Bitmap?,
        objectKey: String?,
        bgName: String?,
        success: Consumer<in Any>,
        error: Consumer<in Throwable>
    ): Disposable?

    fun requestToDeleteGroup(
        groupId: String,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    ): Disposable?


    fun getFanUtilitiesFwsAndDownload(
        success: Consumer<in Int>,
        fail: Consumer<in Throwable>
    ): Disposable?

    fun updateUtilityShadowLocal(
        ip: String,
        obj: JSONObject,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun sendUVCAutoOffValue(
        clientId: String,
        autoOffEnable: Boolean,
        value: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Takes no value beyond clientId, unlike sendUVCAutoOffValue, and reports a FanDeviceObject on
     * success.
     */
    @Throws(JSONException::class)
    fun resetUVCHour(
        clientId: String,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * The in-projected Consumer<in Int> lets a caller pass a broader consumer for the Int result,
     * for example a Consumer<Number> or Consumer<Any>. The Throwable side works the same way.
     */
    fun checkAllMFFwAndDownload(
        success: Consumer<in Int>,
        error: Consumer<in Throwable>
    ): Disposable?

    fun getMFFAQList(
        brand: Int,
        success: Consumer<MFFAQsResponse>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun updateFavorite(
        favId: String?,
        locationId: String,
        favName: String,
        favType: String,
        favMember: String,
        favSubMember: String?,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable?

    fun deleteFavorite(
        favId: String,
        locationId: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable?


    fun checkFanHealth(
        ip: String,
        success: Consumer<ConfigReadResponse>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Needs both the ip and the clientId, whereas getShadowCloud takes only clientId; both deliver
     * a FanDeviceObject.
     */
    fun getShadowLocal(
        ip: String,
        clientId: String,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun getShadowLocalAfterFactoryReset(
        ip: String,
        clientId: String,
        success: Consumer<Boolean>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    @Throws(JSONException::class)
    fun setFanSpeed(
        clientId: String,
        fanSpeed: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * This and the neighbouring single-device setters each take one clientId and one value, either
     * a Boolean status or an Int level, and report a FanDeviceObject. The signature puts no range
     * on the Int.
     */
    @Throws(JSONException::class)
    fun setUpLightStatus(
        clientId: String,
        status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setUpLightLevel(
        clientId: String,
        level: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setDownLightStatus(
        clientId: String,
        status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setDownLightLevel(
        clientId: String,
        level: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Takes one Int level with no up or down side, unlike setUpLightLevel and setDownLightLevel.
     */
    @Throws(JSONException::class)
    fun setBrightness(
        clientId: String,
        level: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Direction is a single Boolean, isForward, so this signature allows only two states.
     */
    @Throws(JSONException::class)
    fun setFanDirection(
        clientId: String,
        isForward: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Group commands take a List of clientIds and report a String on success instead of a
     * FanDeviceObject, so the caller gets no per-device object back. The type does not rule out an
     * empty list.
     */
    @Throws(JSONException::class)
    fun turnGroupFanOnOff(
        clientIds: List<String>,
        status: Boolean,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Single-device counterpart of turnGroupFanOnOff, reporting a FanDeviceObject instead of a
     * String.
     */
    @Throws(JSONException::class)
    fun turnFanOnOff(
        clientId: String, status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun turnGroupLightOnOff(
        clientIds: List<String>,
        status: Boolean,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun turnLightOnOff(
        clientId: String, status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setGroupFanSpeed(
        clientIds: List<String>,
        fanSpeed: Int,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setGroupBrightness(
        clientIds: List<String>,
        level: Int,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setGroupFanDirection(
        clientIds: List<String>,
        isForward: Boolean,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Takes separate fanTime and lightTime values, the same pair setSleepTimer takes for one
     * device.
     */
    @Throws(JSONException::class)
    fun setGroupSleepTimer(
        clientIds: List<String>,
        fanTime: Int,
        lightTime: Int,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Has the same parameter shape as turnGroupFanOnOff and turnGroupLightOnOff, so only the
     * method name distinguishes the three at a call site.
     */
    @Throws(JSONException::class)
    fun turnGroupOnOff(
        clientIds: List<String>,
        status: Boolean,
        success: Consumer<String>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Ip-addressed calls like this one take no clientId and report a raw JSONObject rather than a
     * FanDeviceObject.
     */
    fun checkFanShadowLocal(
        ip: String,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    @Throws(JSONException::class)
    fun rebootFan(
        ip: String,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Returns Disposable?, whereas rebootFan just above, also addressed by ip, returns nothing.
     */
    fun sendControl4NotifyCommand(
        ip: String,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun sendTimeZoneCommand(
        ip: String,
        timeZone: String,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    @Throws(JSONException::class)
    fun getRemoteList(
        ip: String,
        success: Consumer<List<RemoteCtrlBean>>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun sendRFPairingCommand(
        ip: String,
        isCommandOn: Boolean,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun queryDynamicShadowForRFPair(
        ip: String,
        success: Consumer<JSONObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    @Throws(JSONException::class)
    fun changeAdaptiveLearning(
        clientId: String,
        adaptiveLearning: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Success receives a List<String> for the given clientIds. The type does not say how its
     * entries line up with the ids passed in.
     */
    fun getSchedules(
        clientIds: List<String>,
        success: Consumer<List<String>>,
        fail: Consumer<Throwable>
    ): Disposable?

    fun updateScheduleForNewApi(
        clientId: String,
        encodedSchedule: String,
        success: Consumer<HashMap<String, String>>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    @Throws(JSONException::class)
    fun setSleepTimer(
        clientId: String,
        fanTime: Int,
        lightTime: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setUpColorTemp(
        clientId: String,
        colorTemp: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setDownColorTemp(
        clientId: String,
        colorTemp: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setAwayMode(
        clientId: String,
        status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * setBreeze carries an Int, while setBreezeMode carries a Boolean status, so swapping the two
     * at a call site is a type error.
     */
    @Throws(JSONException::class)
    fun setBreeze(
        clientId: String,
        breeze: Int,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setBreezeMode(
        clientId: String,
        status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    @Throws(JSONException::class)
    fun setAllStatus(
        clientId: String,
        status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * turnOnOff, turnFanOnOff and turnLightOnOff share one signature, so calling the wrong one
     * still compiles.
     */
    @Throws(JSONException::class)
    fun turnOnOff(
        clientId: String, status: Boolean,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    )

    /**
     * Addressed by clientId and reporting an MFGetLatestFWResponse. uploadMFFWFile, by contrast,
     * takes a target URL and a File and reports an Int.
     */
    fun updateMFFwInCloud(
        clientId: String,
        success: Consumer<MFGetLatestFWResponse>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun updateShadowForOldApi(
        clientId: String,
        updates: JSONObject,
        success: Consumer<FanDeviceObject>?,
        fail: Consumer<Throwable>?
    ): Disposable?

    fun getDevicesAndGroupsWithDevicesToSave(
        brand: Int,
        success: Consumer<Boolean>,
        fail: Consumer<Throwable>
    ): Disposable?

    fun uploadMFFWFile(
        targetUrl: String,
        fwFile: File,
        success: Consumer<in Int>,
        error: Consumer<in Throwable>
    ): Disposable?

    fun startFactoryResetSearchDevices(
        brand: Int,
        clientId: String,
        success: Consumer<JsonObject>,
        fail: Consumer<Throwable>
    ): Disposable?
}
