/*
 * Keeps the locations stored in Realm in step with local edits and with the server. Each
 * LocationObject row holds a locationId, a macList of controller MAC strings, and RGB and CCT
 * preset JSON. Local edits open the default Realm, wrap their writes in a transaction and close
 * it. saveAllDeviceAndLocation reads a server JsonObject whose "locations" object maps ids to
 * payloads, deletes local locations the payload no longer lists, and passes each device list
 * through saveFanDeviceData or saveStrutLikeDeviceData, which return the updated MAC list stored
 * on the rebuilt location. Several write paths remove a MAC from other locations' lists before
 * adding it to the target, and the check* methods only read the same JSON.
 */
package com.zentetec.light.common.utils

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.Intents
import com.zentetec.light.common.data.bean.Fan
import com.zentetec.light.common.data.bean.LocationResponseBean
import com.zentetec.light.common.data.bean.PresetsInfoResponse
import com.zentetec.light.common.data.bean.Strut
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.LocationObject
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import io.realm.Realm
import io.realm.RealmList

/**
 * Holds no state of its own, so every result comes from the default Realm or from the JsonObject
 * passed in.
 */
object LocationUtils {
    const val LOCATION_NOT_SET = "not set"
    /**
     * Stored as a real locationId, yet getLocationSize and getLocationList leave it out, and
     * getNoneCPUList reads only its MAC list.
     */
    const val LOCATION_NONE = "None"

    const val TYPE_HOME = "Home"
    const val TYPE_RESTAURANT = "Restaurant"
    const val TYPE_BUILDING = "Building"
    const val TYPE_HOTEL = "Hotel"
    const val TYPE_CABIN = "Cabin"

    /**
     * Every stored locationId is parsed as a decimal Int here, so ids are expected to be numeric
     * strings.
     */
    fun generateId(): String {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(LocationObject::class.java).findAll()
        var newID = 0
        if (results.isNotEmpty()) {
            // Comparison is numeric: with ids "9" and "10", maxByOrNull picks 10 and the result is
            // "11". A string comparison would have picked "9".
            val lastObj = results.maxByOrNull { it.locationId.toInt() }
            lastObj?.let {
                newID = lastObj.locationId.toInt()
            }
        }
        // With no stored locations this returns "1". Otherwise it returns one more than the
        // highest id, e.g. "7" gives "8".
        realm.close()
        return (newID + 1).toString()
    }

    /**
     * The count leaves out the "None" row, so stored ids "1", "2" and "None" give 2.
     */
    fun getLocationSize(): Int {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(LocationObject::class.java)
            .notEqualTo("locationId", LOCATION_NONE).findAll()
        val size = results?.size ?: 0
        realm.close()
        return size
    }

    /**
     * 保存 新Location
     */
    @Synchronized
    fun savingNewLocation(
        locationId: String,
        loctionName: String,
        type: String,
        staMac: String?,
        longitude: String,
        latitude: String,
        timeZone: String?
    ) {
        // @Synchronized on the object stops two saves from interleaving. One transaction covers
        // the MAC cleanup, the upsert and the commit, and begin is skipped if this thread's Realm
        // already has a transaction open.
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction)
            realm.beginTransaction()
        // Removes staMac from every location, the target included. The target gets it back below,
        // so after the save the MAC is listed only under locationId. A null or empty staMac leaves
        // every list alone.
        val results = realm.where(LocationObject::class.java).findAll()
        results?.let {
            if (results.isNotEmpty()) {
                for (i in results.indices) {
                    val cpuobj = results[i]
                    if (cpuobj != null && !staMac.isNullOrEmpty()) {
                        if (cpuobj.macList != null) {
                            if (cpuobj.macList.contains(staMac)) {
                                cpuobj.macList.remove(staMac)
                            }
                        }
                    }
                }
            }
        }
        val oldObj = realm.where(LocationObject::class.java)
            .equalTo("locationId", locationId)
            .findFirst()
        // A new location starts with a list holding only staMac, or an empty list when staMac is
        // blank. For an existing location this stays null and is replaced inside the let below.
        var oldcpuList = if (oldObj == null) {
            RealmList<String>().also { list ->
                if (!staMac.isNullOrEmpty())
                    list.add(staMac)
            }
        } else null
        // Starts from the default RGB preset JSON and keeps the stored one when the location
        // already has it, so re-saving a location does not reset its RGB presets.
        var rgbPresetJson: String = LocationManager.defaultRGBPresetJson

