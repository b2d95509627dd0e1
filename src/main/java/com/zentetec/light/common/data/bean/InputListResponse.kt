/*
 * Holds an action code, result text and a nullable list of InputListItemBean entries.
 */
package com.zentetec.light.common.data.bean

data class InputListResponse(
    val action:Int,
    val result:String,
    val input:List<InputListItemBean>?
)
