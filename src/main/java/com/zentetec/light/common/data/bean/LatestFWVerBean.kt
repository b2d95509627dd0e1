/*
 * Mutable pair of an integer Subtype and a Version string, compared by value.
 */
package com.zentetec.light.common.data.bean

data class LatestFWVerBean(var Subtype:Int,var Version:String)
