/*
 * Holds nullable AutoSingleStateBean lists for the disabled, occupied and vacant states.
 */
package com.zentetec.light.common.data.bean

data class Fixture(
    val disabled: List<AutoSingleStateBean>?,
    val occupied: List<AutoSingleStateBean>?,
    val vacant: List<AutoSingleStateBean>?
)
