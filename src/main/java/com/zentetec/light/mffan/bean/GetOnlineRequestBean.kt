/*
 * Carries a read-only list of clientIds as one value with data-class equality.
 */
package com.zentetec.light.mffan.bean

data class GetOnlineRequestBean(
    val clientIds : List<String>
)
