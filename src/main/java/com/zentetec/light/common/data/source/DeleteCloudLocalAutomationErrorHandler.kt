/*
 * Reports a failed cloud delete of a local automation by writing the error message, tagged with
 * the endpoint type, to both the debug log and the cloud log file.
 */
package com.zentetec.light.common.data.source

class DeleteCloudLocalAutomationErrorHandler(private val endpointType: String): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val log = "deleteCloudLocalAutomation: endpointType=${endpointType}, response error= ${it.message}"
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
    }
}
