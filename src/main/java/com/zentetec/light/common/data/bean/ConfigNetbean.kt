/*
 * Mutable and Serializable; every field is a var, and locationId is the only one without a
 * default, so every construction must supply it.
 */
package com.zentetec.light.common.data.bean

import java.io.Serializable

data class ConfigNetbean(
    var ip: String = "",
    var name: String? = null,
    var staMac: String? = null,
    var iotVer: String? = null,
    var locationId: String,
    var systemType: String? = null,
    var systemMode: Int? = null,
) : Serializable
