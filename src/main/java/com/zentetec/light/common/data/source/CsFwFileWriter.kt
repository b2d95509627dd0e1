/*
 * Logs the download URL, then passes the incoming stream, together with the firmware version and
 * that URL, to FileUtils.writeCSFwFile for writing.
 */
package com.zentetec.light.common.data.source

import java.io.InputStream

class CsFwFileWriter(private val url: String, private val fwVersion: String): (InputStream) -> Unit {
    override fun invoke(inputStream: InputStream) {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "downloadCSFwFile: response with url=$url")
        com.zentetec.light.common.utils.FileUtils.writeCSFwFile(fwVersion, url, inputStream)
    }
}