        oldObj?.let { location ->
            oldcpuList = location.macList
            // A null or empty stored list is swapped for a fresh RealmList so the add below has a
            // list to work on.
            if (oldcpuList.isNullOrEmpty())
                oldcpuList = RealmList()

            // The MAC was just removed from every list above, so for an existing location this is
            // normally false and the MAC is appended again.
            val contains = oldcpuList?.contains(staMac) ?: false
            if (!staMac.isNullOrEmpty() && !contains) {
                oldcpuList?.add(staMac)
            }

            if (location.rgbPreset.isNullOrEmpty().not()) {
                rgbPresetJson = location.rgbPreset
            }
        }
        // Built as a new object, then upserted, so the row takes the name, type, coordinates and
        // time zone given here.
        val obj = LocationObject(
            locationId,
            loctionName,
            type,
            oldcpuList,
            longitude,
            latitude,
            timeZone
        )
        obj.rgbPreset = rgbPresetJson
        // Inserts the object, or overwrites the row with the same primary key.
        realm.copyToRealmOrUpdate(obj)
        realm.commitTransaction()
        if (realm.isClosed.not()) {
            realm.close()
        }
        // Sent after the commit and close so receivers that query Realm see the saved location.
        // LocalBroadcastManager delivers only inside this process.
        LocalBroadcastManager.getInstance(BaseApplication.context)
            .sendBroadcast(Intent().apply {
                action = Intents.ACTION_ADD_LOCATION_SUCCESS
            })
    }

    /**
     * 给location添加cpu
     */
    fun addLocationMac(locationId: String, staMac: String) {
        // The Realm is closed in finally, and any exception is printed and swallowed, so callers
        // get no signal of failure.
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction)
                realm.beginTransaction()
            // removeMacFromOtherLocations commits after each MAC it removes, which ends this
            // transaction. That is why the transaction state is checked again before this method's
            // own write.
            removeMacFromOtherLocations(realm, locationId, staMac)

            if (!realm.isInTransaction)
                realm.beginTransaction()
            val oldObj = realm.where(LocationObject::class.java)
                .equalTo("locationId", locationId)
                .findFirst()

            // An unknown locationId writes nothing. The MAC is also left out when it is empty or
            // already listed.
            oldObj?.let { location ->
                val tempList = location.macList
                var contains = tempList?.contains(staMac) ?: false
                if (staMac.isNotEmpty() && !contains) {
                    // A null or empty list is replaced by a new one holding just staMac. Otherwise
                    // the MAC is appended to the managed list in place.
                    if (tempList == null || tempList.isEmpty()) {
                        location.macList = RealmList<String>(staMac)
                    } else {
                        location.macList.add(staMac)
                    }
                    realm.copyToRealmOrUpdate(location)
                    realm.commitTransaction()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (realm.isClosed.not()) {
                realm.close()
            }
        }
    }

    /**
     * Works inside the caller's Realm and never closes it. Each matching location is changed and
     * committed on its own, so a transaction the caller opened is over after the first match.
     */
    fun removeMacFromOtherLocations(
        realm: Realm, locationId: String?, staMac: String
    ) {
        val results = realm.where(LocationObject::class.java)
            .notEqualTo("locationId", locationId)
            .findAll()
        results?.let {
            if (results.isNotEmpty()) {
                for (i in results.indices) {
                    // The emptiness check runs inside the loop, so an empty staMac visits every
                    // row and changes none.
                    val cpuOj = results[i] ?: continue
                    if (staMac.isEmpty()) continue
                    var tempList = cpuOj.macList
                    if (tempList.isNullOrEmpty()) continue

                    if (tempList.contains(staMac)) {
                        // A transaction is reopened for each match because the previous commit
                        // closed it.
                        if (!realm.isInTransaction) realm.beginTransaction()
                        cpuOj.macList.remove(staMac)
                        realm.commitTransaction()
                    }
                }
            }
        }
    }

    /**
     * 获取locationList
     */
    fun getLocationList(): List<LocationObject> {
        // The Realm is left open here. The returned LocationObjects are managed objects and can be
        // read only while their Realm instance is open.
        val list = arrayListOf<LocationObject>()
        val results = Realm.getDefaultInstance()
            .where(LocationObject::class.java)
            .notEqualTo("locationId", LOCATION_NONE).findAll()
        results?.let {
            if (results.isNotEmpty())
                list.addAll(results)
        }
        return list
    }


    /**
     * 清除location的所有信息
     */
    fun clearData() {
        // Deletes every LocationObject row, including "None". Devices and their locationId fields
        // are not touched.
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction)
            realm.beginTransaction()
        realm.delete(LocationObject::class.java)
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Returns a live managed object or null, and leaves the Realm open so the caller can still
     * read it. Passing null queries for rows whose locationId is null.
     */
    fun getLocation(id: String?): LocationObject? {
        val realm = Realm.getDefaultInstance()
        return realm.where(LocationObject::class.java).equalTo("locationId", id).findFirst()
    }

    /**
     * 删除location
     */
    fun deleteLocation(locationId: String) {
        // The transaction is committed even when no row matches. On the same thread
        // getDefaultInstance returns the cached instance, so if a caller already has a transaction
        // open, begin is skipped and this commit ends that transaction.
        val realm = Realm.getDefaultInstance()
        val results = realm.where(LocationObject::class.java)
            .equalTo("locationId", locationId)
            .findFirst()
        if (!realm.isInTransaction)
            realm.beginTransaction()
        results?.let {
            results.deleteFromRealm()
        }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * 删除所有location
     */
    fun deleteAllLocation() {
        // Deletes the same rows as clearData, by query instead of by class.
        val realm = Realm.getDefaultInstance()
        val results = realm.where(LocationObject::class.java).findAll()
        if (!realm.isInTransaction)
            realm.beginTransaction()
        results?.deleteAllFromRealm()
        realm.commitTransaction()
        realm.close()
    }

    /**
     * 删除location cpu
     */
    fun deleteLocationCPU(locationId: String?, staMac: String?) {
        // On the same thread this shares the cached Realm with a caller such as saveFanDeviceData.
        // If that caller has a transaction open, begin is skipped and the commit here ends the
        // caller's transaction, so callers must begin again afterward.
        val realm = Realm.getDefaultInstance()
        try {
            val oldObj = realm.where(LocationObject::class.java)
                .equalTo("locationId", locationId)
                .findFirst()
            oldObj?.let { location ->
                if (!realm.isInTransaction)
                    realm.beginTransaction()
                var tempList = location.macList
                // A missing location, or an empty or null list, still commits without changing
                // anything.
                if (tempList != null && tempList.isNotEmpty()) {
                    if (tempList.contains(staMac)) {
                        location.macList.remove(staMac)
                    }
                }
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (realm.isClosed.not()) {
                realm.close()
            }
        }
    }

    /**
     * Returns null when no "None" location is stored. The returned list is managed and belongs to
     * a Realm left open here.
     */
    fun getNoneCPUList(): RealmList<String>? {
        val realm = Realm.getDefaultInstance()
        val obj = realm.where(LocationObject::class.java)
            .equalTo(
                "locationId", LOCATION_NONE
            ).findFirst()
        return obj?.macList
    }


    /**
     * 保存locationDevice数据列表 到realm
     */

    fun saveAllDeviceAndLocation(result: JsonObject) {
        // Any parse or Realm error is printed and swallowed, so locations already written stay
        // written and the rest are skipped. A missing "locations" key fails on asJsonObject and
        // nothing is written.
        val realm = Realm.getDefaultInstance()
        try {
            //解析locations字段
            val locationListObj = result.get("locations").asJsonObject
            val locationIds = locationListObj.keySet()
            if (locationIds.isNotEmpty()) {
                val results = realm.where(LocationObject::class.java).findAll()

                // Deletes local locations the payload no longer lists, except the current one. For
                // example, local ids 1, 2 and 3 with payload keys 1 and 3 delete 2, unless 2 is
                // LocationManager.currentLocationId.
                if (results.isNotEmpty()) {
                    results.map { location ->
                        location.locationId
                    }.forEach { locationId ->
                        if (!locationIds.contains(locationId)) {
                            if (LocationManager.currentLocationId != locationId)
                                LocationUtils.deleteLocation(locationId)
                        }
                    }
                }

                locationIds.forEach { id ->
                    var locationId = id
                    // Devices under the "None" key are stored under the current location's id. The
                    // entry is skipped when there is no current location. The payload is still
                    // read by the original key id.
                    if (locationId == "None") {
                        if (LocationManager.currentLocationId.isNullOrEmpty())
                            return@forEach
                        else locationId = LocationManager.currentLocationId!!
                    }
                    if (!realm.isInTransaction)
                        realm.beginTransaction()

                    // Keeps the stored MAC list and both preset JSON strings of an existing
                    // location, falling back to an empty list and the default presets.
                    var localCPUList: RealmList<String>? = null
                    val oldlocation = realm.where(LocationObject::class.java).equalTo(
                        "locationId",
                        locationId
                    ).findFirst()
                    var rgbPresetJson: String = LocationManager.defaultRGBPresetJson
                    var cctPresetJson: String = LocationManager.defaultCCTPresetJson
                    oldlocation?.let { location ->
                        localCPUList = location.macList
                        if (location.rgbPreset.isNullOrEmpty().not()) {
                            rgbPresetJson = location.rgbPreset
                        }
                        if (location.cctPreset.isNullOrEmpty().not()) {
                            cctPresetJson = location.cctPreset
                        }
                    }
                    if (localCPUList.isNullOrEmpty()) localCPUList = RealmList()
                    val locationObj = locationListObj.get(id).asJsonObject

                    val originalLocationBean = Gson().fromJson(
                        locationObj.toString(),
                        LocationResponseBean::class.java
                    )

                    val fanList = originalLocationBean.fans
                    val strutList = originalLocationBean.struts
                    val dmxList = originalLocationBean.invisiLED_DMX
                    val wallList = originalLocationBean.invisiLED_Wall
                    val colorScapingList = originalLocationBean.colorscapings
                    val name = originalLocationBean.name
                    val type = originalLocationBean.type
                    val lng = originalLocationBean.lng
                    val lat = originalLocationBean.lat
                    val timeZone = originalLocationBean.timezone

                    // Each helper takes the MAC list and returns it updated, so fans, struts,
                    // colorscapings, DMX and wall devices all add to or remove from one list in
                    // this order. The last argument becomes each device's productType and
                    // systemType.
                    if (fanList.isNullOrEmpty().not()) {
                        localCPUList = saveFanDeviceData(fanList!!, realm, locationId, localCPUList)
                    }
                    if (strutList.isNullOrEmpty().not()) {
                        localCPUList = saveStrutLikeDeviceData(
                            strutList!!,
                            realm,
                            locationId,
                            localCPUList,
                            "strut"
                        )
                    }

                    if (colorScapingList.isNullOrEmpty().not()) {
                        localCPUList = saveStrutLikeDeviceData(
                            colorScapingList!!, realm, locationId, localCPUList, "colorscaping"

                        )
                    }
                    if (dmxList.isNullOrEmpty().not()) {
                        localCPUList = saveStrutLikeDeviceData(
                            dmxList!!, realm, locationId, localCPUList, "invisiLED_DMX"
                        )
                    }
                    if (wallList.isNullOrEmpty().not()) {
                        localCPUList = saveStrutLikeDeviceData(
                            wallList!!, realm, locationId, localCPUList, "invisiLED_Wall"
                        )
                    }

                    // The location is rebuilt from the payload's name, type, coordinates and time
                    // zone, and the MAC list is carried through the helpers.
                    val locationObject =
                        LocationObject(locationId, name, type, localCPUList, lng, lat, timeZone)

                    // The helpers commit as they go, so the transaction has to be reopened before
                    // writing the location.
                    if (!realm.isInTransaction)
                        realm.beginTransaction()
                    locationObject.rgbPreset = rgbPresetJson
                    locationObject.cctPreset = cctPresetJson
                    locationObject.address = originalLocationBean?.address
                    realm.copyToRealmOrUpdate(locationObject)
                    realm.commitTransaction()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (realm.isClosed.not()) {
                realm.close()
            }
        }
    }

    /**
     * Only the "None" entry is examined. The loop breaks once that entry is read, and returns true
     * only if one of its fans has this clientId. A missing "locations" key or bad JSON ends in the
     * catch and returns false.
     */
    fun checkFanDeviceInNoneLocation(clientId: String, result: JsonObject): Boolean {
        var contains = false
        try {
            val locationListObj = result.get("locations").asJsonObject
            val lIds = locationListObj.keySet()
            //没有可解析的location
            if (lIds.size > 0) {
                for (lID in lIds) {
                    if (lID == LocationUtils.LOCATION_NONE) {
                        val noneLocationObj = locationListObj.get(lID).asJsonObject
                        val originalLocationBean = Gson().fromJson(
                            noneLocationObj.toString(),
                            LocationResponseBean::class.java
                        )
                        val fanList = originalLocationBean.fans
                        if (fanList.isNullOrEmpty().not()) {
                            val newList = fanList!!.filter {
                                it.clientId == clientId
                            }
                            if (newList.isNotEmpty()) {
                                return true
                            }
                        }
                        //break out the for each
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return contains
    }

    /**
     * Location 是否包含Fan 设备
     */
    fun checkFanDeviceByAllLocation(result: JsonObject): Boolean {
        // Returns true as soon as any location, "None" included, has a non-empty fans list.
        // Without a "locations" key the result is false.
        var contains = false
        try {
            if (result.has("locations")) {
                val locationListObj = result.get("locations").asJsonObject
                val lIds = locationListObj.keySet()
                //没有可解析的location
                if (lIds.size > 0) {
                   loop@ for (lID in lIds) {
                        val noneLocationObj = locationListObj.get(lID).asJsonObject
                        val originalLocationBean = Gson().fromJson(
                            noneLocationObj.toString(),
                            LocationResponseBean::class.java
                        )
                        val fanList = originalLocationBean.fans
                        if (fanList.isNullOrEmpty().not()) {
                            contains = true
                            break@loop
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return contains
    }


    /**
     * Location 是否包含指定的Fan 设备
     */
    fun checkOneFanByAllLocation(clientId: String, result: JsonObject): Boolean {
        // Same scan as above, but each location's fans are filtered by clientId, and the method
        // returns true on the first location that has a match.
        var contains = false
        try {
            if (result.has("locations")) {
                val locationListObj = result.get("locations").asJsonObject
                val lIds = locationListObj.keySet()
                //没有可解析的location
                if (lIds.size > 0) {
                    loop@ for (lID in lIds) {
                        val noneLocationObj = locationListObj.get(lID).asJsonObject
                        val originalLocationBean = Gson().fromJson(
                            noneLocationObj.toString(),
                            LocationResponseBean::class.java
                        )
                        val fanList = originalLocationBean.fans
                        if (fanList.isNullOrEmpty().not()) {
                            val newList = fanList!!.filter {
                                it.clientId == clientId
                            }
                            if (newList.isNotEmpty()) {
                                return true
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return contains
    }









    /**
     * Called from saveAllDeviceAndLocation with its open Realm. Every item runs in its own
     * transaction and commits it. The list passed in is changed in place and also returned.
     */
    private fun saveFanDeviceData(
        listData: List<Fan>,
        realm: Realm,
        locationId: String,
        localCPUList: RealmList<String>?
    ): RealmList<String>? {
        for (item in listData) {
            if (!realm.isInTransaction) realm.beginTransaction()
            if (item.deleted) {
                // For a deleted fan: its FanDeviceObject goes, its MAC leaves the list and the
                // stored location, and the DeviceObject for that MAC is deleted.
                realm.where(FanDeviceObject::class.java).equalTo("clientId", item.clientId).findFirst()
                    ?.deleteFromRealm()
                //delete CPU deviceObj
                val cpuMac = DbUtils.getMacFromClientID(item.clientId)
                if (localCPUList != null && localCPUList.contains(cpuMac)) {
                    localCPUList.remove(cpuMac)
                }
                //delete CPU from the location
                deleteLocationCPU(locationId, cpuMac)
                // deleteLocationCPU shares this thread's Realm and may have committed the
                // transaction, so it is reopened before the DeviceObject is deleted.
                if (!realm.isInTransaction) realm.beginTransaction()
                //delete deviceObject
                DeviceObjectUtils.getDeviceObject(cpuMac)?.deleteFromRealm()
                realm.commitTransaction()
            } else {
                val oldObj = MFDbUtils.getFanDeviceObject(item.clientId)
                val cpuMac = DbUtils.getMacFromClientID(item.clientId)
                val cpuObj = DeviceObjectUtils.getDeviceObject(cpuMac)

                //remove the cpuMac from other location.mac List
                oldObj?.locationId?.let { oldLocationId ->
                    if (oldLocationId != locationId) {
                        // When the fan was stored under a different location, its MAC is removed
                        // from that location's managed list inside the current transaction.
                        getLocation(oldLocationId)?.let { oldLocation ->
                            oldLocation.macList?.let { macList ->
                                if (macList.isNotEmpty()) {
                                    oldLocation.macList.remove(cpuMac)
                                }
                            }
                        }
                    }
                }

                // An existing fan object is updated field by field in place. A new fan is copied
                // from item with a Gson round trip, which fills the fields whose JSON names match.
                val newFanDevice = if (oldObj != null) {
                    oldObj.brand = item.brand.toString()
                    oldObj.deviceName = item.deviceName
                    oldObj.deviceType = item.deviceType
                    oldObj.email = item.email
                    oldObj.enabled = item.enabled
                    oldObj.federatedIdentity = item.federatedIdentity
                    oldObj.shared = item.shared
                    oldObj
                } else {
                    Gson().fromJson(Gson().toJson(item), FanDeviceObject::class.java)
                }
                // A fan that arrived from the server is marked as not local-only, whether it is
                // new or updated.
                newFanDevice.isLocalOnly = false
                val newCPUObj =
                    if (cpuObj != null) {
                        cpuObj.deviceName = item.deviceName
                        cpuObj.productType = "Fan"
                        cpuObj.systemType = "Fan"
                        cpuObj
                    } else DeviceObject(cpuMac, item.deviceName, "Fan")
                newFanDevice.mac = cpuMac
                newFanDevice.locationId = locationId
                newCPUObj!!.locationId = locationId
                if (!realm.isInTransaction) realm.beginTransaction()
                var has = false
                if (null != localCPUList) {
                    has = localCPUList.contains(cpuMac)
                }
                // The MAC is added only when it is non-empty, not already listed and the list
                // exists, so a fan never appears in the list twice.
                if (cpuMac.isNullOrEmpty().not() && !has && localCPUList != null) {
                    localCPUList.add(cpuMac)
                }
                realm.copyToRealmOrUpdate(newFanDevice)
                realm.copyToRealmOrUpdate(newCPUObj)
                realm.commitTransaction()

            }
        }
        return localCPUList
    }

    @Synchronized
    private fun saveStrutLikeDeviceData(
        listData: List<Strut>,
        realm: Realm,
        locationId: String,
        localCPUList: RealmList<String>?,
        uType: String
    )
            : RealmList<String>? {
        for (item in listData) {
            if (!realm.isInTransaction) realm.beginTransaction()
            val cpuMac = DbUtils.getMacFromClientID(item.clientId)
            // Runs for every item, deleted or not, and may commit the transaction opened just
            // above.
            removeMacFromOtherLocations(realm = realm, locationId, staMac = cpuMac)

            // A deleted item removes its MAC from the list and the stored location, then goes
            // through DbUtils.deleteCpu and DeviceObjectUtils.deleteCPUsAllInfo. No commit is made
            // in this method on that path.
            if (item.deleted) {
                if (localCPUList != null && localCPUList.contains(cpuMac)) {
                    localCPUList.remove(cpuMac)
                }
                deleteLocationCPU(locationId, cpuMac)
                DbUtils.deleteCpu(cpuMac)
                //delete all channels,scenes,schedules for this cpu
                DeviceObjectUtils.deleteCPUsAllInfo(cpuMac)
            } else {
                val cpuObj = DeviceObjectUtils.getDeviceObject(cpuMac)
                // staMac is set on item before the Gson copy below, so a DeviceObject built from
                // item carries the MAC.
                item.staMac = cpuMac
                // An existing device keeps its other fields and gets a new name, owner and shared
                // flag. A new one is copied from item by Gson, matching fields by JSON name.
                val newCPUObj =
                    if (cpuObj != null) {
                        cpuObj.deviceName = item.deviceName
                        cpuObj.owner = item.email
                        cpuObj.shared = item.shared
                        cpuObj
                    } else Gson().fromJson(Gson().toJson(item), DeviceObject::class.java)

                newCPUObj.run {
                    productType = uType
                    systemType = uType
                    this.locationId = locationId
                }

                if (!realm.isInTransaction) realm.beginTransaction()
                var has = false
                if (null != localCPUList) {
                    has = localCPUList.contains(item.staMac)
                }
                if (item.staMac.isNullOrEmpty().not() && !has && localCPUList != null) {
                    localCPUList.add(item.staMac)
                }

                realm.copyToRealmOrUpdate(newCPUObj)
                realm.commitTransaction()
                // Runs after the commit, so it sees the device saved under its new location.
                FixtureDbUtils.updateFixturesLocationId(item.staMac, locationId)
            }
        }
        return localCPUList
    }

    /**
     * 获取对应location 下的所有设备
     */
    fun getLocationDevice(locationId: String?): List<DeviceObject> {
        // Loads every DeviceObject and filters in memory. Kotlin == is null-safe, so a null
        // locationId returns the devices whose locationId is null. The Realm stays open for the
        // returned managed objects.
        val target = Realm.getDefaultInstance().where(DeviceObject::class.java).findAll()
        return target.filter {
            it.locationId == locationId
        }

    }

    /**
     * 获取对应location 下的所有wall设备
     */
    fun getLocationWallDevice(locationId: String?): List<DeviceObject> {
        // Narrows by systemType in the query, then by locationId in memory, like
        // getLocationDevice.
        val target = Realm.getDefaultInstance().where(DeviceObject::class.java)
            .equalTo("systemType", "invisiLED_Wall")
            .findAll()
        return target.filter {
            it.locationId == locationId
        }

    }

    /**
     * 根据Locattion中是否包含除Fan之外的设备
     */
    fun checkContainsOtherProducts(): Boolean {
        // Returns true if any device in the current location has a productType other than "Fan",
        // including a null one. Devices "Fan" and "strut" give true, a location with only "Fan"
        // devices gives false, and an empty location gives false.
        val list = getLocationDevice(LocationManager.currentLocationId)
        return if (list.isNotEmpty()) {
            list.any { it.productType != "Fan" }
        } else false
    }

    /**
     * save cloud Preset Infos
     */
    fun saveCloudPresetInfos(locationId: String, presetsInfoResponse: PresetsInfoResponse) {
        // Does nothing for an unknown locationId. The location is a managed object from the same
        // thread's cached Realm, so the transactions opened here can change it.
        var updateLocation: LocationObject? = getLocation(locationId)
        updateLocation?.let { location ->
            val realm = Realm.getDefaultInstance()
            try {
                //save rbg preset data
                val presetArray = presetsInfoResponse.presets
                // Starts from the stored RGB JSON, or from the default when it is empty, so only
                // the list in "6" is replaced and other fields of the preset JSON are kept.
                val tempJson = location.rgbPreset.run {
                    if (this.isNullOrEmpty().not()) {
                        this
                    } else LocationManager.defaultRGBPresetJson
                }

                val locationPresets = Gson().fromJson(
                    tempJson, LocationManager.LocationPresets::class.java
                )
                // Presets under "6" are treated as the RGB list. A missing or empty array leaves
                // the stored RGB JSON unchanged.
                if (presetArray.has("6")) {
                    val rgbPresetArray = presetArray.get("6").asJsonArray
                    if (rgbPresetArray.size() > 0) {
                        locationPresets.locationRGBPresetList.run {
                            clear()
                            // Adding at index i after clear() appends in array order, so the
                            // stored list matches the server's order one to one.
                            for (i in 0 until rgbPresetArray.size()) {
                                add(
                                    index = i,
                                    element =
                                    Gson().fromJson(
                                        rgbPresetArray.get(i),
                                        LocationManager.LocationPresetBean::class.java
                                    ),
                                )
                            }
                        }
                        val resultRGBJson = Gson().toJson(locationPresets)
                        if (realm.isInTransaction.not()) realm.beginTransaction()
                        location.rgbPreset = resultRGBJson
                        realm.copyToRealmOrUpdate(location)
                        realm.commitTransaction()
                    }

                }

                //save cct preset data
                val cctJson = location.cctPreset.run {
                    // Starts from the stored CCT JSON, or from the default CCT JSON, in the same
                    // way as the RGB branch.
                    if (this.isNullOrEmpty().not()) {
                        this
                    } else LocationManager.defaultCCTPresetJson
                }

                val cctLocationPresets = Gson().fromJson(
                    cctJson, LocationManager.LocationPresets::class.java
                )
                // Presets under "5" are treated as the CCT list, replaced only when the array has
                // elements. RGB and CCT are written in separate transactions, so if the CCT step
                // fails, the saved RGB presets stay saved.
                if (presetArray.has("5")) {
                    val cctPresetArray = presetArray.get("5").asJsonArray
                    if (cctPresetArray.size() > 0) {
                        cctLocationPresets.locationCCTPresetList.run {
                            clear()
                            for (i in 0 until cctPresetArray.size()) {
                                add(
                                    index = i,
                                    element =
                                    Gson().fromJson(
                                        cctPresetArray.get(i),
                                        LocationManager.LocationPresetBean::class.java
                                    ),
                                )
                            }
                        }
                        val resultRGBJson = Gson().toJson(cctLocationPresets)
                        if (realm.isInTransaction.not()) realm.beginTransaction()
                        location.cctPreset = resultRGBJson
                        realm.copyToRealmOrUpdate(location)
                        realm.commitTransaction()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (realm.isClosed.not()) realm.close()
            }
        }
    }
}
