package com.zentetec.light.confignetwork.fragment.wifi.connectAP

/**
 * Bundle keys shared by newInstance and onCreate for the specified Wi-Fi.
 */
const val KEY_SPECIFIED_WIFI_NAME = "specified_wifi_name"  // 固件指定的wifi 名称
const val KEY_SPECIFIED_WIFI_PWD = "specified_wifi_pwd"  // 固件指定的wifi 密码
private const val REQUEST_CODE_OPEN_WIFI_SETTING = 0x01
