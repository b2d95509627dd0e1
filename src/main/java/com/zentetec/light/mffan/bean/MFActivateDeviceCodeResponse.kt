package com.zentetec.light.mffan.bean

/**
 * Reply of the activate-shared-device function; the app only checks that one arrived.
 */
class MFActivateDeviceCodeResponse
