/*
 * Logs the url, then passes fwKeyType, fwVersion, url and the stream to
 * FileUtils.writeInvisiLEDFwFile; of the three settings, only url appears in the log.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.FileUtils
import com.zentetec.light.common.utils.LogUtil
import java.io.InputStream

class InvisiLEDFwFileWriter(
    private val url: String,
    private val fwKeyType: String,
    private val fwVersion: String,
) : Function1<InputStream, Unit> {
    override fun invoke(inputStream: InputStream) {
        LogUtil.d("BaseDataSource", "downloadInvisiLEDFwFile: response with url=$url")
        FileUtils.writeInvisiLEDFwFile(fwKeyType, fwVersion, url, inputStream)
    }
}
