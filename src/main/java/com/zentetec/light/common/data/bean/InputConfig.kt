/*
 * Mutable holder for three integers, addrType, addr and param, compared by value.
 */
package com.zentetec.light.common.data.bean

data class InputConfig(var addrType:Int, var addr:Int, var param:Int)
