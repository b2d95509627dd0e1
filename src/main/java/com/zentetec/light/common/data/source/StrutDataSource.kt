/*
 * Declares the asynchronous calls of this data source on top of BaseDataSource, covering
 * automations, fixtures, groups, sensors, DMX, inputs, smart socket, location, account and
 * firmware OTA. Each method takes its request values, a success consumer and an error or fail
 * consumer of Throwable, and returns an RxJava Disposable; disposing it stops the pending result
 * from being delivered. Consumers are declared contravariant (in T), so a Consumer of a supertype
 * such as Any can be passed. Firmware calls chain by type: strutGetLatestFirmware yields the
 * GetLatestFwResponse that checkAllFwAndDownload takes.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.light.common.data.bean.CheckOTANeededResponse
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.DeleteUserResponse
import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxCreateResponse
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse
import com.zentetec.light.common.data.bean.DmxReadResponse
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.data.bean.FixtureConfigureResponse
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.FixtureModifyResponse
import com.zentetec.light.common.data.bean.FixtureSearchResponse
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupControlResponse
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.data.bean.GroupModifyResponse
import com.zentetec.light.common.data.bean.InputListResponse
import com.zentetec.light.common.data.bean.InputModifyResponse
import com.zentetec.light.common.data.bean.LatestFWVerBean
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.data.bean.OtaUpdateBean
import com.zentetec.light.common.data.bean.SensorListResponse
import com.zentetec.light.common.data.bean.SensorModifyResponse
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.data.bean.SensorSearchResponse
import com.zentetec.light.common.data.bean.SmartSocketControlResponse
import com.zentetec.light.common.data.bean.SmartSocketReadResponse
import com.zentetec.light.common.data.bean.TriggerALLOTAResponse
import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.light.common.realmObject.AutomationShadow
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.InputStream

/**
 * Nothing here has a body, so every behavior lives in the implementing class, which also owes all
 * members of BaseDataSource.
 */
