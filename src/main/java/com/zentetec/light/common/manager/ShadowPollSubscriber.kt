/*
 * Called with a Long it never reads, this asks MFMqttManager to fetch the device shadow for each
 * client whose stored timestamp is more than 3000 ms old. It stops first if either of two boolean
 * preferences is set. Entries in the shadow map take precedence: the fail map is scanned only when
 * the shadow map is null or empty.
 */
package com.zentetec.light.common.manager

import com.zentetec.light.common.manager.fan.MFMqttManager
import com.zentetec.light.common.utils.PrefUtils

object ShadowPollSubscriber : (Long) -> Unit {
    override fun invoke(it: Long) {
        try {

            val stopShadowPoll = PrefUtils.readBoolean("key_stop_service_device_check", false)
            val isNewDeviceOnboarding = PrefUtils.readBoolean("key_is_now_on_config_net", false)
            if (stopShadowPoll || isNewDeviceOnboarding) return

            var hasEntries = false
            val shadowMap = MFMqttManager.getShadowMap
            if (!shadowMap.isNullOrEmpty()) {
                // Copies the entries first, so the loop walks a fixed list even if the map changes
                // during the getShadow calls.
                val snapshot = shadowMap.toList()
                for ((clientId, timestamp) in snapshot) {
                    val shadowTopic = String.format("\$aws/things/%s/shadow/get", clientId)
                    // Example: an entry stamped 5000 ms ago is requested now, while one stamped
                    // 2000 ms ago waits for a later call.
                    if ((System.currentTimeMillis() - timestamp) > 3000) {
                        MFMqttManager.getShadow(clientId, shadowTopic)
                    }
                }
                // Set even when every entry was too recent, so the fail map is skipped whenever
                // the shadow map has any entries.
                hasEntries = true
            }
            if (!hasEntries) {
                val failedMap = MFMqttManager.getShadowFailMap
                if (!failedMap.isNullOrEmpty()) {
                    val snapshot = failedMap.toList()
                    for ((clientId, timestamp) in snapshot) {
                        val shadowTopic = String.format("\$aws/things/%s/shadow/get", clientId)
                        if ((System.currentTimeMillis() - timestamp) > 3000) {
                            MFMqttManager.getShadow(clientId, shadowTopic)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
