/*
 * Carries a status string plus separate Boolean outcomes for writing the cert, the certId and the
 * private key.
 */
package com.zentetec.light.confignetwork.source.bean

data class RewriteCertResponse(
    val status: String,
    val writeCertIdStatus: Boolean,
    val writeCertStatus: Boolean,
    val writePrivateKeyStatus: Boolean
)
