/*
 * Same shape as Gen3fan, with link, md5, version and a Remote list, nested in MFNewFwResponse as
 * uvcfan.
 */
package com.zentetec.light.common.data.fanBean

data class Uvcfan(
    val link: String,
    val md5: String,
    val remotes: List<Remote>,
    val version: String
)
