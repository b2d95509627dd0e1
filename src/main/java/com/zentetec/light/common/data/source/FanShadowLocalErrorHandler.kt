package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.fanUtils.MFDbUtils

import io.realm.Realm

/**
 * Local shadow error handler: when the stored device for [clientId] is under local control,
 * clears its `localControl` flag in Realm.
 */
private class FanShadowLocalErrorHandler(private val clientId: String) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // Rereads the row by client id. Clearing localControl lets later cloud replies be saved
        // over it again.
        val localDevice = MFDbUtils.getFanDeviceObject(clientId)
        if (localDevice != null) {
            if (localDevice.localControl) {
                val realm = Realm.getDefaultInstance()
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }
                localDevice.localControl = false
                realm.copyToRealmOrUpdate(localDevice)
                realm.commitTransaction()
                realm.close()
            }
        }
    }
}
