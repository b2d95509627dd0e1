/*
 * Response holding an action code, a result string and a tune that may be null.
 */
package com.zentetec.light.common.data.bean

data class FixtureConfigureResponse(
    val action: Int,
    val result: String,
    val tune: FixtureTune?
)
