/*
 * Checks the reply to a firmware preparation request and turns a failure into a thrown Throwable
 * that carries the module, subtype and version headers, so the caller receives it as an exception.
 * On success it only logs; it returns Unit and changes no state.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlin.jvm.internal.Ref

/**
 * Response callback for [StrutDataRepository.prepareAllFw].
 */
internal class PrepareAllFwHandler(
    private val isNewMCU: Ref.BooleanRef,
    private val moduleHeader: String,
    private val subTypeHeader: Int,
    private val versionHeader: String
) : (OTAResponse?) -> Unit {
    override fun invoke(response: OTAResponse?) {
        // A null reply is logged to both sinks and then thrown, so no later step runs.
        if (response == null) {
            LogUtil.d("BaseDataSource", "response = null")
            LogToCloudUtils.saveLogToFile("response = null")
            throw Throwable(

                "prepareAllFw Module=" + moduleHeader + ",SubTypeHeader=" + subTypeHeader + ",VersionHeader=" + versionHeader + ",response = null."
            )
        }
        // isNewMCU is a shared Ref.BooleanRef read when invoke runs, so the log shows its value at
        // that moment rather than at construction.
        var logInfo =
            "prepareAllFw: isNewMCU = ${isNewMCU.element} ,response:ModuleHeader=" + moduleHeader + ",SubTypeHeader=" + subTypeHeader + ",VersionHeader=" + versionHeader + ",response:" + Gson().toJson(
                response
            )
        val cloudLogInfo = "response code=200, body=$logInfo"
        LogToCloudUtils.saveLogToFile(cloudLogInfo)
        LogUtil.d("BaseDataSource", logInfo)
        // Any result other than exactly "0", including null, throws after logging; for example,
        // result "3" gives a message ending ",response error=3.".
        if ("0" != response.result) {
            throw Throwable(

                "prepareAllFw Module=" + moduleHeader + ",SubTypeHeader=" + subTypeHeader + ",VersionHeader=" + versionHeader + ",response error=" + response.result + "."
            )
        }
    }
}
