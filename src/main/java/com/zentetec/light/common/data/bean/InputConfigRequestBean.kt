/*
 * Wraps a single read-only integer addr in a data class that compares by value.
 */
package com.zentetec.light.common.data.bean

data class InputConfigRequestBean(val addr:Int)
