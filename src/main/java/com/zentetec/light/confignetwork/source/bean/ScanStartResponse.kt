/*
 * Pairs an integer action code with a string result, the same shape as ProvisionResponse.
 */
package com.zentetec.light.confignetwork.source.bean

data class ScanStartResponse(
    val action: Int,
    val result: String
)
