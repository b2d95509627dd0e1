/*
 * Carries only an action code and a result string.
 */
package com.zentetec.light.common.data.bean

data class InputModifyResponse(val action:Int,val result:String)
