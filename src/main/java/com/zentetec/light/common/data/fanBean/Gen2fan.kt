/*
 * Immutable value holding three non-null strings, link, md5 and version; MFNewFwResponse nests one
 * as gen2fan.
 */
package com.zentetec.light.common.data.fanBean

data class Gen2fan(
    val link: String,
    val md5: String,
    val version: String
)
