/*
 * Holds an action code, result text and a non-null ArrayList of InputConfig entries.
 */
package com.zentetec.light.common.data.bean

data class InputReadResponse(val action:Int,val result:String,val config:ArrayList<InputConfig>)
