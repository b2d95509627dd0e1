/*
 * Keeps per-location automations in Realm, keyed as "locationId_addr", together with
 * AutomationShadow records that hold the state of each fixture and group in an automation. There
 * are two save paths. One takes shadow lists built in the app, and the other takes a cloud JSON
 * payload. Both write each shadow in its own transaction, collect the CPU MACs involved and then
 * upsert the automation in a final transaction. saveAllLocalAutoByGet syncs a whole location: it
 * upserts every cloud automation, deletes local ones the cloud lacks, and then rewrites the
 * built-in id 255 entry. getAutoIdByCloudRes picks the next free id from a cloud listing.
 */
package com.zentetec.light.common.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CloudLocalAutoRes
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.invisiLED.LocalAutomationObject
import com.zentetec.light.common.realmObject.invisiLED.LocalGroupObject
import io.realm.Realm
import io.realm.RealmList
import java.util.Locale

object LocalAutoUtils {
    /**
     * Lowest id that getAutoIdByCloudRes hands out; it returns this value when the cloud listing
     * is empty.
     */
    const val MIN_AUTO_ID_LIMIT = 64
    const val MAX_AUTO_ID_LIMIT = 240

    /**
     * Returns live Realm results for the location. The Realm instance opened here is not closed
     * here, so the results stay usable by the caller.
     */
    fun getLocationLocalAutos(locationId: String?): MutableList<LocalAutomationObject> {
        return Realm.getDefaultInstance()
            .where(LocalAutomationObject::class.java)
            .equalTo("locationId", locationId)
            .findAll()
    }

    /**
     * Looks up by the composite key; for example, location "loc1" and addr 64 give "loc1_64".
     */
    fun getLocationLocalAutoObject(locationId: String, addr: Int): LocalAutomationObject? {
        return Realm.getDefaultInstance()
            .where(LocalAutomationObject::class.java)
            .equalTo("location_addr", String.format("%s_%d", locationId, addr))
            .findFirst()
    }

