/*
 * On a failed cloud shadow fetch, a stored device that is marked connected is set to disconnected
 * and written back to Realm. Nothing happens if no stored device was captured or if it is already
 * disconnected.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil

import io.realm.Realm

/**
 * Cloud-shadow error handler: when the stored device row exists and is connected, marks it
 * disconnected in Realm.
 */
private class FanShadowCloudErrorHandler(
    private val dbShadow: FanDeviceObject?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        LogUtil.d("BaseDataSource", "getShadowCloud: response json=Error")
        if (dbShadow != null) {
            if (dbShadow.connected) {
                val realm = Realm.getDefaultInstance()
                try {
                    // If a transaction is already open on this thread, the write joins it instead
                    // of calling beginTransaction again, which Realm rejects.
                    if (!realm.isInTransaction) {
                        realm.beginTransaction()
                    }
                    dbShadow.connected = false
                    realm.copyToRealmOrUpdate(dbShadow)
                    realm.commitTransaction()
                } catch (t: Throwable) {
                    if (realm.isInTransaction) {
                        realm.cancelTransaction()
                    }
                    throw t
                } finally {
                    realm.close()
                }
            }
        }
    }
}
