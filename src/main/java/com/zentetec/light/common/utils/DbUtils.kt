package com.zentetec.light.common.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoSingleStateBean
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.data.bean.FixtureConfigureResponse
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.ColorTempStepsObject
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.DmxChannelObject
import com.zentetec.light.common.realmObject.DmxModuleObject
import com.zentetec.light.common.realmObject.DmxObject
import com.zentetec.light.common.realmObject.FavoriteObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.realmObject.InputObject
import com.zentetec.light.common.realmObject.LocalScheduleObject
import com.zentetec.light.common.realmObject.LocationObject
import com.zentetec.light.common.realmObject.PresetInfoObject
import com.zentetec.light.common.realmObject.ScheduleObject
import com.zentetec.light.common.realmObject.SensorObject
import com.zentetec.light.common.realmObject.SmartSocketObject
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.realmObject.fan.FanGroupObject
import com.zentetec.light.common.realmObject.invisiLED.LocalAutomationObject
import com.zentetec.light.common.realmObject.invisiLED.LocalGroupObject
import com.zentetec.light.common.realmObject.invisiLED.WallControlButtons
import io.realm.Realm
import io.realm.RealmList
import java.util.Locale

/**
 * Realm persistence of what the current brain holds (fixtures, groups, automations, inputs, DMX)
 * and of the brains themselves. Every write runs in its own transaction; a transaction the caller
 * has open is joined and committed here, as in the other Db utils.
 */
object DbUtils {

    /**
     * The brain's own tables: emptied when the app switches to another brain.
     */
    private val brainTables = listOf(
        FixtureObject::class.java, PresetInfoObject::class.java, ColorTempStepsObject::class.java,
        GroupObject::class.java, AutomationObject::class.java, ScheduleObject::class.java,
        InputObject::class.java, SensorObject::class.java, DmxObject::class.java,
        DmxChannelObject::class.java, DmxModuleObject::class.java, SmartSocketObject::class.java
    )

    /**
     * What belongs to the signed-in account (devices, locations and their cloud data).
     */
    private val accountTables = listOf(
        DeviceObject::class.java, LocationObject::class.java, FavoriteObject::class.java,
        LocalScheduleObject::class.java, LocalAutomationObject::class.java,
        LocalGroupObject::class.java, WallControlButtons::class.java,
        FanDeviceObject::class.java, FanGroupObject::class.java, AutomationShadow::class.java
    )

    private fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            block(realm)
            realm.commitTransaction()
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
     * "MF_AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF": the part after the last "_", split in pairs.
     * It is the reverse of CertificateUtils.getClientIdByMAC. A null id gives "".
     */
    fun getMacFromClientID(clientId: String?): String {
        if (clientId.isNullOrEmpty()) {
            return ""
        }
        val hex = clientId.substringAfterLast("_")
        return hex.chunked(2).joinToString(":").uppercase(Locale.ROOT)
    }

    /**
     * Empties the current brain's data before another brain (or the AP-mode device) is shown.
     * The brains, the user's local data and the locations' cloud data stay.
     */
    fun deleteAllExcludeCpu() {
        write { realm ->
            brainTables.forEach { realm.delete(it) }
            // Shadows of the brain's automations; those of cloud automations carry a locationId.
            realm.where(AutomationShadow::class.java).equalTo("locationId", null as String?)
                .findAll().deleteAllFromRealm()
        }
    }

    /**
     * Empties everything but the user's local data (LocalDataObject: favorites, current brain),
     * as when another account signs in.
     */
    fun deleteAllExcludeLocal() {
        write { realm ->
            brainTables.forEach { realm.delete(it) }
            accountTables.forEach { realm.delete(it) }
        }
    }

    fun deleteCpu(staMac: String?) {
        write { realm ->
            realm.where(DeviceObject::class.java).equalTo("staMac", staMac).findFirst()
                ?.deleteFromRealm()
        }
    }

    // ---- brains ----

    /**
     * Saves the brain's device-info reply on its DeviceObject (by staMac): only the keys the reply
     * has are written. The brain's own "locationId" is not kept, since the location a brain is in
     * comes from the cloud; the key is taken out of the reply.
     */
    fun saveDeviceInfo(json: JsonObject) {
        if (!json.has("staMac")) {
            return
        }
        json.remove("locationId")
        write { realm ->
            realm.createOrUpdateObjectFromJson(DeviceObject::class.java, json.toString())
        }
    }

