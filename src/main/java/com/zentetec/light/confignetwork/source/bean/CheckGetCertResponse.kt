/*
 * Bundles a Boolean response, error text and clientId with an optional CertInfo that defaults to
 * null and can be replaced later.
 */
package com.zentetec.light.confignetwork.source.bean

data class CheckGetCertResponse(
    var certInfo: CertInfo? = null,
    val clientId: String,
    val error: String,
    val response: Boolean
)
