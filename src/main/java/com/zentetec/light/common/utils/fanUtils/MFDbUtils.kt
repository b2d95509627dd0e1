/*
 * Keeps the local Realm store of fans and fan groups in step with cloud device lists, device
 * shadows and locally saved preferences, and answers lookups from it. Most methods open their own
 * default Realm instance and commit one record per transaction, so a failure part-way leaves the
 * earlier records saved. A device from a list becomes a FanDeviceObject plus a DeviceObject whose
 * first value is derived from the clientId, and later IP and location lookups find it through the
 * same derivation. Background names saved in MFPrefUtils override incoming ones whenever they are
 * non-empty.
 */
package com.zentetec.light.common.utils.fanUtils

import android.text.TextUtils
import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.LocationObject
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.realmObject.fan.FanGroupObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONArray
import org.json.JSONObject

object MFDbUtils {

    // Deletes every fan of the brand, then puts the local-only ones back.
    @Synchronized
    fun deleteAllDevicesExclueLocal(
        brand: Int,
        getMFFanDevicesResponse: GetMFFanDevicesResponse?
    ) {
        val realm = Realm.getDefaultInstance()
        val fans = realm.where(FanDeviceObject::class.java).equalTo("brand", brand.toString()).findAll()
        // The unmanaged copies are taken before deleting because the managed results become
        // invalid once their rows are removed; only these copies can be written back below.
        val devices = realm.copyFromRealm(fans)
        for (device in fans) {
            if (!realm.isInTransaction) realm.beginTransaction()
            device.deleteFromRealm()
            realm.commitTransaction()
        }
        if (devices.isNotEmpty()) {
            for (device in devices) {
                // localOnly is nullable and null counts as not local-only, so such fans stay
                // deleted.
                if (device.localOnly != null && device.localOnly!!){
                    if (!realm.isInTransaction) realm.beginTransaction()
                    realm.copyToRealmOrUpdate(device)
                    realm.commitTransaction()
                }
            }
        }
        realm.close()
    }

    @Synchronized
    fun saveDevicesList(
        getMFFanDevicesResponse: GetMFFanDevicesResponse?,
        brand: Int
    ) {
        // A null response or null device list returns before any Realm is opened.
        if (getMFFanDevicesResponse == null || getMFFanDevicesResponse.devices == null) {
            return
        }
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            for (device in getMFFanDevicesResponse.devices!!) {
                // Devices without a clientId are skipped, since both records are built from it.
                if (TextUtils.isEmpty(device.clientId)) {
                    continue
                }
                if (!realm.isInTransaction) realm.beginTransaction()
                // The first value is derived from the clientId by DbUtils.getMacFromClientID;
                // saveIpToDeviceObject and getLocationFans derive it the same way to find this fan
                // again.
                val obj = DeviceObject(
                    DbUtils.getMacFromClientID(device.clientId),
                    device.deviceName,
                    "Fan"
                )
                val fanDeviceObject = FanDeviceObject(
                    device.clientId,
                    device.deviceName,
                    device.email,
                    device.enabled,
                    device.federatedIdentity,
                    device.shared,
                    device.bucketKey,
                    device.objectKey
                )
                // A background name saved in preferences wins over anything else; an empty saved
                // name leaves the constructed default.
                val bgFromSp = MFPrefUtils.readMFDeviceBgName(device.clientId)
                if (!TextUtils.isEmpty(bgFromSp)) {
                    fanDeviceObject.bgName = bgFromSp
                }
                // Brand is normalised to two values: "2" stays "2", while "1", any other string,
                // empty or null all become "1".
                if (!TextUtils.isEmpty(device.brand) && device.brand == "2") {
                    fanDeviceObject.brand = "2"
                } else {
                    fanDeviceObject.brand = "1"
                }
                // Every device from the server list is marked as not local-only, so
                // deleteAllDevicesExclueLocal will not put it back after deleting.
                fanDeviceObject.localOnly = false
                realm.copyToRealmOrUpdate(fanDeviceObject)
                realm.copyToRealmOrUpdate(obj)
                // Committing per device means an exception keeps the devices already saved; the
                // finally block cancels only the open transaction of the failing one.
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm?.let {
                if (it.isInTransaction) it.cancelTransaction()
                it.close()
            }
        }
    }


