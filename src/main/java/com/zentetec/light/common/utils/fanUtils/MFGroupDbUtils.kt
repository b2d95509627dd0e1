/*
 * Reads and writes FanGroupObject records in the default Realm, found by groupId or locationId,
 * and stores group membership as a RealmList of FanDeviceObject looked up by clientId. Each method
 * opens its own Realm instance; the write methods begin a transaction only when none is open, then
 * commit and close the instance. getGroup returns a detached copy, while getFanGroup,
 * getLocationFanGroups and getGroupByName return managed results and leave their instance open.
 * saveGroup and saveGroupInfo also copy the background name into MFPrefUtils.
 */
package com.zentetec.light.common.utils.fanUtils

import android.text.TextUtils
import com.zentetec.light.common.data.fanBean.MFGroupFanBean
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.realmObject.fan.FanGroupObject
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import io.realm.Realm
import io.realm.RealmList

object MFGroupDbUtils {
    fun getGroup(groupId: String): FanGroupObject? {
        val realm = Realm.getDefaultInstance()
        val gr = realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
        // copyFromRealm detaches the result, so it stays readable after the close below, but
        // changes made to it are not saved.
        val copy = if (gr != null) realm.copyFromRealm(gr) else null
        realm.close()
        return copy
    }

    /**
     * Returns the managed object itself, which stays tied to the Realm instance opened here.
     */
    fun getFanGroup(groupId: String): FanGroupObject? {
        val realm = Realm.getDefaultInstance()
        return realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
    }

    /**
     * Every device starts unselected. Each one whose clientId is in selectDevicesList is removed
     * and added again with true, which moves it to the end: devices A, B, C with selection [A]
     * give B, C, A(selected).
     */
    fun getInitFansDevicesList(selectDevicesList: ArrayList<String>?): ArrayList<MFGroupFanBean> {
        val res = ArrayList<MFGroupFanBean>()
        for (bean in ArrayList(MFDbUtils.getAllMFDevices())) {
            val id = bean.clientId
            val name = bean.deviceName
            res.add(MFGroupFanBean(id, name, false))
        }
        if (selectDevicesList != null && selectDevicesList.isNotEmpty()) {
            // Looping over a copy lets res be changed inside the loop.
            for (bean in ArrayList(res)) {
                if (selectDevicesList.contains(bean.clientId)) {
                    res.remove(bean)
                    res.add(MFGroupFanBean(bean.clientId, bean.name, true))
                }
            }
        }
        return res
    }

    fun saveGroup(locationId: String?, groupId: String, groupName: String, bgName: String?) {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        // Builds a fresh object with null fields; copyToRealmOrUpdate overwrites a stored record
        // with the same primary key, so those null fields replace the stored values.
        val group = FanGroupObject(
            locationId,
            groupId,
            null,
            groupName,
            null,
            null,
            null
        )
        if (!TextUtils.isEmpty(bgName)) {
            group.bgName = bgName
            MFPrefUtils.saveMFGroupBgName(groupId, bgName)
        }
        realm.copyToRealmOrUpdate(group)
        realm.commitTransaction()
        if (!realm.isClosed) {
            realm.close()
        }
    }

