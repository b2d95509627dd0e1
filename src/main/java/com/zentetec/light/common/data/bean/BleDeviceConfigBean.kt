package com.zentetec.light.common.data.bean

import java.io.Serializable

/**
 * Binds one remote button to an address; addrType 3 means an automation.
 */
data class BleDeviceConfigBean(
    val addrType: Int,
    val addr: Int,
    val button: Int
) : Serializable
