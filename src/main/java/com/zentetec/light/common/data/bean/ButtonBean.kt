/*
 * Holds a button's index together with an integer type and value.
 */
package com.zentetec.light.common.data.bean

data class ButtonBean (
    val index:Int,
    val type:Int,
    val value:Int

)
