/*
 * Groups one Gen2fan, one Gen3fan and one Uvcfan; all three are required and non-null.
 */
package com.zentetec.light.common.data.fanBean

data class MFNewFwResponse(
    val gen2fan: Gen2fan,
    val gen3fan: Gen3fan,
    val uvcfan: Uvcfan
)
