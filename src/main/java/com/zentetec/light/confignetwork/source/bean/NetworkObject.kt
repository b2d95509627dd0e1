/*
 * Holds one network's ssid, auth and rssi, each a nullable string.
 */
package com.zentetec.light.confignetwork.source.bean

data class NetworkObject(
    val ssid:String?,
    val auth: String?,
    val rssi: String?)
