/*
 * Declares the asynchronous operations a device data source offers: account, location and brain
 * queries, and address-based reads, writes and controls for sensors, fixtures, groups, inputs,
 * automations, firmware updates, a smart socket and DMX modules. Every method uses the same
 * callback shape. The caller passes an RxJava Consumer for the result and one for the Throwable,
 * and gets a Disposable back. Results arrive as typed response beans, as raw Gson JsonObject, or
 * as a Boolean, Int, String or InputStream. The interface fixes neither transport nor threading,
 * and it requires no call order.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.CustomTypes
import com.zentetec.lightcn.common.data.bean.AllOTAStatusResponse
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.AutoControlResponse
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.data.bean.AutoModifyResponse
import com.zentetec.lightcn.common.data.bean.AutoReadResponse
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.lightcn.common.data.bean.CheckOTANeededResponse
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.DeleteUserResponse
import com.zentetec.lightcn.common.data.bean.DmxAddressesResponse
import com.zentetec.lightcn.common.data.bean.DmxCreateRequestBean
import com.zentetec.lightcn.common.data.bean.DmxCreateResponse
import com.zentetec.lightcn.common.data.bean.DmxModifyRequestBean
import com.zentetec.lightcn.common.data.bean.DmxModuleInfoResponse
import com.zentetec.lightcn.common.data.bean.DmxReadResponse
import com.zentetec.lightcn.common.data.bean.FixtureAddressesResponse
import com.zentetec.lightcn.common.data.bean.FixtureConfigureResponse
import com.zentetec.lightcn.common.data.bean.FixtureControlResponse
import com.zentetec.lightcn.common.data.bean.FixtureListReadResponse
import com.zentetec.lightcn.common.data.bean.FixtureModifyResponse
import com.zentetec.lightcn.common.data.bean.FixtureSearchResponse
import com.zentetec.lightcn.common.data.bean.GetAllFwVerResponse
import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.data.bean.GroupAddressesResponse
import com.zentetec.lightcn.common.data.bean.GroupControlResponse
import com.zentetec.lightcn.common.data.bean.GroupCreateResponse
import com.zentetec.lightcn.common.data.bean.GroupListReadResponse
import com.zentetec.lightcn.common.data.bean.GroupModifyResponse
import com.zentetec.lightcn.common.data.bean.InputListResponse
import com.zentetec.lightcn.common.data.bean.InputModifyResponse
import com.zentetec.lightcn.common.data.bean.LatestFWVerBean
import com.zentetec.lightcn.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.lightcn.common.data.bean.OTAResponse
import com.zentetec.lightcn.common.data.bean.OtaUpdateBean
import com.zentetec.lightcn.common.data.bean.SensorListResponse
import com.zentetec.lightcn.common.data.bean.SensorModifyResponse
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.data.bean.SensorSearchResponse
import com.zentetec.lightcn.common.data.bean.SmartSocketControlResponse
import com.zentetec.lightcn.common.data.bean.SmartSocketReadResponse
import com.zentetec.lightcn.common.data.bean.TriggerALLOTAResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.lightcn.common.realmObject.AutomationShadow

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.io.InputStream

/**
 * Implementations must also meet the BaseDataSource contract. The callback parameters use Kotlin's
 * in-projection, so a Consumer of a supertype, for example Consumer<Any> where Consumer<in
 * JsonObject> is declared, is accepted. The returned Disposable is the caller's handle; disposing
 * it is the standard RxJava way to stop receiving that call's callbacks.
 */
