/*
 * Pairs an integer action code with a string result.
 */
package com.zentetec.light.confignetwork.source.bean

data class ProvisionResponse(
    val action: Int,
    val result: String
)
