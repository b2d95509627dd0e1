package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CreateLocalAutoBean
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.realmObject.AutomationShadow
import kotlin.jvm.internal.Ref

/**
 * Builds the [CreateLocalAutoBean] for the target automation id once the cloud call succeeds;
 * the response content itself is not read.
 */
internal class CreateCloudLocalAutomationBeanMapper(
    private val targetAutoId: Ref.IntRef,
    private val locationId: String,
    private val name: String,
    private val fixture: List<AutomationShadow>,
    private val group: List<AutomationShadow>,
) : (JsonObject) -> CreateLocalAutoBean {
    override fun invoke(response: JsonObject): CreateLocalAutoBean {
        // A missing email falls back to an empty string, so the bean is still built.
        val email = WacUserManager.getInstance().email ?: ""
        // targetAutoId is read when the response arrives, so a value set by an earlier step is
        // used.
        return CreateLocalAutoBean(targetAutoId.element, email, locationId, name, fixture, group)
    }
}
