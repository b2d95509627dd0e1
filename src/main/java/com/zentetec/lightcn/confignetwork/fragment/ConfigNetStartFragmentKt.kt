/*
 * Holds the intent extra key under which startAPMode sends the AP network's SSID.
 */
@file:JvmName("ConfigNetStartFragmentKt")

package com.zentetec.lightcn.confignetwork.fragment

const val KEY_MODE_AP_NAME = "key_mode_ap_name"
