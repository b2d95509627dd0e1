/*
 * Checks an OTA upload response for one firmware module. A null response, or a result code that is
 * not accepted, throws a Throwable. An accepted code stores the module's version through DbUtils.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

internal class FwUploadDeviceVersionSaver(
    private val moduleHeader: String
) : Consumer<OTAResponse> {

    override fun accept(response: OTAResponse?) {

        // The parameter is nullable, so this branch can run, and the message then reads "response
        // error=null.".
        if (response == null) {
            throw Throwable("uploadFwFile module=" + moduleHeader + ", response error=" + response + ".")
        }
        LogUtil.d("BaseDataSource", "uploadFwFile $moduleHeader response:" + Gson().toJson(response))
        val log = "uploadFwFile $moduleHeader response:" + Gson().toJson(response)
        LogToCloudUtils.saveLogToFile("response code=200, body=$log")
        // A result of "0" counts as success for any module; case is ignored, so a module of "iotm"
        // with "-5" also passes the next branch.
        if ("0".equals(response.result, ignoreCase = true)) {
            DbUtils.saveDeviceVersion(moduleHeader)
        } else if ("IOTM".equals(moduleHeader, ignoreCase = true)
            && (("-5".equals(
                response.result,
                ignoreCase = true
            ))
        )
        ) {
            // An IOTM module answering "-5" is accepted as well
            DbUtils.saveDeviceVersion(moduleHeader)
        } else {
            // Any other code lands here, for example "-5" from a module that is not IOTM, and the
            // code is placed in the message.
            throw Throwable("uploadFwFile module=" + moduleHeader + ", response error=" + response.result + ".")
        }
    }
}
