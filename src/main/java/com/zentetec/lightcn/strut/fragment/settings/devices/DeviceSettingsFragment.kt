/*
 * Holds a single constant naming the device settings fragment tag.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices

const val TAG_DEVICESETTINGS_FRAGMENT = "DeviceSettingsFragment"
