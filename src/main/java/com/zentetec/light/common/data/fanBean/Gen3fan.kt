/*
 * Immutable value with the same fields as Gen2fan plus a list of Remote entries, nested in
 * MFNewFwResponse as gen3fan.
 */
package com.zentetec.light.common.data.fanBean

data class Gen3fan(
    val link: String,
    val md5: String,
    val remotes: List<Remote>,
    val version: String
)
