package com.zentetec.light.confignetwork.fragment.wifi.config

/**
 * Keys for the device AP name and preset Wi-Fi credentials.
 */
private const val KEY_DEVICE_AP_NAME = "device_ap_name"
private const val KEY_SPECIFIED_WIFI_NAME = "specified_wifi_name"
private const val KEY_SPECIFIED_WIFI_PWD = "specified_wifi_pwd"
