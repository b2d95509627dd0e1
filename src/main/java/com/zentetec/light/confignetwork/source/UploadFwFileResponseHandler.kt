/*
 * Checks a firmware-upload reply for one module and logs it. It returns normally when the reply
 * counts as success and throws a Throwable otherwise.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UploadFwFileResponseHandler(private val moduleHeader: String) : (OTAResponse?) -> Unit {

    override fun invoke(response: OTAResponse?) {
        // A null reply is treated as a failure before any logging takes place.
        if (response == null) {
            throw Throwable("uploadFwFile module=$moduleHeader, response error=$response.")
        }
        val responseStr = "uploadFwFile $moduleHeader response:${Gson().toJson(response)}"
        val successStr = "response code=200, body=$responseStr"
        LogUtil.d("BaseDataSource", successStr)
        LogToCloudUtils.saveLogToFile(successStr)
        // The result string is compared without regard to case, and only "0" counts as plain
        // success; a null result also counts as an error.
        val result = !"0".equals(response.result, true)
        // The IOTM module may answer "-5", which is accepted as well
        val allowIotmX =
            "IOTM".equals(moduleHeader, true) && "-5".equals(response.result, true)
        // For example, result "-5" passes when the module is "iotm" but throws for any other
        // module, and result "1" throws for every module.
        if (result && !allowIotmX) {
            throw Throwable("uploadFwFile module=$moduleHeader, response error=${response.result}.")
        }
    }
}