    /**
     * Shadows are stored first through saveAutoFixtureGroupShadow, which commits each one, and
     * then the automation itself is upserted with its favorite flag and background. Any exception
     * is printed and swallowed, and shadows already committed stay stored.
     */
    fun saveLocalAutoByCreate(
        locationId: String,
        automationId: Int,
        name: String,
        fixture: List<AutomationShadow>?,
        group: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?
    ) {
        val realm = Realm.getDefaultInstance()
        try {
            // A fresh object replaces every field of a stored automation with the same key when
            // copyToRealmOrUpdate runs, so fields not set here fall back to constructor defaults.
            var autoObj: LocalAutomationObject =
                LocalAutomationObject("${locationId}_$automationId", locationId, automationId);
            autoObj.name = name;
            autoObj =
                saveAutoFixtureGroupShadow(
                    realm,
                    automationId,
                    fixture,
                    group,
                    autoObj
                )

            // The helper commits after every shadow, so no transaction is normally open here; the
            // check only avoids beginning a second one.
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            autoObj.isFavorite = isFavorite
            autoObj.bgName = bgName
            realm.copyToRealmOrUpdate(autoObj)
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
     * Writes one shadow per fixture and per group for this automation and attaches them to
     * autoObj. It also gathers the CPU MACs touched: each fixture adds its own cpuMac, and each
     * group adds the listCpuMacs of the stored LocalGroupObject it names. cpuList is replaced only
     * when at least one MAC was found.
     */
    private fun saveAutoFixtureGroupShadow(
        realm: Realm,
        autoId: Int,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        autoObj: LocalAutomationObject
    ): LocalAutomationObject {
        val gson = com.google.gson.Gson()
        val locationId = autoObj.locationId
        val deviceMacs: RealmList<String> = RealmList()
        val automationDatas = RealmList<AutomationShadow>()
        if (!fixtureStateList.isNullOrEmpty()) {
            for (po in fixtureStateList) {
                val cpuMac = po.cpuMac
                // Fixture MACs are deduplicated here, but group MACs are appended with addAll and
                // may repeat, which is why distinct() runs before cpuList is set.
                if (!deviceMacs.contains(cpuMac))
                    deviceMacs.add(cpuMac)

                // The Gson round trip yields a new AutomationShadow with the same state fields,
                // and the key fields are then set on it.
                val tmp = gson.fromJson(gson.toJson(po), AutomationShadow::class.java)
                // Fixture key example: location "loc1", MAC "AA", automation 64 and fixture 3 give
                // "loc1_AA_64_3_Standard".
                tmp.unionKey = String.format(
                    Locale.getDefault(), "%s_%s_%d_%d_%s", locationId,
                    cpuMac, autoId, po.fixtureAddr, "Standard"
                )
                tmp.autoAddr = autoId
                tmp.locationId = locationId
                tmp.cpuMac = cpuMac
                tmp.fixtureAddr = po.fixtureAddr
                tmp.isCtmode = po.isCtmode
                // Every shadow gets its own begin/commit pair, so an exception partway through
                // leaves the earlier shadows stored.
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }
                realm.copyToRealmOrUpdate(tmp)
                realm.commitTransaction()
                automationDatas.add(tmp)
            }
        }
        autoObj.fixture = automationDatas
        val autoGroups = RealmList<AutomationShadow>()
        if (!groupStateList.isNullOrEmpty()) {
            for (po in groupStateList) {
                // A group that is not stored locally adds no MACs, but its shadow is still
                // written.
                val groupObj = realm
                    .where(LocalGroupObject::class.java)
                    .equalTo("location_addr", String.format("%s_%d", locationId, po.groupAddr))
                    .findFirst()
                val groupDevices = groupObj?.listCpuMacs
                if (!groupDevices.isNullOrEmpty()) {
                    deviceMacs.addAll(groupDevices)
                }
                val tmp = gson.fromJson(gson.toJson(po), AutomationShadow::class.java)
                // Group key example: location "loc1", automation 64 and group 2 give "loc1_64_2".
                // The key has no MAC, so one shadow exists per group and automation.
                tmp.unionKey = String.format(
                    Locale.getDefault(), "%s_%d_%d", locationId, autoId,
                    tmp.groupAddr
                )
                tmp.autoAddr = autoId
                tmp.locationId = locationId
                tmp.groupAddr = po.groupAddr
                tmp.isCtmode = po.isCtmode
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }
                realm.copyToRealmOrUpdate(tmp)
                realm.commitTransaction()
                autoGroups.add(tmp)
            }
        }
        autoObj.group = autoGroups;

        if (!deviceMacs.isNullOrEmpty()) {
            val cpuMacs = RealmList<String>()
            cpuMacs.addAll(deviceMacs.distinct())
            autoObj.cpuList = cpuMacs
        }
        return autoObj
    }

