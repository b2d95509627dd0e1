/*
 * Holds an action code, result text, a name and an optional list of fixture integers.
 */
package com.zentetec.light.common.data.bean

data class GroupReadResponse(val action:Int,val result:String,val name:String,val fixture:List<Int>?)
