package com.zentetec.light.common.data.bean

/**
 * Three lists of AutoSingleStateBean, each nullable, so null and empty lists differ.
 */
data class AutoFixture(
    val disabled: List<AutoSingleStateBean>?,
    val occupied: List<AutoSingleStateBean>?,
    val vacant: List<AutoSingleStateBean>?
)
