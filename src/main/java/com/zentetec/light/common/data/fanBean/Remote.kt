/*
 * Immutable triple of firmwareVersion, hardwareVersion and url strings, held in lists by Gen3fan
 * and Uvcfan.
 */
package com.zentetec.light.common.data.fanBean

data class Remote(
    val firmwareVersion: String,
    val hardwareVersion: String,
    val url: String
)
