package com.zentetec.light.common.data.bean

/**
 * Module info of the DMX expansion; the firmware version sits under detail.
 */
data class DmxModuleInfoResponse(
    val action: Int,
    val result: String,
    val addr: Int,
    val online: Boolean,
    val enabled: Boolean,
    val detail: Detail
) {
    data class Detail(
        val fwVer: String
    )
}