interface StrutDataSource : BaseDataSource {
    /**
     * This call takes no payload argument, so what gets uploaded is decided inside the
     * implementation. Success reports a bare Boolean rather than a response bean.
     */
    fun uploadFileToCloud(success: Consumer<in Boolean>, error: Consumer<in Throwable>): Disposable
    /**
     * The reply is an untyped JsonObject, so callers must read and check its fields themselves.
     */
    fun refreshThirdLoginToken(refreshToken: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable
    /**
     * The only key is the email string, and the answer is again a raw JsonObject rather than a
     * typed bean.
     */
    fun getMyBrainDevices(email: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable
    /**
     * Unlike getBrainInfo and getCPUInfoOnly, forceLocal has no default here, so every call must
     * pass it. The failure callback is named fail rather than error, which matters to callers that
     * pass arguments by name.
     */
    fun checkStrutLocalStatus(ip: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>, forceLocal: Boolean): Disposable
    /**
     * This call and getLocationDetail report typed beans from the lamdaFunction package, not the
     * JsonObject used by the calls above.
     */
    fun searchLocation(code: String, success: Consumer<in SearchLocationResponse>, error: Consumer<in Throwable>): Disposable
    fun getLocationDetail(clientId: String, success: Consumer<in GetLocationResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Takes the client id, a LocationBody and three strings; all but the client id may be null.
     */
    fun updateLocation(clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?, imageName: String?, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable

    /**
     * This call has no forceLocal flag, unlike the two brain queries below that take the same ip
     * and fail callback.
     */
    fun checkIpAddress(ip: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>): Disposable
    /**
     * forceLocal defaults to false, so callers may leave it out. Kotlin does not let an overriding
     * function declare its own defaults, so every implementation inherits this false.
     */
    fun getBrainInfo(ip: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>, forceLocal: Boolean = false): Disposable
    /**
     * It shares getBrainInfo's parameters, including the inherited forceLocal default of false.
     */
    fun getCPUInfoOnly(ip:String,success: Consumer<in JsonObject>, fail: Consumer<in Throwable>, forceLocal: Boolean = false): Disposable
    /**
     * Only the new name is passed, with no ip or address argument alongside it.
     */
    fun nameCpu(deviceName: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>): Disposable
    /**
     * Longitude and latitude are plain Doubles and timeZone a String or null. Nothing in this
     * signature checks their ranges.
     */
    fun sendLocationToBrain(longitude: Double, latitude: Double, timeZone: String?, success: Consumer<in BaseResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * A single Boolean is the only input, and the reply is an untyped JsonObject.
     */
    fun updateAlexaStatus(enable: Boolean, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable

    //****************************************** Sensor ******************************************//
    fun searchSensor(success: Consumer<in SensorSearchResponse>, error: Consumer<in Throwable>): Disposable
    fun readSensor(sensorAddress: Int, success: Consumer<in SensorReadResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * This is the free-form variant, taking the changes as a JsonObject. The three typed setters
     * below report the same SensorModifyResponse, so one consumer type serves all four.
     */
    fun modifySensor(sensorAddress: Int, paramsJsonObj: JsonObject, success: Consumer<in SensorModifyResponse>, error: Consumer<in Throwable>): Disposable
    fun getSensorList(success: Consumer<in SensorListResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * DeleteResponse is shared with the fixture, group, input and automation deletes. The DMX
     * delete reports BaseResponse instead.
     */
    fun deleteSensor(sensorAddress: Int, success: Consumer<in DeleteResponse>, error: Consumer<in Throwable>): Disposable
    fun modifySensorName(sensorAddress: Int, sensorName: String, success: Consumer<in SensorModifyResponse>, error: Consumer<in Throwable>): Disposable
    fun modifySensorVacancyTime(sensorAddress: Int, vacancyTime: Int, success: Consumer<in SensorModifyResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Sensitivity and range are separate plain Ints, and the signature puts no bound on either.
     */
    fun modifySensorSensitivity(sensorAddress: Int, sensitivity: Int, range: Int, success: Consumer<in SensorModifyResponse>, error: Consumer<in Throwable>): Disposable

    //****************************************** Fixture ******************************************//
    fun searchFixture(action: Int, success: Consumer<in FixtureSearchResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Several fixtures are read in one request from the addresses list. The List type admits an
     * empty list, and the signature does not reject one.
     */
    fun readFixtures(action: Int, addresses: List<Int>, success: Consumer<in FixtureListReadResponse>, error: Consumer<in Throwable>): Disposable
    fun modifyFixture(action: Int, address: Int, name: String, success: Consumer<in FixtureModifyResponse>, error: Consumer<in Throwable>): Disposable
    fun deleteFixture(action: Int, address: Int, success: Consumer<in DeleteResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Only action is needed, and the result is a FixtureAddressesResponse rather than the
     * FixtureListReadResponse of readFixtures.
     */
    fun getFixtureList(action: Int, success: Consumer<in FixtureAddressesResponse>, error: Consumer<in Throwable>): Disposable
    fun controlFixtureLevel(action: Int, address: Int, level: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlFixtureFindMe(action: Int, address: Int, findme: Boolean, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlRGBStatus(action: Int, address: Int, status: Boolean, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Although it sits among the fixture calls, this one reports GroupControlResponse, matching
     * the group controls.
     */
    fun controlRGBGroupStatus(action: Int, address: Int, status: Boolean, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The level travels with the colour temperature, so a caller that changes only the temperature
     * must still supply a level.
     */
    fun controlFixtureColdColorTemp(action: Int, address: Int, coldColorTemp: Int, level: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The three channels are plain Ints, and the signature sets no range for them.
     */
    fun controlFixtureRGB(action: Int, address: Int, red: Int, green: Int, blue: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable

    /**
     * This is the generic control, taking the state as a free-form JsonObject. It reports the same
     * FixtureControlResponse as the typed controls around it.
     */
    fun controlFixture(action: Int, address: Int, stateObj: JsonObject, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Level and on/off status go together in one request.
     */
    fun controlFixtureStatus(action: Int, address: Int, level: Int, status: Boolean, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlFixtureZoom(action: Int, address: Int, zoom: Int, level: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The axis parameter carries the CustomTypes.AxisType annotation but is an ordinary Int at
     * runtime. Degree and the two circle times are unbounded Ints.
     */
    fun controlFixtureAxis(action: Int, address: Int, @CustomTypes.AxisType axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Only action and address are needed to stop axis movement.
     */
    fun controlFixtureAxisStop(action: Int, address: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlFixturePreset(action: Int, address: Int, preset: Int, success: Consumer<in FixtureControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * This call and configureFixturePreset report FixtureConfigureResponse. controlFixturePreset
     * reports FixtureControlResponse, so the two preset calls need different consumer types.
     */
    fun configureFixture(action: Int, address: Int, dimmingCurve: Int, onRate: Int, offRate: Int, success: Consumer<in FixtureConfigureResponse>, error: Consumer<in Throwable>): Disposable
    fun configureFixturePreset(action: Int, address: Int, setPreset: Int, success: Consumer<in FixtureConfigureResponse>, error: Consumer<in Throwable>): Disposable

    /**
     * These group controls name the target parameter address, while the group calls further down
     * name it groupAddress, so named-argument calls must match each spelling.
     */
    fun controlGroupZoom(action: Int, address: Int, zoom: Int, level: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlGroupAxis(action: Int, address: Int, @CustomTypes.AxisType axis: Int, degree: Int, upDownCircleTime: Int, leftRightCircleTime: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlGroupAxisStop(action: Int, address: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlGroupPreset(action: Int, address: Int, preset: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlGroupRGB(action: Int, address: Int, red: Int, green: Int, blue: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * It accepts the GetLatestFwResponse type that strutGetLatestFirmware delivers, so that result
     * can be passed straight in. Success reports an Int.
     */
    fun checkAllFwAndDownload(getLatestFwResponse: GetLatestFwResponse, success: Consumer<in Int>, error: Consumer<in Throwable>): Disposable
    /**
     * This is one of the few calls whose success value is a plain String.
     */
    fun getGoogleAppVer(success: Consumer<in String>, error: Consumer<in Throwable>): Disposable
    //****************************************** Group ******************************************//
    fun readGroup(action: Int, groupListAddress: List<Int>, success: Consumer<in GroupListReadResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * No address is passed because the group is being created. isFavorite is required here, and
     * bgName may be null.
     */
    fun createGroup(action: Int, groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?, success: Consumer<in GroupCreateResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * isFavorite is nullable here but not in createGroup, so every implementation must handle a
     * null value. bgName may be null too, as in createGroup; the other fields must be supplied.
     */
    fun modifyGroup(action: Int, groupAddress: Int, groupName: String, fixturesList: List<Int>, isFavorite: Boolean?, bgName: String?, success: Consumer<in GroupModifyResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Only action is needed, and the result is a GroupAddressesResponse.
     */
    fun getGroupList(action: Int, success: Consumer<in GroupAddressesResponse>, error: Consumer<in Throwable>): Disposable
    fun deleteGroup(action: Int, groupAddress: Int, success: Consumer<in DeleteResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The groupAddress parameters from here to controlGroup identify the group. Each of these
     * calls reports GroupControlResponse.
     */
    fun controlGroupLevel(action: Int, groupAddress: Int, level: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    fun controlGroupStatus(action: Int, groupAddress: Int, level: Int, status: Boolean, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * As with the fixture form, a level must accompany the colour temperature.
     */
    fun controlGroupColdColorTemp(action: Int, groupAddress: Int, coldColorTemp: Int, level: Int, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable

    /**
     * This is the generic group control: a free-form JsonObject state sent for one group.
     */
    fun controlGroup(action: Int, groupAddress: Int, stateObj: JsonObject, success: Consumer<in GroupControlResponse>, error: Consumer<in Throwable>): Disposable
    //****************************************** Input ******************************************//
    fun getInputList(action: Int, success: Consumer<in InputListResponse>, error: Consumer<in Throwable>): Disposable
    fun deleteInput(action: Int, input: Int, success: Consumer<in DeleteResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The input is tied to a target given as an addressType Int plus an address Int.
     */
    fun bindInput(action: Int, input: Int, addressType: Int, address: Int, success: Consumer<in InputModifyResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The free-form configObj here and the typed min, max and step setters below all report
     * InputModifyResponse. Nothing in these signatures ties minLevel to maxLevel.
     */
    fun modifyInput(action: Int, input: Int, configObj: JsonObject, success: Consumer<in InputModifyResponse>, error: Consumer<in Throwable>): Disposable
    fun setInputMinLevel(action: Int, input: Int, minLevel: Int, success: Consumer<in InputModifyResponse>, error: Consumer<in Throwable>): Disposable
    fun setInputMaxLevel(action: Int, input: Int, maxLevel: Int, success: Consumer<in InputModifyResponse>, error: Consumer<in Throwable>): Disposable
    fun setInputIncrStep(action: Int, input: Int, step: Int, success: Consumer<in InputModifyResponse>, error: Consumer<in Throwable>): Disposable
    //***************************************** RealmObj **************************************** //
    fun createStandAutomation(action: Int, name: String, type: Int, fixtureStateList: List<AutomationShadow>?, groupStateList: List<AutomationShadow>?, isFavorite: Boolean, bgName: String, success: Consumer<in AutoCreateResponse?>, error: Consumer<in Throwable>): Disposable
    /**
     * The automation is picked by addr. Here type is nullable, while createStandAutomation
     * requires it.
     */
    fun modifyStandAutomation(action: Int, addr: Int, name: String, type: Int?, fixtureStateList: List<AutomationShadow>?, groupStateList: List<AutomationShadow>?, isFavorite: Boolean, bgName: String, success: Consumer<in AutoModifyResponse>, error: Consumer<in Throwable>): Disposable

    /**
     * The nullable lists group AutomationShadow states by condition: base, occupied, unoccupied
     * and disabled, each for fixtures and for groups. The light sensor, daylight group and the
     * target level bounds are optional Ints. bgName is required.
     */
    fun createAutomation(action: Int, name: String, type: Int, enabled: Boolean, fixtureStateList: List<AutomationShadow>?, groupStateList: List<AutomationShadow>?, occSensors: List<Int>?,
                         fixtWhenOcc: List<AutomationShadow>?, grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?, grpWhenUnocc: List<AutomationShadow>?,
                         fixtWhenDisabled: List<AutomationShadow>?, grpWhenDisabled: List<AutomationShadow>?, lightSensor: Int?,
                         daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String,
                         success: Consumer<in AutoCreateResponse>, error: Consumer<in Throwable>): Disposable

    /**
     * This call mirrors createAutomation with three differences: it adds addr, type may be null,
     * and occSensors may not be null. A caller with no occupancy sensors must therefore pass a
     * list, for example an empty one, rather than null.
     */
    fun modifyAutomation(action: Int, addr: Int, name: String, type: Int?, enabled: Boolean, fixtureStateList: List<AutomationShadow>?, groupStateList: List<AutomationShadow>?,
                         occSensors: List<Int>, fixtWhenOcc: List<AutomationShadow>?, grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?,
                         grpWhenUnocc: List<AutomationShadow>?, fixtWhenDisabled: List<AutomationShadow>?, grpWhenDisabled: List<AutomationShadow>?, lightSensor: Int?,
                         daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String,
                         success: Consumer<in AutoModifyResponse>, error: Consumer<in Throwable>): Disposable

    /**
     * DeleteResponse is the same type returned by the other device deletes.
     */
    fun deleteAutomation(action: Int, addr: Int, success: Consumer<in DeleteResponse>, error: Consumer<in Throwable>): Disposable
    fun getAutomationList(action: Int, success: Consumer<in AutoAddressesResponse>, error: Consumer<in Throwable>): Disposable
    fun readAutomation(action: Int, addr: Int, success: Consumer<in AutoReadResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Enabling or disabling reports AutoModifyResponse, the same type as modifyAutomation, so one
     * consumer fits both.
     */
    fun enableAutomation(action: Int, addr: Int, enabled: Boolean, success: Consumer<in AutoModifyResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Only action and addr are needed to trigger the automation, and the result is an
     * AutoControlResponse.
     */
    fun controlAutomation(action: Int, addr: Int, success: Consumer<in AutoControlResponse>, error: Consumer<in Throwable>): Disposable
    //********************************************* OTA ***************************************//
    fun getAllFwVersion(action: Int, success: Consumer<in GetAllFwVerResponse>, error: Consumer<in Throwable>): Disposable
    fun getAllOTAStatus(action: Int, success: Consumer<in AllOTAStatusResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Both lists hold OtaUpdateBean, so the split into two lists, not the element type, decides
     * which firmware set an entry belongs to.
     */
    fun triggerALLFwOTA(action: Int, otaUpdate: List<OtaUpdateBean>, otaUpdateNewMCU: List<OtaUpdateBean>, success: Consumer<in TriggerALLOTAResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * Success delivers an InputStream to the caller, and nothing in the signature says who closes
     * it. downloadCSFwFile has the same shape.
     */
    fun downloadFwFile(fwVersion: String, url: String, success: Consumer<in InputStream>, error: Consumer<in Throwable>): Disposable
    /**
     * The two upload calls differ in their extra argument: this one takes a targetVersion String,
     * and uploadFwFileWithAddress takes an Int address. Both report OTAResponse.
     */
    fun uploadFwFile(url: String, moduleHeader: String, fwFile: File, targetVersion: String, success: Consumer<in OTAResponse>, error: Consumer<in Throwable>): Disposable
    fun uploadFwFileWithAddress(url: String, moduleHeader: String, address: Int, fwFile: File, success: Consumer<in OTAResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The headers are split by type: module and version are Strings and subTypeHeader is an Int.
     */
    fun prepareAllFw(moduleHeader: String, subTypeHeader: Int, versionHeader: String, fwFile: File, success: Consumer<in OTAResponse>, error: Consumer<in Throwable>):Disposable
    /**
     * The two version lists use different bean types, LatestFWVerBean and LatestNewMCUFWVerBean,
     * so entries cannot be mixed between them.
     */
    fun checkOTANeeded(action: Int,
                               latestFWVersion: List<LatestFWVerBean>,
                               latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>, success: Consumer<in CheckOTANeededResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * This call takes no inputs. Its result type is the one checkAllFwAndDownload consumes.
     */
    fun strutGetLatestFirmware(success: Consumer<in GetLatestFwResponse>, error: Consumer<in Throwable>): Disposable
    //******************************************* Smart Socket ********************************* //
    fun controlSmartSocket(action: Int, status: Boolean, success: Consumer<in SmartSocketControlResponse>, error: Consumer<in Throwable>): Disposable
    fun readSmartSocket(success: Consumer<in SmartSocketReadResponse>, error: Consumer<in Throwable>): Disposable
    //******************************************* DMX Brick ******************************** //
    fun createDmx(createDmxRequest: DmxCreateRequestBean, success: Consumer<in DmxCreateResponse>, error: Consumer<in Throwable>):Disposable
    fun getDmxList(success: Consumer<in DmxAddressesResponse>, error: Consumer<in Throwable>): Disposable
    fun readDmx(address: Int, success: Consumer<in DmxReadResponse>, error: Consumer<in Throwable>): Disposable
    fun deleteDmx(address: Int, success: Consumer<in BaseResponse>, error: Consumer<in Throwable>): Disposable
    fun modifyDmx(dmxModifyRequestBean: DmxModifyRequestBean, success: Consumer<in BaseResponse>, error: Consumer<in Throwable>):Disposable
    /**
     * The module calls pick a DMX entry by Int; configDmxModule names it dmxAddr.
     */
    fun getDmxModuleInfo(address: Int, success: Consumer<in DmxModuleInfoResponse>, error: Consumer<in Throwable>): Disposable
    fun configDmxModule(dmxAddr: Int, enable: Boolean, success: Consumer<in BaseResponse>, error: Consumer<in Throwable>): Disposable

    fun downloadCSFwFile(fwVersion: String, url: String, success: Consumer<in InputStream>, error: Consumer<in Throwable>): Disposable
    /**
     * Only action is needed, and the result is a CheckIsOTARunningResponse.
     */
    fun checkOTAIsRunning(action: Int, success: Consumer<in CheckIsOTARunningResponse>, error: Consumer<in Throwable>): Disposable
    /**
     * The target is given by address, and the reply is a raw JsonObject.
     */
    fun factoryReset(address: Int, success: Consumer<in JsonObject>, error: Consumer<in Throwable>):Disposable
    /**
     * The user is keyed by email, as in getMyBrainDevices, and the failure callback is named fail.
     */
    fun requestToDeleteUser(email: String, success: Consumer<in DeleteUserResponse>, fail: Consumer<in Throwable>):Disposable
}
