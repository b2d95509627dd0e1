package com.zentetec.light.common.data.fanBean

/**
 * One item of the shared-devices reply; the app reads none of its fields.
 */
class MFSharedDeviceBean
