/*
 * The failure count lives in LocationManager's shared map, so it carries over between handler
 * instances for the same client. The Realm write is committed, or cancelled and rethrown on
 * failure, and the Realm instance is closed in every case.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import io.realm.Realm

/**
 * Counts local shadow failures per client id and turns off local control
 * for the fan once the count has reached 3.
 */
internal class ShadowLocalErrorHandler(
    private val clientId: String
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "getShadowLocal message error =" + error.message)
        val map = LocationManager.deviceLocalFalseMap
        if (!clientId.isNullOrEmpty() && map.containsKey(clientId)) {
            // Trace: the first error stores 1, the second 2 and the third 3. The fourth sees 3 and
            // disables local control. This code does not reset the count.
            val count = map[clientId] ?: 1
            if (count >= 3) {
                val fanDeviceObject = MFDbUtils.getFanDeviceObject(clientId)
                // Only a stored fan that still has local control on is rewritten, so later errors
                // past the threshold write nothing.
                if (fanDeviceObject != null && fanDeviceObject.localControl) {
                    val realm = Realm.getDefaultInstance()
                    try {
                        if (!realm.isInTransaction) realm.beginTransaction()
                        fanDeviceObject.setLocalControl(false)
                        realm.copyToRealmOrUpdate(fanDeviceObject)
                        realm.commitTransaction()
                    } catch (e: Throwable) {
                        if (realm.isInTransaction) realm.cancelTransaction()
                        throw e
                    } finally {
                        realm.close()
                    }
                }
            } else {
                map[clientId] = count + 1
            }
        } else {
            // An empty clientId also lands here and is counted under that key.
            map[clientId] = 1
        }
    }
}
