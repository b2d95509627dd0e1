@file:JvmName("ConfigNetStartFragmentKt")

package com.zentetec.light.confignetwork.fragment

/**
 * Extra key holding the AP SSID in the USE_AP_MODE broadcast.
 */
const val KEY_MODE_AP_NAME = "key_mode_ap_name"
