package com.zentetec.light.common.data.bean

/**
 * Reply listing every fixture of one brain; fixture is null when the brain sends none.
 */
data class AllFixturesResponses(
    val action: Int,
    val result: String,
    val fixture: List<AllFixture>?
) {
    /**
     * Unlike FixturesReadBean, the address keeps the JSON name addr.
     */
    data class AllFixture(
        val addr: Int,
        val name: String,
        val type: Int,
        val detail: FixtureDetail?,
        val state: FixtureState?,
        val tune: FixtureTune?
    )
}
