package com.zentetec.light.mffan.bean

/**
 * Reply of the device-shadow update for a group; the app only checks that one arrived.
 */
class MFUpdateGroupDevicesResponse
