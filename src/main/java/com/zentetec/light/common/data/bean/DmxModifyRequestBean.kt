package com.zentetec.light.common.data.bean

/**
 * Same fields as DmxCreateRequestBean plus the address of the item to change.
 */
data class DmxModifyRequestBean(
    val addr: Int,
    val mapping: MutableList<Mapping>,
    val thing: Int,
    val type: Int
) {
    /**
     * Declared outside the constructor, so copy, equals and hashCode ignore it; always 1 (modify).
     */
    val action = 1
}
