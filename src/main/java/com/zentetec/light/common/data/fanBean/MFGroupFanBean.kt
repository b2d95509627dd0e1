/*
 * Mutable holder pairing a clientId and name with an isCheck flag that can be reassigned in place.
 */
package com.zentetec.light.common.data.fanBean

data class MFGroupFanBean (var clientId: String , var name : String , var isCheck : Boolean)