    @Synchronized
    fun saveWACDevicesList(
        getMFFanDevicesResponse: GetMFFanDevicesResponse?,
        brand: Int
    ) {
        if (getMFFanDevicesResponse == null || getMFFanDevicesResponse.devices == null) {
            return
        }
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // Same steps as saveDevicesList, record for record, applied to the list passed here.
            for (device in getMFFanDevicesResponse.devices!!) {
                if (TextUtils.isEmpty(device.clientId)) {
                    continue
                }
                if (!realm.isInTransaction) realm.beginTransaction()
                val obj = DeviceObject(
                    DbUtils.getMacFromClientID(device.clientId),
                    device.deviceName,
                    "Fan"
                )
                val fanDeviceObject = FanDeviceObject(
                    device.clientId,
                    device.deviceName,
                    device.email,
                    device.enabled,
                    device.federatedIdentity,
                    device.shared,
                    device.bucketKey,
                    device.objectKey
                )
                val bgFromSp = MFPrefUtils.readMFDeviceBgName(device.clientId)
                if (!TextUtils.isEmpty(bgFromSp)) {
                    fanDeviceObject.bgName = bgFromSp
                }
                if (!TextUtils.isEmpty(device.brand) && device.brand == "2") {
                    fanDeviceObject.brand = "2"
                } else {
                    fanDeviceObject.brand = "1"
                }
                fanDeviceObject.localOnly = false
                realm.copyToRealmOrUpdate(fanDeviceObject)
                realm.copyToRealmOrUpdate(obj)
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm?.let {
                if (it.isInTransaction) it.cancelTransaction()
                it.close()
            }
        }
    }

    fun saveGroupsList(result: JSONObject?) {
        if (result != null) {
            val groupsArr: JSONArray? = result.optJSONArray("groupsInfo")
            // A missing or empty groupsInfo array returns before a Realm is opened; a null result
            // does nothing at all.
            if (groupsArr == null || groupsArr.length() <= 0) {
                return
            }
            val realm = Realm.getDefaultInstance()
            for (i in 0 until groupsArr.length()) {
                if (!realm.isInTransaction) realm.beginTransaction()
                val groupObject = groupsArr.getJSONObject(i)
                // Gson maps each element straight onto FanGroupObject, so the JSON keys must match
                // its field names.
                val groupJson = Gson().fromJson<FanGroupObject>(
                    groupObject.toString(),
                    FanGroupObject::class.java
                )
                val bgFromSp = MFPrefUtils.readMFGroupBgName(groupJson.groupId)
                if (!TextUtils.isEmpty(bgFromSp)) {
                    groupJson.bgName = bgFromSp
                }
                realm.copyToRealmOrUpdate(groupJson)
                realm.commitTransaction()
            }
            realm.close()
        }
    }

