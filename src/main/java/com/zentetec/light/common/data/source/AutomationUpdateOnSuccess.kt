/*
 * Acts as the success step of the device automation create call. It receives the parsed
 * AutoCreateResponse and, only when the device reports success, writes the automation to the local
 * database together with its fixture and group states, favorite flag and background name.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.DbUtils

/**
 * Stores the automation locally when the device automation create call returns result `"0"`.
 */
internal class AutomationUpdateOnSuccess(
    private val cpuMac: String,
    private val autoAddr: Int,
    private val name: String,
    private val type: Int,
    private val fixtureStateList: List<AutomationShadow>?,
    private val groupStateList: List<AutomationShadow>?,
    private val isFavorite: Boolean,
    private val bgName: String,
) : (AutoCreateResponse) -> Unit {
    override fun invoke(result: AutoCreateResponse) {
        // The literal comes first, so a null result field compares as false instead of failing.
        // Any other code leaves the local store untouched.
        if ("0" == result.result) {
            // Arguments are positional, and the nulls fill parameters this call does not set.
            DbUtils.updateAutomation(
                cpuMac, autoAddr, name, type, true,
                fixtureStateList, groupStateList, null, null, null, null,
                null, null, null, null, null, null, null,
                isFavorite, bgName,
            )
        }
    }
}
