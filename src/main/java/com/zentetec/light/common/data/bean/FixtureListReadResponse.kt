/*
 * Reply to a fixture-list read; fixture is null when the brain sends none.
 */
package com.zentetec.light.common.data.bean

data class FixtureListReadResponse(
    val action: Int,
    val result: String,
    val fixture: List<FixturesReadBean>?
)