    /**
     * Saves a brain being configured (device info or naming reply) on its DeviceObject, the
     * reported locationId included.
     */
    fun saveDeviceInfoForConfigNet(json: JsonObject) {
        if (!json.has("staMac")) {
            return
        }
        write { realm ->
            realm.createOrUpdateObjectFromJson(DeviceObject::class.java, json.toString())
        }
    }

    /**
     * Saves the cloud's list of the user's brains, in the shape LocationUtils.saveAllDeviceAndLocation
     * reads: {"email","locations":{locationId:{..., struts, colorscapings, invisiLED_DMX,
     * invisiLED_Wall, fans}}} ("None" holds the brains without a location), each brain {clientId,
     * deviceName, email, shared, locationId, deleted}. A listed brain (fans are not brains) is
     * added or updated by the mac its client id holds; one marked deleted is removed.
     */
    fun saveMyBrainDevices(json: JsonObject) {
        val locations = json.get("locations")?.takeIf { it.isJsonObject }?.asJsonObject ?: return
        val devices = JsonArray()
        for (location in locations.entrySet().map { it.value }.filter { it.isJsonObject }) {
            for (list in listOf("struts", "colorscapings", "invisiLED_DMX", "invisiLED_Wall")) {
                location.asJsonObject.get(list)?.takeIf { it.isJsonArray }?.let { devices.addAll(it.asJsonArray) }
            }
        }
        write { realm ->
            for (element in devices) {
                if (!element.isJsonObject) continue
                val item = element.asJsonObject
                val clientId = if (item.has("clientId")) item.get("clientId").asString else continue
                val mac = getMacFromClientID(clientId)
                val deleted = item.has("deleted") && item.get("deleted").asBoolean
                val stored = realm.where(DeviceObject::class.java).equalTo("staMac", mac).findFirst()
                if (deleted) {
                    stored?.deleteFromRealm()
                    continue
                }
                val device = stored ?: realm.copyToRealmOrUpdate(DeviceObject(mac, null, null))
                device.clientId = clientId
                if (item.has("deviceName")) device.deviceName = item.get("deviceName").asString
                if (item.has("email")) device.owner = item.get("email").asString
                if (item.has("shared")) device.isShared = item.get("shared").asBoolean
                if (item.has("locationId")) device.locationId = item.get("locationId").asString
            }
        }
    }

    /**
     * After a firmware upload of the module (IOTM or SCM) succeeded, the current brain holds the
     * version that was uploaded: the local firmware version of that module.
     */
    fun saveDeviceVersion(moduleHeader: String) {
        val mac = LocalDataDbUtils.readCurrentMac()
        write { realm ->
            val device = realm.where(DeviceObject::class.java).equalTo("staMac", mac).findFirst()
                ?: return@write
            if ("IOTM".equals(moduleHeader, ignoreCase = true)) {
                device.iotmVer = PrefUtils.readString("key_iotm_fw_local_ver")
            } else if ("SCM".equals(moduleHeader, ignoreCase = true)) {
                device.scmVer = PrefUtils.readString("key_scm_fw_local_ver")
            }
        }
    }

    // ---- fixtures ----

