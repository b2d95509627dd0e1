/*
 * Logs the url, then passes fwVersion, url and the stream, in that order, to
 * FileUtils.writeFwFile, which does the writing.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.FileUtils
import com.zentetec.light.common.utils.LogUtil
import java.io.InputStream

class FwFileWriter(
    private val url: String,
    private val fwVersion: String,
) : Function1<InputStream, Unit> {
    override fun invoke(inputStream: InputStream) {
        LogUtil.d("BaseDataSource", "downloadFwFile: response with url=$url")
        FileUtils.writeFwFile(fwVersion, url, inputStream)
    }
}
