/*
 * Mutable entry like AutoFixtureBean but without isOffline; both flags start false.
 */
package com.zentetec.light.common.data.bean

data class AutoGroupBean(
    var mac_addr: String,
    var canSelect: Boolean = false,
    var isCheck: Boolean = false

)
