/*
 * Same shape as LatestFWVerBean: a mutable integer Subtype and a Version string.
 */
package com.zentetec.light.common.data.bean

data class LatestNewMCUFWVerBean(var Subtype:Int,var Version:String)
