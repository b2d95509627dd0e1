/*
 * Wraps a single mutable String-to-String map that callers can change in place.
 */
package com.zentetec.light.common.data.bean

data class DeviceSsidIPMapBean(
    var ssidIPMap: MutableMap<String, String>,
)
