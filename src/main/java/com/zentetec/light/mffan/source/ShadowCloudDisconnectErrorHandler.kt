/*
 * When fetching the cloud shadow fails, marks the stored fan device as disconnected in the default
 * Realm.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import io.realm.Realm

internal class ShadowCloudDisconnectErrorHandler(
    private val dbShadow: FanDeviceObject?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "getShadowCloud: response json=Error")

        val shadow = dbShadow

        // Nothing is written when there is no stored device or it is already disconnected.
        if (shadow != null && shadow.connected) {
            val realm = Realm.getDefaultInstance()

            // An open transaction on this thread is reused, because Realm rejects a nested
            // beginTransaction. The commit below ends it either way.
            if (!realm.isInTransaction()) {
                realm.beginTransaction()
            }

            shadow.connected = false
            realm.copyToRealmOrUpdate(shadow)
            realm.commitTransaction()
            realm.close()
        }
    }
}
