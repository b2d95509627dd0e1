/*
 * Final step of cloud local group creation. It logs the reply and, when the reply carries a true
 * result flag, saves the group locally under the id held in the shared IntRef. The name, display
 * type, fixtures, favorite flag, background and device type are saved with it.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.LocalGroupUtil
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlin.jvm.internal.Ref

/**
 * Stores the group locally through [LocalGroupUtil.saveLocalGroup] when the response `result` is true.
 */
internal class CreateCloudLocalGroupSuccessHandler(
    private val endpointType: String,
    private val locationId: String,
    private val groupIdByCloudRes: Ref.IntRef,
    private val groupName: String,
    private val displayType: String,
    private val fixture: List<FixtureObject>,
    private val isFavorite: Boolean,
    private val bgName: String,
    private val deviceType: String,
) : (JsonObject?) -> Unit {
    /**
     * The id is read from the ref, so CreateCloudLocalGroupResponseHandler must already have
     * filled it.
     */
    override fun invoke(result: JsonObject?) {
        val msg = "createCloudLocalGroup, endpointType=$endpointType, response=$result"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // A null reply, a missing result key or a false flag skips the save. The logging above
        // happens in every case.
        if (result != null && result.has("result") && result.get("result").asBoolean) {
            LocalGroupUtil.saveLocalGroup(
                locationId, groupIdByCloudRes.element, groupName, displayType, fixture,
                isFavorite, bgName, deviceType,
            )
        }
    }
}
