/*
 * Pairs an integer addr with a name and an optional list of fixture integers.
 */
package com.zentetec.light.common.data.bean

data class GroupsReadBean(val addr:Int,val name:String,val fixture:List<Int>?)