    /**
     * Only the map keys are used as clientIds, and the values are ignored. The group's device list
     * is replaced, not merged, and nothing is written when the group is missing or no clientId
     * matches a stored device.
     */
    fun saveGroupWithDevices(groupId: String, devices: HashMap<String, String>) {
        val realm = Realm.getDefaultInstance()
        val group =
            realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
        val devicesList = RealmList<FanDeviceObject>()
        for ((clientId) in devices) {
            val device =
                realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
            if (device != null) {
                devicesList.add(device)
            }
        }
        if (devicesList.size > 0) {
            if (group != null) {
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }
                group.devices = devicesList
                realm.copyToRealmOrUpdate(group)
                realm.commitTransaction()
            }
        }
        if (!realm.isClosed) {
            realm.close()
        }
    }

    fun saveGroupInfo(groupId: String, newGroupName: String, mfUpdateGroupResponse: MFUpdateGroupResponse, bgName: String?) {
        val realm = Realm.getDefaultInstance()
        val group: FanGroupObject? =
            realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
        if (group != null) {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            // An empty name, key or background leaves the stored value as it is, but locationId is
            // always set to the current location.
            if (!TextUtils.isEmpty(newGroupName)) {
                group.groupName = newGroupName
            }
            if (!TextUtils.isEmpty(mfUpdateGroupResponse.objectKey)) {
                group.objectKey = mfUpdateGroupResponse.objectKey
            }
            if (!TextUtils.isEmpty(mfUpdateGroupResponse.bucketKey)) {
                group.bucketKey = mfUpdateGroupResponse.bucketKey
            }
            if (!TextUtils.isEmpty(bgName)) {
                group.bgName = bgName
                MFPrefUtils.saveMFGroupBgName(groupId, bgName)
            }
            group.locationId = LocationManager.currentLocationId
            realm.copyToRealmOrUpdate(group)
            realm.commitTransaction()
        }
        if (!realm.isClosed) {
            realm.close()
        }
    }

    /**
     * The transaction is committed even when no group matches; exceptions are printed and the
     * instance is still closed.
     */
    fun deleteGroup(groupId: String) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            val group =
                realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
            if (group != null) {
                group.deleteFromRealm()
            }
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!realm.isClosed) {
            realm.close()
        }
    }

    /**
     * Synchronized on MFGroupDbUtils. Keeps the current members and appends each device found
     * after them; an id already in the group is appended again, and unknown ids are skipped.
     */
    @Synchronized
    fun savedevicesForAddToGroup(groupId: String, devicesForAdd: HashMap<String, String>) {
        val realm = Realm.getDefaultInstance()
        val group =
            realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
        if (group != null) {
            val oldDevices = group.devices
            val newDevicesList = RealmList<FanDeviceObject>()
            newDevicesList.addAll(oldDevices)
            for ((clientId) in devicesForAdd) {
                val device =
                    realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
                if (device != null) {
                    newDevicesList.add(device)
                }
            }
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            group.devices = newDevicesList
            realm.copyToRealmOrUpdate(group)
            realm.commitTransaction()
        }
        if (!realm.isClosed) {
            realm.close()
        }
    }

    @Synchronized
    fun deletedevicesFromGroup(groupId: String, devicesForDelete: ArrayList<String>) {
        val realm = Realm.getDefaultInstance()
        val group =
            realm.where(FanGroupObject::class.java).equalTo("groupId", groupId).findFirst()
        if (group != null) {
            val oldDevices = group.devices
            val newDevicesList = RealmList<FanDeviceObject>()
            newDevicesList.addAll(oldDevices)
            val deleteDevicesClientIdList = ArrayList<String>()
            for (fanDeviceObject in oldDevices) {
                deleteDevicesClientIdList.add(fanDeviceObject.clientId)
            }
            for (clientId in devicesForDelete) {
                val device =
                    realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
                if (device != null && deleteDevicesClientIdList.contains(clientId)) {
                    newDevicesList.remove(device)
                }
            }
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            group.devices = newDevicesList
            realm.copyToRealmOrUpdate(group)
            realm.commitTransaction()
        }
        if (!realm.isClosed) {
            realm.close()
        }
    }

    /**
     * Returns live RealmResults; a null locationId matches groups stored with a null locationId.
     */
    fun getLocationFanGroups(locationId: String?): List<FanGroupObject> {
        val realm = Realm.getDefaultInstance()
        return realm.where(FanGroupObject::class.java).equalTo("locationId", locationId).findAll()
    }

    /**
     * Both fields must match exactly, and the first hit is returned as a managed object.
     */
    fun getGroupByName(locationId: String?, name: String): FanGroupObject? {
        val realm = Realm.getDefaultInstance()
        return realm.where(FanGroupObject::class.java).equalTo("locationId", locationId)
            .equalTo("groupName", name).findFirst()
    }
}
