/*
 * Carries a list of Mapping entries plus the thing and type integers.
 */
package com.zentetec.light.common.data.bean

data class DmxCreateRequestBean(
    val mapping: MutableList<Mapping>,
    val thing: Int,
    val type: Int
) {
    /**
     * Always 0, because only this class may set it and it never does.
     */
    var action = 0
        private set
}
