/*
 * Gives MultiPermission a concrete type built from a name list and a title.
 */
package com.zentetec.light.common.permission

data class MultiRequestPermissionList(val nameList: List<String>, val title: String) :
    MultiPermission(nameList, title)
