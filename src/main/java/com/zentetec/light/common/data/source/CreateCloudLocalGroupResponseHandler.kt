/*
 * Second step of cloud local group creation. It takes the cloud reply, derives the group id from
 * it, stores that id in the shared IntRef and returns the observable that creates the group under
 * that id. CloudLocalGroupIdExtractor and CreateCloudLocalGroupSuccessHandler read the same IntRef
 * later, so this handler has to run before them.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.LocalGroupUtil
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.ObservableSource
import kotlin.jvm.internal.Ref

/**
 * Reads the group id from the cloud response and then creates the group through
 * [StrutDataRepository.createCloudLocalGroupObservale]; fails once the id reaches 240.
 */
internal class CreateCloudLocalGroupResponseHandler(
    private val endpointType: String,
    private val groupIdByCloudRes: Ref.IntRef,
    private val repository: StrutDataRepository,
    private val locationId: String,
    private val groupName: String,
    private val deviceType: String,
    private val fixture: List<FixtureObject>,
    private val displayType: String,
    private val bgName: String,
) : (JsonObject) -> ObservableSource<out JsonObject> {
    override fun invoke(response: JsonObject): ObservableSource<out JsonObject> {
        val msg =
            "getCloudLocalGroup, endpointType=$endpointType, response=$response"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // The id is written before the limit check, so a rejected id still stays in the shared
        // ref.
        groupIdByCloudRes.element = LocalGroupUtil.getGroupIdByCloudRes(response)
        // An id of 239 goes on to creation. An id of 240 or more throws instead, and no creation
        // request is built.
        if (groupIdByCloudRes.element >= 240) {
            throw Throwable("LocalGroup has reached the maximum limit")
        } else {
            return repository.createCloudLocalGroupObservale(
                locationId, groupIdByCloudRes.element, groupName, deviceType, fixture, displayType, bgName,
            )
        }
    }
}
