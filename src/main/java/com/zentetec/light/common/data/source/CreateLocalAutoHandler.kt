package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CreateLocalAutoBean
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.realmObject.AutomationShadow

/**
 * Builds the local automation bean for [StrutDataRepository.modifyCloudLocalAutomation].
 */
internal class CreateLocalAutoHandler(
    private val autoId: Int,
    private val locationId: String,
    private val name: String,
    private val fixture: List<AutomationShadow>,
    private val group: List<AutomationShadow>
) : (JsonObject) -> CreateLocalAutoBean {
    /**
     * The response is ignored. The bean is built purely from constructor values and the current
     * user.
     */
    override fun invoke(json: JsonObject): CreateLocalAutoBean {
        val createResponse = CreateLocalAutoBean(
            autoId,
            WacUserManager.getInstance().email ?: "",
            locationId,
            name,
            fixture,
            group
        )
        return createResponse
    }
}
