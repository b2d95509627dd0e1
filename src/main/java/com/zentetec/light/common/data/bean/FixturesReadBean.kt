package com.zentetec.light.common.data.bean

import com.google.gson.annotations.SerializedName

/**
 * One fixture of a read reply. The brain sends the address as "addr"; detail may be null when the
 * reply lacks it.
 */
data class FixturesReadBean(
    @SerializedName("addr")
    val address: Int,
    val name: String?,
    val type: Int,
    val detail: FixtureDetail?,
    val state: FixtureState?,
    val tune: FixtureTune?
)