    /**
     * Reads a cloud payload shaped as
     * {"devices":[{"<cpuMac>":[{"addr":n,"state":{...}}]}],"groups":[{"addr":n,"state":{...}}]}.
     * Each "state" object is parsed into a shadow, keyed like the app-created path, and committed
     * one by one. Non-object entries, and entries missing "addr" or "state", are skipped. A null
     * payload returns autoObj unchanged.
     */
    private fun saveAutoFixtureGroupShadowByCloudDatas(
        realm: Realm,
        autoId: Int,
        data: JsonObject?,
        autoObj: LocalAutomationObject
    ): LocalAutomationObject {
        if (data != null) {
            val gson = com.google.gson.Gson();
            val locationId = autoObj.locationId
            val deviceMacs: RealmList<String> = RealmList()
            if (data.has("devices")) {
                val automationDatas = RealmList<AutomationShadow>()
                val devices = data.get("devices").asJsonArray;
                if (devices != null && devices.size() > 0) {
                    for (deviceObj in devices) {
                        if (deviceObj !is JsonObject) {
                            continue
                        }
                        val entries = deviceObj.entrySet();
                        if (!entries.isNullOrEmpty()) {
                            for (entry in entries) {
                                val cpuMac = entry.key
                                if (!deviceMacs.contains(cpuMac)) {
                                    // A blank key is kept out of cpuList, but its fixtures still
                                    // get shadows under that key.
                                    if(!cpuMac.isNullOrEmpty())
                                        deviceMacs.add(cpuMac)
                                }
                                // A value that is not a JSON array makes asJsonArray throw, and
                                // the caller's catch then ends the whole sync.
                                val fixtureStateList = entry.value.asJsonArray
                                if (fixtureStateList != null && fixtureStateList.size() > 0) {
                                    for (fixtureObj in fixtureStateList) {
                                        if (fixtureObj is JsonObject) {
                                            if (fixtureObj.has("addr") && fixtureObj.has("state")) {
                                                val addr = fixtureObj.get("addr").asInt
                                                val fixtureState = fixtureObj.get("state").asJsonObject
                                                val tmp =
                                                    gson.fromJson(
                                                        fixtureState,
                                                        AutomationShadow::class.java
                                                    )
                                                tmp.unionKey = String.format(
                                                    Locale.getDefault(),
                                                    "%s_%s_%d_%d_%s",
                                                    locationId,
                                                    cpuMac,
                                                    autoId,
                                                    addr,
                                                    "Standard"
                                                )
                                                tmp.autoAddr = autoId
                                                tmp.locationId = locationId
                                                tmp.fixtureAddr = addr
                                                tmp.cpuMac = cpuMac
                                                // Colour-temperature mode is inferred solely from
                                                // the presence of the "mixColorTemp" key in the
                                                // state.
                                                tmp.isCtmode = fixtureState.has("mixColorTemp")
                                                automationDatas.add(tmp)
                                                if (!realm.isInTransaction) {
                                                    realm.beginTransaction()
                                                }
                                                realm.copyToRealmOrUpdate(tmp)
                                                realm.commitTransaction()
                                            }
                                        }
                                    }
                                    // automationDatas accumulates across every device entry, so
                                    // the last assignment holds all fixtures. If no device entry
                                    // has a non-empty array, fixture is left unassigned.
                                    autoObj.fixture = automationDatas
                                }
                            }
                        }
                    }
                }
            }

            if (data.has("groups")) {
                val groupDatas = data.get("groups").asJsonArray;
                if (groupDatas != null && groupDatas.size() > 0) {
                    val automationGroups = RealmList<AutomationShadow>()
                    for (groupObj in groupDatas) {
                        if (groupObj is JsonObject) {
                            if (groupObj.has("addr") && groupObj.has("state")) {
                                val addr = groupObj.get("addr").asInt
                                val groupState = groupObj.get("state").asJsonObject
                                val tmp =
                                    gson.fromJson(groupState, AutomationShadow::class.java)
                                tmp.unionKey = String.format(
                                    Locale.getDefault(),
                                    "%s_%d_%d",
                                    locationId,
                                    autoId,
                                    addr
                                )
                                tmp.autoAddr = autoId
                                tmp.locationId = locationId
                                // The group lookup key uses "%s_%s", so location "loc1" and addr 2
                                // give "loc1_2", the same text as the "%s_%d" keys elsewhere.
                                val localGroupObj = LocalGroupUtil.getGroupByLocationGaddr(
                                    String.format(
                                        "%s_%s",
                                        locationId,
                                        addr
                                    )
                                );
                                if (localGroupObj != null) {
                                    val localGroupDevices = localGroupObj.listCpuMacs
                                    if (!localGroupDevices.isNullOrEmpty()) {
                                        deviceMacs.addAll(localGroupObj.listCpuMacs)
                                    }
                                }
                                tmp.groupAddr = addr
                                tmp.isCtmode = groupState.has("mixColorTemp")
                                automationGroups.add(tmp)
                                if (!realm.isInTransaction) {
                                    realm.beginTransaction()
                                }
                                realm.copyToRealmOrUpdate(tmp)
                                realm.commitTransaction()
                            }
                        }
                    }
                    autoObj.group = automationGroups
                }
            }

            // Unlike the app-created path, cpuList is always replaced here whenever data is
            // non-null, with an empty list if no MACs were found.
            val cpuMacs = RealmList<String>()
            cpuMacs.addAll(deviceMacs.distinct())
            autoObj.cpuList = cpuMacs
        }
        return autoObj
    }

