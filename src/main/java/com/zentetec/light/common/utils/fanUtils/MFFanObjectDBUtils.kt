/*
 * Updates single fields of a stored fan found by clientId: its name, its local-control flag and
 * its cloud connection flag. Each call opens a Realm, writes in one transaction and closes it in
 * finally; a clientId with no match commits an empty transaction, and exceptions are only printed.
 */
package com.zentetec.light.common.utils.fanUtils

import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import io.realm.Realm

object MFFanObjectDBUtils {

    fun updateFanName(clientId: String, name: String) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) realm.beginTransaction()
            val fanObj = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
            if (fanObj != null) fanObj.deviceName = name
            realm.commitTransaction()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }


    fun updateLocalControl( clientId: String, localControl: Boolean) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) realm.beginTransaction()
            val fanObj = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
            if (fanObj != null) {
                fanObj.localControl = localControl
            }
            realm.commitTransaction()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun updateCloudControl( clientId: String, cloudControl: Boolean) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) realm.beginTransaction()
            val fanObj = realm.where(FanDeviceObject::class.java).equalTo("clientId", clientId).findFirst()
            if (fanObj != null) {
                // The cloud control flag is stored in the connected field.
                fanObj.connected = cloudControl
            }
            realm.commitTransaction()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            realm.close()
        }
    }
}
