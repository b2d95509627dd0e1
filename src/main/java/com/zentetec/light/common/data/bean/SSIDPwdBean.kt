package com.zentetec.light.common.data.bean

/**
 * Each ssid maps to one password, so putting an existing ssid replaces it.
 */
data class SSIDPwdBean(
    var ssidPwdMap: MutableMap<String, String>,
)
