/*
 * Mutable record of seven integers, from input through minLevel, maxLevel and incrStep.
 */
package com.zentetec.light.common.data.bean

data class InputListItemBean(var input:Int,var addrType:Int,var addr:Int,var param:Int,var minLevel:Int,var maxLevel:Int,var incrStep:Int)
