/*
 * Logs a successful location detail response, tagged with the endpoint type given at construction,
 * both to debug output and to the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class LocationDetailLogger(
    private val endpointType: String,
) : Function1<GetLocationResponse, Unit> {
    override fun invoke(response: GetLocationResponse) {
        val msg = "getLocationDetail, endpointType=$endpointType, response json=$response"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
    }
}