    /**
     * Builds the request "devices" array with one object per distinct cpuMac, in first-seen order,
     * mapping that MAC to AutoDbUtils.getFixtureStateJsonArray of its fixtures. This is the outer
     * shape the cloud parser reads, and empty or null input gives an empty array.
     */
    fun getDevicesJsonArrayParams(fixture: List<AutomationShadow>?): JsonArray {
        val devices = JsonArray();
        if (!fixture.isNullOrEmpty()) {
            val cpuMacs = fixture.map { it.cpuMac }.distinct()
            for (cpuMac in cpuMacs) {
                val fixtureStateList =
                    fixture.filter { it.cpuMac == cpuMac }
                if (fixtureStateList.isNotEmpty()) {
                    val newDeviceStates = JsonObject();
                    newDeviceStates.add(cpuMac, AutoDbUtils.getFixtureStateJsonArray(cpuMac, fixtureStateList));
                    devices.add(newDeviceStates);
                }
            }
        }
        return devices;
    }

    /** Removes a stored automation and its fixture and group shadows in one transaction. */
    private fun deleteWithShadows(realm: Realm, locationId: String, auto: LocalAutomationObject) {
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        // Both fixture and group shadows carry autoAddr, so this single query removes both kinds.
        realm.where(AutomationShadow::class.java)
            .equalTo("locationId", locationId)
            .equalTo("autoAddr", auto.addr)
            .findAll()
            .deleteAllFromRealm()
        // The shadow query reads auto.addr, so it must run before this call invalidates the
        // managed object.
        auto.deleteFromRealm()
        realm.commitTransaction()
    }

