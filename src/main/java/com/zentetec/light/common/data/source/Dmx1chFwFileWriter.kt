/*
 * Logs the download URL, then hands the incoming stream, along with the firmware key type,
 * firmware version and URL, to FileUtils.writeDMX1CHFwFile for writing.
 */
package com.zentetec.light.common.data.source

import java.io.InputStream

class Dmx1chFwFileWriter(
    private val url: String,
    private val fwKeyType: String,
    private val fwVersion: String
): (InputStream) -> Unit {
    override fun invoke(inputStream: InputStream) {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "downloadDMX1CHFwFile: response with url=$url")
        com.zentetec.light.common.utils.FileUtils.writeDMX1CHFwFile(
            fwKeyType, fwVersion, url,
            inputStream
        )
    }
}
