@file:JvmName("DeviceSettingsFragmentKt")

package com.zentetec.light.strut.fragment.settings.devices

const val TAG_DEVICESETTINGS_FRAGMENT = "DeviceSettingsFragment"