interface StrutDataSource : BaseDataSource {
    /**
     * Takes the GetLatestFwResponse delivered by strutGetLatestFirmware, so that call has to
     * finish first; success reports a single Int rather than a response bean.
     */
    fun checkAllFwAndDownload(
        getLatestFwResponse: GetLatestFwResponse,
        success: Consumer<in Int>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Updates come in two lists, otaUpdate and otaUpdateNewMCU, matching the LatestFWVerBean and
     * LatestNewMCUFWVerBean split in checkOTANeeded; either list may be empty, but neither may be
     * null.
     */
    fun triggerALLFwOTA(
        action: Int,
        otaUpdate: List<OtaUpdateBean>,
        otaUpdateNewMCU: List<OtaUpdateBean>,
        success: Consumer<in TriggerALLOTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Full create: besides fixture and group states it takes occupancy sensors, state lists for
     * occupied, unoccupied and disabled, a light sensor, a daylight group and min and max target
     * levels, all nullable, while name, type, enabled and isFavorite are required.
     */
    fun createAutomation(
        action: Int,
        name: String,
        type: Int,
        enabled: Boolean,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        occSensors: List<Int>?,
        fixtWhenOcc: List<AutomationShadow>?,
        grpWhenOcc: List<AutomationShadow>?,
        fixtWhenUnocc: List<AutomationShadow>?,
        grpWhenUnocc: List<AutomationShadow>?,
        fixtWhenDisabled: List<AutomationShadow>?,
        grpWhenDisabled: List<AutomationShadow>?,
        lightSensor: Int?,
        daylightGroup: Int?,
        minTargetLevel: Int?,
        maxTargetLevel: Int?,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in AutoCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Reduced create without enabled, occupancy, sensor or daylight parameters; it reports the
     * same AutoCreateResponse as createAutomation.
     */
    fun createStandAutomation(
        action: Int,
        name: String,
        type: Int,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in AutoCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Same field set as createAutomation plus addr, but name and type become nullable here while
     * enabled and isFavorite stay required, so a modify always resends those two.
     */
    fun modifyAutomation(
        action: Int,
        addr: Int,
        name: String?,
        type: Int?,
        enabled: Boolean,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        occSensors: List<Int>?,
        fixtWhenOcc: List<AutomationShadow>?,
        grpWhenOcc: List<AutomationShadow>?,
        fixtWhenUnocc: List<AutomationShadow>?,
        grpWhenUnocc: List<AutomationShadow>?,
        fixtWhenDisabled: List<AutomationShadow>?,
        grpWhenDisabled: List<AutomationShadow>?,
        lightSensor: Int?,
        daylightGroup: Int?,
        minTargetLevel: Int?,
        maxTargetLevel: Int?,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Counterpart of createStandAutomation for an existing addr, with nullable name and type.
     */
    fun modifyStandAutomation(
        action: Int,
        addr: Int,
        name: String?,
        type: Int?,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Automation, fixture, group, sensor and input deletes report DeleteResponse, while deleteDmx
     * reports BaseResponse.
     */
    fun deleteAutomation(
        action: Int,
        addr: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes only action and addr, so no state values travel with the call.
     */
    fun controlAutomation(
        action: Int,
        addr: Int,
        success: Consumer<in AutoControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Changes only the enabled flag yet reports AutoModifyResponse, the same type as
     * modifyAutomation.
     */
    fun enableAutomation(
        action: Int,
        addr: Int,
        enabled: Boolean,
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Reads a single addr, unlike readFixtures and readGroup, which take lists of addresses and
     * may deliver null.
     */
    fun readAutomation(
        action: Int,
        addr: Int,
        success: Consumer<in AutoReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes only action and reports AutoAddressesResponse; getFixtureList and getGroupList follow
     * the same shape.
     */
    fun getAutomationList(
        action: Int,
        success: Consumer<in AutoAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun deleteFixture(
        action: Int,
        address: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * 读取fixture灯光数据
     */
    fun readFixtures(
        action: Int,
        addresses: List<Int>,
        success: Consumer<in FixtureListReadResponse?>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * name is non-null, so a rename must always supply a value.
     */
    fun modifyFixture(
        action: Int,
        address: Int,
        name: String,
        success: Consumer<in FixtureModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * No address is given; only action travels with the callbacks.
     */
    fun searchFixture(
        action: Int,
        success: Consumer<in FixtureSearchResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Generic control with a free-form stateObj; the controlFixture* methods below each take typed
     * values for one aspect and report the same FixtureControlResponse.
     */
    fun controlFixture(
        action: Int,
        address: Int,
        stateObj: JsonObject,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun getFixtureList(
        action: Int,
        success: Consumer<in FixtureAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Group calls name the target groupAddress where fixture calls use address; both are Int.
     */
    fun deleteGroup(
        action: Int,
        groupAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * 读取group灯光数据
     */
    fun readGroup(
        action: Int,
        groupListAddress: List<Int>,
        success: Consumer<in GroupListReadResponse?>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Every group field is nullable here, including isFavorite as Boolean?, unlike createGroup
     * where groupName, fixturesList and isFavorite are required.
     */
    fun modifyGroup(
        action: Int,
        groupAddress: Int,
        groupName: String?,
        fixturesList: List<Int>?,
        isFavorite: Boolean?,
        bgName: String?,
        success: Consumer<in GroupModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Group twin of controlFixture, taking a raw JsonObject state and reporting
     * GroupControlResponse.
     */
    fun controlGroup(
        action: Int,
        groupAddress: Int,
        stateObj: JsonObject,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun getGroupList(
        action: Int,
        success: Consumer<in GroupAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Sensor calls take no action parameter, unlike the fixture, group and automation calls.
     */
    fun getSensorList(
        success: Consumer<in SensorListResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun readSensor(
        sensorAddress: Int,
        success: Consumer<in SensorReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun deleteSensor(
        sensorAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun searchSensor(
        success: Consumer<in SensorSearchResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Raw modify with a free-form paramsJsonObj; modifySensorName, modifySensorSensitivity and
     * modifySensorVacancyTime each set specific values and share SensorModifyResponse.
     */
    fun modifySensor(
        sensorAddress: Int,
        paramsJsonObj: JsonObject,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun modifySensorName(
        sensorAddress: Int,
        sensorName: String,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * sensitivity and range are sent together in one call, so changing one still means passing the
     * other.
     */
    fun modifySensorSensitivity(
        sensorAddress: Int,
        sensitivity: Int,
        range: Int,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun modifySensorVacancyTime(
        sensorAddress: Int,
        vacancyTime: Int,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * DMX calls take no action; deleteDmx and readDmx identify the module by Int address, while
     * createDmx and modifyDmx take request beans.
     */
    fun getDmxList(
        success: Consumer<in DmxAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun deleteDmx(
        address: Int,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Values come in a DmxCreateRequestBean, and the result is DmxCreateResponse, while modifyDmx
     * reports only BaseResponse.
     */
    fun createDmx(
        createDmxRequest: DmxCreateRequestBean,
        success: Consumer<in DmxCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun modifyDmx(
        dmxModifyRequestBean: DmxModifyRequestBean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun readDmx(
        address: Int,
        success: Consumer<in DmxReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Unlike modifyGroup, groupName, fixturesList and isFavorite are required here; only bgName
     * may be null.
     */
    fun createGroup(
        action: Int,
        groupName: String,
        fixturesList: List<Int>,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in GroupCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * axis carries the CustomTypes.AxisType annotation; degree and both circle times travel
     * together in one call, so a move still passes both circle times.
     */
    fun controlGroupAxis(
        action: Int,
        address: Int,
        @CustomTypes.AxisType axis: Int,
        degree: Int,
        upDownCircleTime: Int,
        leftRightCircleTime: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes no values beyond action and address; it reports GroupControlResponse like the other
     * group controls.
     */
    fun controlGroupAxisStop(
        action: Int,
        address: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * zoom and level are sent together in one call.
     */
    fun controlGroupZoom(
        action: Int,
        address: Int,
        zoom: Int,
        level: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Fixture form of controlGroupAxis with the same parameters, reporting FixtureControlResponse.
     */
    fun controlFixtureAxis(
        action: Int,
        address: Int,
        @CustomTypes.AxisType axis: Int,
        degree: Int,
        upDownCircleTime: Int,
        leftRightCircleTime: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlFixtureAxisStop(
        action: Int,
        address: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlFixtureZoom(
        action: Int,
        address: Int,
        zoom: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * status is a Boolean for one fixture address; controlRGBGroupStatus takes the same values for
     * a group and reports GroupControlResponse.
     */
    fun controlRGBStatus(
        action: Int,
        address: Int,
        status: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlRGBGroupStatus(
        action: Int,
        address: Int,
        status: Boolean,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * level and status go together, so a status change for a group also supplies a level;
     * controlFixtureStatus has the same shape.
     */
    fun controlGroupStatus(
        action: Int,
        groupAddress: Int,
        level: Int,
        status: Boolean,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlFixtureStatus(
        action: Int,
        address: Int,
        level: Int,
        status: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Level-only control with no status flag, unlike controlGroupStatus.
     */
    fun controlGroupLevel(
        action: Int,
        groupAddress: Int,
        level: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlFixtureLevel(
        action: Int,
        address: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * red, green and blue are separate Ints; controlGroupRGB takes the same three for a group.
     */
    fun controlFixtureRGB(
        action: Int,
        address: Int,
        red: Int,
        green: Int,
        blue: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlGroupRGB(
        action: Int,
        address: Int,
        red: Int,
        green: Int,
        blue: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * coldColorTemp is paired with level in one call, as in controlFixtureColdColorTemp.
     */
    fun controlGroupColdColorTemp(
        action: Int,
        groupAddress: Int,
        coldColorTemp: Int,
        level: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlFixtureColdColorTemp(
        action: Int,
        address: Int,
        coldColorTemp: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Sends preset as an Int and reports a control response, whereas configureFixturePreset takes
     * setPreset and reports FixtureConfigureResponse.
     */
    fun controlFixturePreset(
        action: Int,
        address: Int,
        preset: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun controlGroupPreset(
        action: Int,
        address: Int,
        preset: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * dimmingCurve, onRate and offRate are configured in one call, so all three must be supplied.
     */
    fun configureFixture(
        action: Int,
        address: Int,
        dimmingCurve: Int,
        onRate: Int,
        offRate: Int,
        success: Consumer<in FixtureConfigureResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun configureFixturePreset(
        action: Int,
        address: Int,
        setPreset: Int,
        success: Consumer<in FixtureConfigureResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes action and status but no address; readSmartSocket takes neither.
     */
    fun controlSmartSocket(
        action: Int,
        status: Boolean,
        success: Consumer<in SmartSocketControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun readSmartSocket(
        success: Consumer<in SmartSocketReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Input calls identify their target by an Int input rather than an address.
     */
    fun getInputList(
        action: Int,
        success: Consumer<in InputListResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Raw configuration in configObj; setInputIncrStep, setInputMinLevel and setInputMaxLevel each
     * send one value and report the same InputModifyResponse.
     */
    fun modifyInput(
        action: Int,
        input: Int,
        configObj: JsonObject,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun deleteInput(
        action: Int,
        input: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Binds the input to the pair addressType and address, and reports InputModifyResponse.
     */
    fun bindInput(
        action: Int,
        input: Int,
        addressType: Int,
        address: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun setInputIncrStep(
        action: Int,
        input: Int,
        step: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun setInputMinLevel(
        action: Int,
        input: Int,
        minLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun setInputMaxLevel(
        action: Int,
        input: Int,
        maxLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Success receives a raw JsonObject rather than a response bean, as do updateAlexaStatus,
     * getBrainInfo, getCPUInfoOnly and nameCpu.
     */
    fun factoryReset(
        address: Int,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable

    fun updateAlexaStatus(
        enable: Boolean,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * ip is nullable, and forceLocal defaults to false in the interface; Kotlin forbids overrides
     * from redeclaring that default, so callers that omit it through this type always get false.
     */
    fun getBrainInfo(
        ip: String?,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean = false
    ): Disposable

    /**
     * Same shape as getBrainInfo, but ip must be non-null.
     */
    fun getCPUInfoOnly(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean = false
    ): Disposable

    /**
     * Takes only deviceName and no ip.
     */
    fun nameCpu(
        deviceName: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes only action; getAllOTAStatus has the same shape with AllOTAStatusResponse.
     */
    fun getAllFwVersion(
        action: Int,
        success: Consumer<in GetAllFwVerResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    fun getAllOTAStatus(
        action: Int,
        success: Consumer<in AllOTAStatusResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Lookup by clientId. The overload below takes email and locationType, and because both start
     * with a String, Kotlin chooses between them by parameter count.
     */
    fun getLocationDetail(
        clientId: String,
        success: Consumer<in GetLocationResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * The location of the user's email that has this location type.
     */
    fun getLocationDetail(
        email: String,
        locationType: String,
        success: Consumer<in GetLocationResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * This overload takes Double coordinates and reports BaseResponse. The one below takes String
     * coordinates together with locationId, ip, local time and an optional RGB preset array, and
     * reports a raw JsonObject.
     */
    fun sendLocationToBrain(
        longitude: Double,
        latitude: Double,
        timeZone: String?,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Sends a new location, its local time and (colorscaping only) its RGB presets to the brain at
     * ip. The reply may carry the brain's "timeZone".
     */
    fun sendLocationToBrain(
        locationId: String,
        ip: String?,
        longitude: String,
        latitude: String,
        timeZone: String?,
        timeByTimeZone: String,
        targetRGBPresetJsonArray: JsonArray?,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * 获取google的软件版本号
     */
    fun getGoogleAppVer(success: Consumer<in String>, error: Consumer<in Throwable>): Disposable

    /**
     * 刷新第三方的登陆token
     */
    fun refreshThirdLoginToken(
        refreshToken: String,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable


    /**
     * moduleHeader, address and fwFile are the same three values FwUploadResponseHandler is built
     * from, so a reply can be handed to it; url may be null.
     */
    fun uploadFwFileWithAddress(
        url: String?,
        moduleHeader: String,
        address: Int,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Like uploadFwFileWithAddress, but carries targetVersion instead of an address.
     */
    fun uploadFwFile(
        url: String?,
        moduleHeader: String,
        fwFile: File,
        targetVersion: String,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable


    /**
     * Header values travel separately, moduleHeader and versionHeader as Strings and subTypeHeader
     * as Int, and no url is taken.
     */
    fun prepareAllFw(
        moduleHeader: String,
        subTypeHeader: Int,
        versionHeader: String,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes both latest-version lists and reports CheckOTANeededResponse; triggerALLFwOTA takes
     * its OtaUpdateBean lists in the same two-way split.
     */
    fun checkOTANeeded(
        action: Int,
        latestFWVersion: List<LatestFWVerBean>,
        latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>,
        success: Consumer<in CheckOTANeededResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * success receives an InputStream, and reading it is left to the consumer.
     */
    fun downloadFwFile(
        fwVersion: String,
        url: String,
        success: Consumer<in InputStream>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Same signature as downloadFwFile, exposed as a separate download call.
     */
    fun downloadCSFwFile(
        fwVersion: String,
        url: String,
        success: Consumer<in InputStream>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Its GetLatestFwResponse is the input that checkAllFwAndDownload expects.
     */
    fun strutGetLatestFirmware(
        success: Consumer<in GetLatestFwResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * forceLocal has no default here, unlike getBrainInfo and getCPUInfoOnly, so every caller must
     * pass it.
     */
    fun checkStrutLocalStatus(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable

    /**
     * findme is a Boolean flag for one fixture address, reported as FixtureControlResponse.
     */
    fun controlFixtureFindMe(
        action: Int,
        address: Int,
        findme: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes only an ip, with no forceLocal option.
     */
    fun checkIpAddress(ip: String,
                         success: Consumer<in JsonObject>,
                         fail: Consumer<in Throwable>
    ): Disposable

    /**
     * Every field except clientId is nullable.
     */
    fun updateLocation(
        clientId: String,
        locationBody: LocationBody?,
        locationName: String?,
        locationType: String?,
        imageName: String?,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable

    fun getMyBrainDevices(
        email: String,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Searches by a String code; searchLocationByManualEntry takes String coordinates instead and
     * reports the same SearchLocationResponse.
     */
    fun searchLocation(
        code: String,
        success: Consumer<in SearchLocationResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Finds the place at typed coordinates.
     */
    fun searchLocationByManualEntry(
        longitude: String,
        latitude: String,
        success: Consumer<in SearchLocationResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes dmxAddr and an enable flag and reports BaseResponse.
     */
    fun configDmxModule(
        dmxAddr: Int,
        enable: Boolean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * success may receive null, as with readFixtures and readGroup, so consumers must handle a
     * missing DmxModuleInfoResponse.
     */
    fun getDmxModuleInfo(
        address: Int,
        success: Consumer<in DmxModuleInfoResponse?>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes no request values; success reports a Boolean.
     */
    fun uploadFileToCloud(
        success: Consumer<in Boolean>,
        error: Consumer<in Throwable>
    ): Disposable

    /**
     * Names its Throwable consumer fail rather than error, like getBrainInfo, getCPUInfoOnly,
     * nameCpu, checkStrutLocalStatus and checkIpAddress.
     */
    fun requestToDeleteUser(
        email: String,
        success: Consumer<in DeleteUserResponse>,
        fail: Consumer<in Throwable>
    ): Disposable

    /**
     * Takes only action and reports CheckIsOTARunningResponse.
     */
    fun checkOTAIsRunning(
        action: Int,
        success: Consumer<in CheckIsOTARunningResponse>,
        error: Consumer<in Throwable>
    ): Disposable
}