    /**
     * Removes the automation found by key and every shadow with the same location and autoAddr,
     * all in one transaction. If no automation is found, only the shadows are deleted.
     */
    fun deleteLocalAuto(locationId: String, autoId: Int) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            val autoObj = realm.where(LocalAutomationObject::class.java)
                .equalTo("location_addr", String.format("%s_%d", locationId, autoId))
                .findFirst()
            val autoShadows = realm.where(AutomationShadow::class.java)
                .equalTo("locationId", locationId)
                .equalTo("autoAddr", autoId)
                .findAll()
            autoObj?.deleteFromRealm()
            autoShadows?.deleteAllFromRealm();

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
     * Brings the location's local automations in line with a cloud listing. Each cloud automation
     * is rebuilt with its shadows, and local favorites are kept. Local automations absent from the
     * cloud are deleted with their shadows. A null or empty listing deletes every local automation
     * for the location, and the All-Off entry is written last in both cases.
     */
    fun saveAllLocalAutoByGet(
        locationId: String,
        cloudLocalAutoRes: CloudLocalAutoRes?
    ) {
        val realm = Realm.getDefaultInstance()
        try {
            val locationLocalAutos = getLocationLocalAutos(locationId);
            val automations = cloudLocalAutoRes?.automations;
            if (!automations.isNullOrEmpty()) {
                for (auto in automations) {
                    val autoId = auto.automationId
                    val autoName = auto.name;
                    var bgName: String? = null;
                    // The background must have both "data" and "type", but only "data" is used;
                    // without it, bgName keeps the constructor default on the fresh object.
                    if (auto.background != null && auto.background!!.has("data") && auto.background!!.has(
                            "type"
                        )
                    ) {
                        bgName = auto.background!!.get("data").asString;
                    }
                    var autoObj: LocalAutomationObject =
                        LocalAutomationObject("${locationId}_${autoId}", locationId, autoId);
                    autoObj.name = autoName;
                    if (!bgName.isNullOrEmpty()) {
                        autoObj.bgName = bgName;
                    }
                    // Ids of local automations currently marked favorite, for example [64, 66].
                    val oldAuto =
                        locationLocalAutos?.filter { it.isFavorite }?.map { it.addr }
                    autoObj = saveAutoFixtureGroupShadowByCloudDatas(
                        realm,
                        autoId,
                        auto.automationData,
                        autoObj
                    )
                    if (!realm.isInTransaction) {
                        realm.beginTransaction()
                    }
                    // Evaluates to true only when a local automation with this id was a favorite.
                    // With favorites [64, 66], cloud automation 66 stays a favorite, while a new
                    // 65 becomes false.
                    autoObj.isFavorite =
                        if (locationLocalAutos?.filter { it.addr == autoId } != null) {
                            if (!oldAuto.isNullOrEmpty()) oldAuto.contains(autoId) else false
                        } else {
                            false
                        }
                    realm.copyToRealmOrUpdate(autoObj)
                    realm.commitTransaction()
                }

                if (!locationLocalAutos.isNullOrEmpty()) {
                    val cloudAutoAddrs = automations.map { it.automationId }
                    // filter copies into a plain list, so deleting inside the loop does not change
                    // what is iterated. Example: local 64, 65 and 66 against cloud 64 and 66
                    // delete 65 and its shadows.
                    val localNeedDeletes =
                        locationLocalAutos.filter { !cloudAutoAddrs.contains(it.addr) }
                    for (auto in localNeedDeletes) {
                        deleteWithShadows(realm, locationId, auto)
                    }
                }
            } else {
                // An empty cloud listing clears the location entirely, including the id 255 entry,
                // which is recreated below.
                val autos = getLocationLocalAutos(locationId);
                if (!autos.isNullOrEmpty()) {
                    for (auto in autos) {
                        deleteWithShadows(realm, locationId, auto)
                    }
                }
            }
            // Runs after the deletions on both branches, so the All-Off entry is back even when
            // the cloud listing did not contain id 255.
            saveLocalDefalutAuto(locationId)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Upserts the built-in entry with id 255 and name "All-Off", for example key "loc1_255".
     * Because a fresh object is copied, any favorite flag or background previously stored on it is
     * reset.
     */
    fun saveLocalDefalutAuto(locationId: String?) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            val auto: LocalAutomationObject =
                LocalAutomationObject(
                    String.format("%s_%d", locationId, 255),
                    locationId,
                    255
                );
            auto.name = "All-Off";
            realm.copyToRealmOrUpdate(auto)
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
     * Returns the first match; this method does not require names to be unique within a location.
     */
    fun getAutoByName(currentLocationId: String?, name: String): LocalAutomationObject? {
        return Realm.getDefaultInstance()
            .where(LocalAutomationObject::class.java)
            .equalTo("locationId", currentLocationId)
            .equalTo("name", name)
            .findFirst()
    }

    // Returns the lowest free automation id from MIN_AUTO_ID_LIMIT on, or the one after the highest id if there are no gaps
    fun getAutoIdByCloudRes(response: JsonObject): Int {
        val cloudLocalAutoRes = Gson().fromJson(response, CloudLocalAutoRes::class.java);
        val cloudAutos = cloudLocalAutoRes.automations;
        if (!cloudAutos.isNullOrEmpty()) {
            val sortedAutos = cloudAutos.sortedBy { it.automationId }
            // The last element after sorting holds the highest id.
            val maxAutoId = sortedAutos[cloudAutos.size - 1].automationId;
            // Counts the ids from MIN_AUTO_ID_LIMIT up to the highest; a count larger than the
            // list size means there is a gap. Ids 64, 65 and 67 give 67 - 64 + 1 = 4, which is
            // greater than 3.
            val maxSeqNum = maxAutoId - MIN_AUTO_ID_LIMIT + 1;
            if (maxSeqNum > cloudAutos.size) {
                for (i in 0 until sortedAutos.size) {
                    val auto = sortedAutos[i];
                    if (auto.automationId != MIN_AUTO_ID_LIMIT + i) {
                        // The first index whose id differs from 64 + i is the lowest gap; with 64,
                        // 65 and 67, i = 2 expects 66, finds 67 and returns 66.
                        return MIN_AUTO_ID_LIMIT + i;
                    }
                }
            } else {
                // There is no gap, so the next id follows the highest; 64, 65 and 66 give 67.
                return maxAutoId + 1;
            }
        }
        // Reached when there are no cloud automations, or when the gap scan finds no mismatch.
        return MIN_AUTO_ID_LIMIT;
    }
}
