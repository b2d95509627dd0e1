/*
 * When fetching a device shadow from the cloud fails, marks the given stored device as no longer
 * under cloud control, writing the change through the default Realm.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.LogUtil
import io.realm.Realm

internal class ShadowCloudErrorHandler(
    private val dbDeviceObject: DeviceObject?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "getStrutShadowCloud: response json=Error")
        // Nothing is written when there is no stored device or it is already not cloud controlled.
        if (dbDeviceObject != null && dbDeviceObject.isCloudControl) {
            val realm = Realm.getDefaultInstance()
            try {
                // A transaction already open on this thread is joined rather than starting a
                // nested one, which Realm rejects; the commit below then ends that transaction
                // too.
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }
                dbDeviceObject.isCloudControl = false
                realm.copyToRealmOrUpdate(dbDeviceObject)
                realm.commitTransaction()
            } catch (e: Throwable) {
                // On failure any open transaction is rolled back and the error rethrown; the Realm
                // is closed in every case.
                if (realm.isInTransaction) {
                    realm.cancelTransaction()
                }
                throw e
            } finally {
                realm.close()
            }
        }
    }
}
