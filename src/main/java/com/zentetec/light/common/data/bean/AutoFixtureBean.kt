/*
 * Mutable entry where only mac_addr is required; the three flags start false.
 */
package com.zentetec.light.common.data.bean

data class AutoFixtureBean(
    var mac_addr: String,
    var canSelect: Boolean = false,
    var isCheck: Boolean = false,
    var isOffline:Boolean = false
)
