/*
 * Response holding an action code, a result string and a FixtureState that cannot be null.
 */
package com.zentetec.light.common.data.bean

data class FixtureControlResponse(
    val action: Int,
    val result: String,
    val state: FixtureState
)
