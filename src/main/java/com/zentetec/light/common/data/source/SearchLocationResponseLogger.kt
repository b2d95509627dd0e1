/*
 * Logs a searchLocation response, labelled with the endpointType given to the constructor, as one
 * string for both the debug log and the cloud log file, and prints null when the response is null.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class SearchLocationResponseLogger(
    private val endpointType: String
) : Function1<SearchLocationResponse?, Unit> {
    override fun invoke(response: SearchLocationResponse?) {
        val logStr = "searchLocation, endpointType=$endpointType, response json=$response"
        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)
    }
}
