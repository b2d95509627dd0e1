/*
 * Read-only record tying an automation id, email, location and name to fixture and group lists of
 * AutomationShadow, either of which may be null.
 */
package com.zentetec.light.common.data.bean

import com.zentetec.light.common.realmObject.AutomationShadow

data class CreateLocalAutoBean(
    val automationId: Int,
    val email: String,
    val locationId: String,
    val name: String,
    val fixture: List<AutomationShadow>?,
    val group: List<AutomationShadow>?
)