    fun deleteAllGroups() {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) realm.beginTransaction()
        // Removes every group row in one transaction.
        realm.delete(FanGroupObject::class.java)
        realm.commitTransaction()
        realm.close()
    }

    fun getReportedJsonFromShadow(currentClientId: String, shadow: JSONObject): JSONObject {
        var reportedLocalJO = JSONObject()
        try {
            val state: JSONObject? = shadow.optJSONObject("state")
            // Prefers state.reported and falls back to state.desired; with no state at all the !!
            // throws, the catch prints it, and the empty object created above is returned.
            reportedLocalJO =
                if (state!!.has("reported")) state.optJSONObject("reported") else state.optJSONObject("desired")
            if (!reportedLocalJO.has("clientId")) {
                // A clientId is added only when missing, so saveShadowReported, which ignores JSON
                // without one, can store the result.
                reportedLocalJO.put("clientId", currentClientId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return reportedLocalJO
    }


    fun saveShadowReported(jsonReported: JSONObject) {
        val realm = Realm.getDefaultInstance()
        try {
            LogUtil.d("updateObjectWithShadow: shadow reported json=" + jsonReported)
            // An empty object is skipped; the finally block still closes the Realm.
            if ("{}" == jsonReported.toString()) {
                return
            }
            if (jsonReported.has("clientId")) {
                if (!realm.isInTransaction) realm.beginTransaction()
                // isLocalOnly is forced to false before the merge, so a device confirmed by its
                // shadow is no longer restored as local-only.
                jsonReported.put("isLocalOnly", false)
                // createOrUpdateObjectFromJson updates the row matching the JSON's primary key and
                // sets only the fields present in the JSON, leaving the others as stored.
                realm.createOrUpdateObjectFromJson(FanDeviceObject::class.java, jsonReported.toString())
                realm.commitTransaction()
                if (jsonReported.has("localIP")) {
                    val newIP = jsonReported.optString("localIP")
                    val clientId = jsonReported.optString("clientId")
                    // The IP goes to the separate DeviceObject after this transaction has
                    // committed, through a Realm instance of its own.
                    saveIpToDeviceObject(newIP, clientId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (realm.isInTransaction) realm.cancelTransaction()
            realm.close()
        }
    }

    fun getFanDeviceObject(clientId: String): FanDeviceObject? {
        val realm = Realm.getDefaultInstance()
        val fanDeviceObject = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
        // An unmanaged copy is returned so the caller can use it after the Realm closes on the
        // next line; no match gives null.
        val result: FanDeviceObject? = if (fanDeviceObject != null) realm.copyFromRealm(fanDeviceObject) else null
        realm.close()
        return result
    }

    fun getAllMFDevices(): ArrayList<FanDeviceObject> {
        val realm = Realm.getDefaultInstance()
        // The preference flag picks the brand: when it is false only brand "2" fans are listed,
        // otherwise only brand "1", both sorted by deviceName.
        if (!MFPrefUtils.readBoolean("key_is_skip_to_mf_mainPage"))
            return ArrayList(realm.where(FanDeviceObject::class.java).equalTo("brand", "2").findAll().sort("deviceName"))

        return ArrayList(realm.where(FanDeviceObject::class.java).equalTo("brand", "1").findAll().sort("deviceName"))
    }

    fun getAllMFGroups(): ArrayList<FanGroupObject> {
        val realm = Realm.getDefaultInstance()
        // All groups sorted by groupName, returned as managed objects.
        return ArrayList(realm.where(FanGroupObject::class.java).findAll().sort("groupName"))
    }

    fun deleteDevice(clientId: String){
        val realm = Realm.getDefaultInstance()
        val fanDevice = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
        // The transaction is committed even when no fan matches, which writes nothing.
        if (!realm.isInTransaction) realm.beginTransaction()
        fanDevice?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
    }

    fun updateFwVer(clientId: String) {
        val realm = Realm.getDefaultInstance()
        var fanObj = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
        if (fanObj != null){
            if (!realm.isInTransaction) realm.beginTransaction()
            // G2 fans take the stored G2 cloud firmware version, all others the G3 one; no match
            // leaves the store unchanged.
            if (fanObj.isG2){
                fanObj.firmwareVersion = MFPrefUtils.readString("key_g2_fw_cloud_ver")
            } else {
                fanObj.firmwareVersion = MFPrefUtils.readString("key_g3_fw_cloud_ver")
            }
            realm.copyToRealmOrUpdate(fanObj)
            realm.commitTransaction()
        }
        realm.close()
    }

    fun saveIpToDeviceObject(ip: String, clientId: String){
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) realm.beginTransaction()
        // The DeviceObject is found by the value derived from clientId, the same one
        // saveDevicesList passes when creating it.
        val fanObj = realm.where(DeviceObject::class.java).equalTo("staMac", DbUtils.getMacFromClientID(clientId)).findFirst()
        if (fanObj != null) {
            // Only a changed IP is written and committed; when the IP is equal or no object
            // matches, the transaction is cancelled below.
            if (fanObj.ip != ip){
                fanObj.ip = ip
                realm.copyToRealmOrUpdate(fanObj)
                realm.commitTransaction()
            }
        }
        if (realm.isInTransaction) realm.cancelTransaction()
        realm.close()
    }

    fun getLocationFans(locationObject: LocationObject): List<FanDeviceObject>? {
        val localMacs: RealmList<String?>? = locationObject.macList
        // A location with no macs yields null rather than an empty list.
        if (localMacs != null && localMacs.isNotEmpty()) {
            val realm = Realm.getDefaultInstance()
            val allFans: MutableList<FanDeviceObject> = realm.where(FanDeviceObject::class.java).findAll()
            // Every fan is loaded and kept when the value derived from its clientId is in the
            // location's list; the fans returned are managed objects.
            var fans = allFans.filter {
                localMacs.contains(DbUtils.getMacFromClientID(it.clientId))
            }
            return fans
        }
        return null
    }

    fun updateFanBg(clientId: String, bgString: String){
        val realm = Realm.getDefaultInstance()
        val fans = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
        if (fans != null) {
            if (!realm.isInTransaction) realm.beginTransaction()
            fans.bgName = bgString
            realm.copyToRealmOrUpdate(fans)
            realm.commitTransaction()
        }
        realm.close()
    }

    fun getFanByName(locationId: String?, name: String): FanDeviceObject? {
        val realm = Realm.getDefaultInstance()
        // Matches both locationId and deviceName and returns the first hit as a managed object, or
        // null.
        return realm.where(FanDeviceObject::class.java).equalTo("locationId", locationId).equalTo("deviceName", name).findFirst()
    }
}
