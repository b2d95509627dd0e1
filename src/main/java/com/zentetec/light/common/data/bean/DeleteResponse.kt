/*
 * Pairs an integer action code with a result string, both non-null and read-only.
 */
package com.zentetec.light.common.data.bean

data class DeleteResponse(
    val action: Int,
    val result: String
)
