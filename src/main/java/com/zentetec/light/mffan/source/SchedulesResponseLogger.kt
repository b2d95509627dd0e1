/*
 * Takes the schedule list as plain strings and serializes it with the given Gson only to put it in
 * the log.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogUtil

internal class SchedulesResponseLogger(
    private val gson: Gson
) : (List<String>) -> Unit {

    /**
     * Only logs the list; nothing is stored.
     */
    override fun invoke(list: List<String>) {
        LogUtil.d(
            "BaseDataSource",
            "getSchedules: response json=${gson.toJson(list)}"
        )
    }
}