    /**
     * Saves a read reply: each fixture's name, type, detail, state and tune, as online, on the
     * current brain. What the user set locally (favorite, background) is kept.
     */
    fun saveFixturesListToRealm(response: FixtureListReadResponse) {
        val cpuMac = LocalDataDbUtils.readCurrentMac()
        write { realm ->
            response.fixture?.forEach { bean ->
                val fixture = realm.where(FixtureObject::class.java).equalTo("addr", bean.address).findFirst()
                    ?: realm.copyToRealmOrUpdate(FixtureObject().apply { addr = bean.address })
                fixture.name = bean.name
                fixture.type = bean.type
                fixture.isOnline = true
                if (!cpuMac.isNullOrEmpty()) fixture.cpuMac = cpuMac
                bean.detail?.let {
                    fixture.model = it.model
                    fixture.schemVer = it.schemVer
                    fixture.dateCode = it.dateCode
                    fixture.currentOutput = it.currentOutput
                    fixture.factory = it.factory
                    fixture.fwVer = it.fwVer
                    fixture.pcbVer = it.pcbVer
                    fixture.busVer = it.busVer
                    fixture.ledDriver = it.ledDriver
                    it.upDownCircleTime?.let { time -> fixture.upDownCircleTime = time }
                    it.leftRightCircleTime?.let { time -> fixture.leftRightCircleTime = time }
                    it.colorTempStepsTable?.let { steps ->
                        fixture.colorTempStepsTable = RealmList<ColorTempStepsObject>().apply {
                            for (step in steps) {
                                add(realm.copyToRealmOrUpdate(ColorTempStepsObject().apply {
                                    addr_colorStepsIndex = "${bean.address}_${step.colorStepsIndex}"
                                    colorStepsIndex = step.colorStepsIndex
                                    colorStepsValue = step.colorStepsValue
                                }))
                            }
                        }
                    }
                }
                bean.state?.let {
                    fixture.isStatus = it.status
                    fixture.level = it.level
                    fixture.mixColorTemp = it.mixColorTemp
                    fixture.temperature = it.temperature
                    fixture.red = it.red
                    fixture.green = it.green
                    fixture.blue = it.blue
                    fixture.zoom = it.zoom
                    fixture.pan = it.pan
                    fixture.tilt = it.tilt
                    fixture.axis = it.axis
                    fixture.timeUd = it.timeUd
                    fixture.timeLr = it.timeLr
                    fixture.udEndPointFlag = it.uDEndPointFlag
                    fixture.lrEndPointFlag = it.lREndPointFlag
                }
                bean.tune?.let {
                    fixture.dimmingCurve = it.dimmingCurve
                    fixture.onRate = it.onRate
                    fixture.offRate = it.offRate
                }
            }
        }
    }

    /**
     * The addresses a read got no answer for are offline (a fixture not stored yet is stored so).
     */
    fun saveOffLineFixtureList(addresses: List<Int>) {
        write { realm ->
            for (address in addresses) {
                val fixture = realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()
                    ?: realm.copyToRealmOrUpdate(FixtureObject().apply { addr = address })
                fixture.isOnline = false
            }
        }
    }

    /**
     * Stored fixtures the brain no longer lists are deleted (and so leave their groups).
     */
    fun compareFixturesWithSaved(response: FixtureAddressesResponse) {
        val addresses = response.addr ?: return
        write { realm ->
            realm.where(FixtureObject::class.java).findAll()
                .filter { !addresses.contains(it.addr) }
                .forEach { it.deleteFromRealm() }
        }
    }

    /**
     * The fixtures the brain's bus controller (SCM) lists are present: each is stored, as online,
     * so it is shown before its details are read.
     */
    fun saveSCMData(response: FixtureAddressesResponse) {
        val addresses = response.addr ?: return
        write { realm ->
            for (address in addresses) {
                val fixture = realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()
                    ?: realm.copyToRealmOrUpdate(FixtureObject().apply { addr = address })
                fixture.isOnline = true
            }
        }
    }

    /**
     * Writes a confirmed control request's state (status, level, color, motion, ctmode ...) on the
     * stored fixture; keys that are no fixture field (preset) are skipped.
     */
    fun updateFixtureShadow(address: Int, stateObj: JsonObject) {
        write { realm ->
            if (realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst() != null) {
                val state = stateObj.deepCopy()
                state.addProperty("addr", address)
                realm.createOrUpdateObjectFromJson(FixtureObject::class.java, state.toString())
            }
        }
    }

