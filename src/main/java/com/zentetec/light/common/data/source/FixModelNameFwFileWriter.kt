/*
 * Logs the download url, then passes the stream to FileUtils.writeFixModelNameMapFile; the url
 * goes only into the log line.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.FileUtils
import com.zentetec.light.common.utils.LogUtil
import java.io.InputStream

class FixModelNameFwFileWriter(
    private val url: String,
) : Function1<InputStream, Unit> {
    override fun invoke(inputStream: InputStream) {
        LogUtil.d("BaseDataSource", "downloadFixModelNameFwFile: response with url=$url")
        FileUtils.writeFixModelNameMapFile(inputStream)
    }
}
