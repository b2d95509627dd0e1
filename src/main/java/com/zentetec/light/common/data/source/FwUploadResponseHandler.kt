/*
 * Reacts to the reply of a firmware upload. A non-null OTAResponse is logged as JSON to logcat and
 * to the cloud log file. When its result is "0" and the module header is "DCM", the file name
 * decides which database update runs for the address. A null reply does nothing.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.SensorDbUtils
import java.io.File

class FwUploadResponseHandler(
    private val moduleHeader: String,
    private val fwFile: File,
    private val address: Int
) : Function1<OTAResponse?, Unit> {

    override fun invoke(otaResponse: OTAResponse?) {
        otaResponse?.let { response ->
            LogUtil.d(
                "BaseDataSource",
                "uploadFwFileWithAddress response:${Gson().toJson(response)}"
            )
            LogToCloudUtils.saveLogToFile("response code=200, body=uploadFwFileWithAddress response:${Gson().toJson(response)}")
            if ("0" == response.result && "DCM" == moduleHeader) {
                // SENSOR is checked first, so a file name containing both words only reaches
                // SensorDbUtils.updateSensorVer.
                if (fwFile.name.contains("SENSOR")) {
                    SensorDbUtils.updateSensorVer(address)
                } else if (fwFile.name.contains("DCM")) {
                    DbUtils.updateDCMVer(address)
                }
            }
        }
    }
}