    fun modifyFixtureName(address: Int, name: String) {
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()?.name = name
        }
    }

    /**
     * Number of groups the fixture of this address belongs to.
     */
    fun getFixtureGroupNum(address: String): Int {
        return address.toIntOrNull()?.let { GroupDbUtils.getGroupsOfFixture(it).size } ?: 0
    }

    fun deleteFixture(address: Int) {
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()?.deleteFromRealm()
        }
    }

    fun saveFixtureConfigure(address: Int, response: FixtureConfigureResponse) {
        val tune = response.tune ?: return
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()?.apply {
                dimmingCurve = tune.dimmingCurve
                onRate = tune.onRate
                offRate = tune.offRate
            }
        }
    }

    /**
     * After a DCM firmware upload to the fixture succeeded, it runs the local DCM version.
     */
    fun updateDCMVer(address: Int) {
        val version = PrefUtils.readString("key_dcm_fw_local_ver")
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()?.fwVer = version
        }
    }

    // ---- groups ----

    /**
     * The stored fixtures at these addresses; an address not stored yet gets an offline fixture,
     * filled in when it is read.
     */
    private fun fixturesOf(realm: Realm, addresses: List<Int>?): RealmList<FixtureObject> {
        val list = RealmList<FixtureObject>()
        addresses?.forEach { address ->
            list.add(
                realm.where(FixtureObject::class.java).equalTo("addr", address).findFirst()
                    ?: realm.copyToRealmOrUpdate(FixtureObject().apply { addr = address })
            )
        }
        return list
    }

    /**
     * Saves a group read reply: each group's name and fixtures. Favorite and background stay.
     */
    fun saveGroupListDevicesList(response: GroupListReadResponse) {
        write { realm ->
            response.group?.forEach { bean ->
                val group = realm.where(GroupObject::class.java).equalTo("addr", bean.addr).findFirst()
                    ?: realm.copyToRealmOrUpdate(GroupObject().apply { addr = bean.addr })
                group.name = bean.name
                group.listFixtures = fixturesOf(realm, bean.fixture)
            }
        }
    }

    fun saveANewGroupInfo(
        groupName: String, groupAddr: Int, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?
    ) {
        write { realm ->
            val group = GroupObject()
            group.addr = groupAddr
            group.name = groupName
            group.listFixtures = fixturesOf(realm, fixturesList)
            group.isFavorite = isFavorite
            group.bgName = bgName
            realm.copyToRealmOrUpdate(group)
        }
    }

    /**
     * The group made on the brain cpuMac. GroupObject holds the groups of the brain shown, so it
     * is stored as the other form stores it.
     */
    fun saveANewGroupInfo(
        cpuMac: String, groupName: String, groupAddr: Int, fixturesList: List<Int>, isFavorite: Boolean,
        bgName: String?
    ) {
        saveANewGroupInfo(groupName, groupAddr, fixturesList, isFavorite, bgName)
    }

    /**
     * A confirmed modify: name and fixtures are replaced; a null favorite flag or background keeps
     * the stored one.
     */
    fun updateGroupInfo(
        groupName: String, groupAddr: Int, fixturesList: List<Int>, isFavorite: Boolean?, bgName: String?
    ) {
        write { realm ->
            val group = realm.where(GroupObject::class.java).equalTo("addr", groupAddr).findFirst()
                ?: realm.copyToRealmOrUpdate(GroupObject().apply { addr = groupAddr })
            group.name = groupName
            group.listFixtures = fixturesOf(realm, fixturesList)
            isFavorite?.let { group.isFavorite = it }
            bgName?.let { group.bgName = it }
        }
    }

    /**
     * A confirmed group control sets that state on each fixture of the group.
     */
    fun updateGroupControlState(groupAddr: Int, stateObj: JsonObject) {
        write { realm ->
            val group = realm.where(GroupObject::class.java).equalTo("addr", groupAddr).findFirst()
                ?: return@write
            for (fixture in group.listFixtures) {
                val state = stateObj.deepCopy()
                state.addProperty("addr", fixture.addr)
                realm.createOrUpdateObjectFromJson(FixtureObject::class.java, state.toString())
            }
        }
    }

    fun deleteGroup(groupAddr: Int) {
        write { realm ->
            realm.where(GroupObject::class.java).equalTo("addr", groupAddr).findFirst()?.deleteFromRealm()
        }
    }

    /**
     * Stored groups the brain no longer lists are deleted.
     */
    fun deleteAllGroupsByCompare(response: GroupAddressesResponse) {
        val addresses = response.addr ?: return
        write { realm ->
            realm.where(GroupObject::class.java).findAll()
                .filter { !addresses.contains(it.addr) }
                .forEach { it.deleteFromRealm() }
        }
    }

    // ---- automations ----

    /**
     * Shadows are keyed "<automation>_<target>" for the standard group list (the key the
     * automation screens look for) and "<automation>_<target>_<list>" for every other list.
     */
    private fun shadowList(
        autoAddr: Int, listName: String, shadows: List<AutomationShadow>?, cpuMac: String? = null
    ): RealmList<AutomationShadow> {
        val list = RealmList<AutomationShadow>()
        shadows?.forEach { source ->
            val shadow = AutomationShadow()
            shadow.autoAddr = autoAddr
            shadow.fixtureAddr = source.fixtureAddr
            shadow.groupAddr = source.groupAddr
            shadow.isStatus = source.isStatus
            shadow.preset = source.preset
            shadow.level = source.level
            shadow.temperature = source.temperature
            shadow.red = source.red
            shadow.green = source.green
            shadow.blue = source.blue
            shadow.mixColorTemp = source.mixColorTemp
            shadow.tilt = source.tilt
            shadow.pan = source.pan
            shadow.zoom = source.zoom
            shadow.timeUd = source.timeUd
            shadow.timeLr = source.timeLr
            shadow.axis = source.axis
            shadow.isCtmode = source.isCtmode
            shadow.cpuMac = cpuMac ?: source.cpuMac
            val target = if (listName.startsWith("grp") || listName == "group") source.groupAddr else source.fixtureAddr
            shadow.unionKey = if (listName == "group") {
                String.format(Locale.getDefault(), "%d_%d", autoAddr, target)
            } else {
                String.format(Locale.getDefault(), "%d_%d_%s", autoAddr, target, listName)
            }
            list.add(shadow)
        }
        return list
    }

    private fun beanShadows(beans: List<AutoSingleStateBean>?, ofGroups: Boolean): List<AutomationShadow>? {
        return beans?.map { bean ->
            AutomationShadow().apply {
                if (ofGroups) {
                    groupAddr = bean.addr
                    fixtureAddr = -1
                } else {
                    fixtureAddr = bean.addr
                    groupAddr = -1
                }
                bean.state?.let {
                    level = it.level
                    isStatus = it.status
                    mixColorTemp = it.mixColorTemp
                    preset = it.preset
                    red = it.red
                    green = it.green
                    blue = it.blue
                }
                isCtmode = bean.state != null && bean.state!!.red == 0 && bean.state!!.green == 0 && bean.state!!.blue == 0
            }
        }
    }

    /**
     * Stores (or updates) a brain automation. A null argument leaves that field as stored, so a
     * caller that only knows part of an automation keeps the rest.
     */
    fun updateAutomation(
        ID: Int,
        AutomationName: String?,
        occupancyActionEnabled: Int?,
        occupancyActionUsed: Boolean,
        OFFAutomationWhenOCCSensorInactive: List<AutomationShadow>?,
        OFFAutomationGroupWhenOCCSensorInactive: List<AutomationShadow>?,
        OCCSensorIDs: List<Int>?,
        FixturesActionWhenOCCSensorActive: List<AutomationShadow>?,
        GroupsActionWhenOCCSensorActive: List<AutomationShadow>?,
        FixturesActionWhenOCCSensorInActive: List<AutomationShadow>?,
        GroupsActionWhenOCCSensorInActive: List<AutomationShadow>?,
        FixturesActionWhenDaylightDisabled: List<AutomationShadow>?,
        GroupsActionWhenDaylightDisabled: List<AutomationShadow>?,
        DaylightSensorID: Int?,
        DaylightGroupID: Int?,
        DaylightSensorMin: Int?,
        DaylightSensorMax: Int?,
        isFavorite: Boolean,
        bgName: String?
    ) {
        updateAutomation(
            null, ID, AutomationName, occupancyActionEnabled, occupancyActionUsed,
            OFFAutomationWhenOCCSensorInactive, OFFAutomationGroupWhenOCCSensorInactive, OCCSensorIDs,
            FixturesActionWhenOCCSensorActive, GroupsActionWhenOCCSensorActive,
            FixturesActionWhenOCCSensorInActive, GroupsActionWhenOCCSensorInActive,
            FixturesActionWhenDaylightDisabled, GroupsActionWhenDaylightDisabled,
            DaylightSensorID, DaylightGroupID, DaylightSensorMin, DaylightSensorMax, isFavorite, bgName
        )
    }

    /**
     * The same, for an automation of the brain cpuMac: its shadows are tagged with that brain.
     */
    fun updateAutomation(
        cpuMac: String?,
        ID: Int,
        AutomationName: String?,
        occupancyActionEnabled: Int?,
        occupancyActionUsed: Boolean,
        OFFAutomationWhenOCCSensorInactive: List<AutomationShadow>?,
        OFFAutomationGroupWhenOCCSensorInactive: List<AutomationShadow>?,
        OCCSensorIDs: List<Int>?,
        FixturesActionWhenOCCSensorActive: List<AutomationShadow>?,
        GroupsActionWhenOCCSensorActive: List<AutomationShadow>?,
        FixturesActionWhenOCCSensorInActive: List<AutomationShadow>?,
        GroupsActionWhenOCCSensorInActive: List<AutomationShadow>?,
        FixturesActionWhenDaylightDisabled: List<AutomationShadow>?,
        GroupsActionWhenDaylightDisabled: List<AutomationShadow>?,
        DaylightSensorID: Int?,
        DaylightGroupID: Int?,
        DaylightSensorMin: Int?,
        DaylightSensorMax: Int?,
        isFavorite: Boolean,
        bgName: String?
    ) {
        write { realm ->
            val auto = realm.where(AutomationObject::class.java).equalTo("addr", ID).findFirst()
                ?: realm.copyToRealmOrUpdate(AutomationObject().apply { addr = ID })
            AutomationName?.let { auto.name = it }
            occupancyActionEnabled?.let { auto.type = it }
            auto.isEnabled = occupancyActionUsed
            OFFAutomationWhenOCCSensorInactive?.let { auto.fixture = shadowList(ID, "fixture", it, cpuMac) }
            OFFAutomationGroupWhenOCCSensorInactive?.let { auto.group = shadowList(ID, "group", it, cpuMac) }
            OCCSensorIDs?.let { auto.occSensors = RealmList<Int>().apply { addAll(it) } }
            FixturesActionWhenOCCSensorActive?.let { auto.fixtWhenOcc = shadowList(ID, "fixtWhenOcc", it, cpuMac) }
            GroupsActionWhenOCCSensorActive?.let { auto.grpWhenOcc = shadowList(ID, "grpWhenOcc", it, cpuMac) }
            FixturesActionWhenOCCSensorInActive?.let { auto.fixtWhenUnocc = shadowList(ID, "fixtWhenUnocc", it, cpuMac) }
            GroupsActionWhenOCCSensorInActive?.let { auto.grpWhenUnocc = shadowList(ID, "grpWhenUnocc", it, cpuMac) }
            FixturesActionWhenDaylightDisabled?.let { auto.fixtWhenDisabled = shadowList(ID, "fixtWhenDisabled", it, cpuMac) }
            GroupsActionWhenDaylightDisabled?.let { auto.grpWhenDisabled = shadowList(ID, "grpWhenDisabled", it, cpuMac) }
            DaylightSensorID?.let { auto.lightSensor = it }
            DaylightGroupID?.let { auto.daylightGroup = it }
            DaylightSensorMin?.let { auto.minTargetLevel = it }
            DaylightSensorMax?.let { auto.maxTargetLevel = it }
            auto.isFavorite = isFavorite
            bgName?.let { auto.bgName = it }
        }
    }

    /**
     * Saves an automation read reply. Favorite and background set locally are kept.
     */
    fun saveAutomation(
        addr: Int, name: String?, type: Int, enabled: Boolean,
        fixture: List<AutoSingleStateBean>?, group: List<AutoSingleStateBean>?, occSensors: List<Int>?,
        fixtWhenOcc: List<AutoSingleStateBean>?, grpWhenOcc: List<AutoSingleStateBean>?,
        fixtWhenUnocc: List<AutoSingleStateBean>?, grpWhenUnocc: List<AutoSingleStateBean>?,
        fixtWhenDisabled: List<AutoSingleStateBean>?, grpWhenDisabled: List<AutoSingleStateBean>?,
        lightSensor: List<Int>?, daylightGroup: Int, minTargetLevel: Int, maxTargetLevel: Int
    ) {
        val stored = AutoDbUtils.getAutomation(addr)
        updateAutomation(
            addr, name, type, enabled,
            beanShadows(fixture, false) ?: emptyList(), beanShadows(group, true) ?: emptyList(),
            occSensors ?: emptyList(),
            beanShadows(fixtWhenOcc, false) ?: emptyList(), beanShadows(grpWhenOcc, true) ?: emptyList(),
            beanShadows(fixtWhenUnocc, false) ?: emptyList(), beanShadows(grpWhenUnocc, true) ?: emptyList(),
            beanShadows(fixtWhenDisabled, false) ?: emptyList(), beanShadows(grpWhenDisabled, true) ?: emptyList(),
            lightSensor?.firstOrNull() ?: 0, daylightGroup, minTargetLevel, maxTargetLevel,
            stored?.isFavorite ?: false, stored?.bgName
        )
    }

    fun enbleAutomation(addr: Int, enabled: Boolean) {
        write { realm ->
            realm.where(AutomationObject::class.java).equalTo("addr", addr).findFirst()?.isEnabled = enabled
        }
    }

    /**
     * Deletes the automation with its shadows.
     */
    fun deleteAutomation(addr: Int) {
        write { realm ->
            realm.where(AutomationObject::class.java).equalTo("addr", addr).findFirst()?.let { auto ->
                val shadows = ArrayList<AutomationShadow>()
                listOf(
                    auto.fixture, auto.group, auto.fixtWhenOcc, auto.grpWhenOcc, auto.fixtWhenUnocc,
                    auto.grpWhenUnocc, auto.fixtWhenDisabled, auto.grpWhenDisabled
                ).forEach { list -> list?.let { shadows.addAll(it) } }
                auto.deleteFromRealm()
                shadows.filter { it.isValid }.forEach { it.deleteFromRealm() }
            }
        }
    }

    /**
     * A run (standard) automation set its states: each target fixture, and each fixture of a
     * target group, now holds the state the automation gave it.
     */
    fun saveAutoShadowToFixAndGrp(addr: Int) {
        write { realm ->
            val auto = realm.where(AutomationObject::class.java).equalTo("addr", addr).findFirst()
                ?: return@write
            auto.fixture?.forEach { shadow ->
                realm.where(FixtureObject::class.java).equalTo("addr", shadow.fixtureAddr).findFirst()
                    ?.let { applyShadow(it, shadow) }
            }
            auto.group?.forEach { shadow ->
                realm.where(GroupObject::class.java).equalTo("addr", shadow.groupAddr).findFirst()
                    ?.listFixtures?.forEach { applyShadow(it, shadow) }
            }
        }
    }

    private fun applyShadow(fixture: FixtureObject, shadow: AutomationShadow) {
        fixture.isStatus = shadow.isStatus
        fixture.level = shadow.level
        if (shadow.isCtmode) {
            fixture.mixColorTemp = shadow.mixColorTemp
        } else {
            fixture.red = shadow.red
            fixture.green = shadow.green
            fixture.blue = shadow.blue
        }
        fixture.isCtmode = shadow.isCtmode
    }

    // ---- inputs ----

    fun deleteAllInput() {
        write { realm -> realm.delete(InputObject::class.java) }
    }

    fun saveInput(input: Int, addrType: Int, addr: Int) {
        write { realm ->
            val inputObject = realm.where(InputObject::class.java).equalTo("input", input).findFirst()
                ?: realm.copyToRealmOrUpdate(InputObject().apply { this.input = input })
            inputObject.addrType = addrType
            inputObject.addr = addr
        }
    }

    /**
     * A confirmed modify: the config keys (addrType, addr, minLevel, maxLevel, incrStep) are
     * written on the input.
     */
    fun modifyInput(input: Int, configObj: JsonObject) {
        write { realm ->
            val config = configObj.deepCopy()
            config.addProperty("input", input)
            realm.createOrUpdateObjectFromJson(InputObject::class.java, config.toString())
        }
    }

    fun deleteInput(input: Int) {
        write { realm ->
            realm.where(InputObject::class.java).equalTo("input", input).findFirst()?.deleteFromRealm()
        }
    }

    // ---- DMX ----

    /**
     * Saves a DMX item (read reply or confirmed create/modify request): addr, type, thing and its
     * channel mapping.
     */
    fun saveDmx(json: JsonObject) {
        if (!json.has("addr")) {
            return
        }
        write { realm ->
            realm.createOrUpdateObjectFromJson(DmxObject::class.java, json.toString())
        }
    }

    fun deleteDmx(address: Int) {
        write { realm ->
            realm.where(DmxObject::class.java).equalTo("addr", address).findFirst()?.let { dmx ->
                val channels = ArrayList(dmx.mapping ?: emptyList<DmxChannelObject>())
                dmx.deleteFromRealm()
                channels.filter { it.isValid }.forEach { it.deleteFromRealm() }
            }
        }
    }

    fun deleteAllDmx() {
        write { realm ->
            realm.delete(DmxObject::class.java)
            realm.delete(DmxChannelObject::class.java)
        }
    }
}
