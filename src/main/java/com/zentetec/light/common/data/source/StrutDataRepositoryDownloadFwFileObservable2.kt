package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.FileUtils
import com.zentetec.light.common.utils.LogUtil
import java.io.InputStream

/**
 * Writes the downloaded firmware stream to a file keyed by fwVersion and url.
 */
class StrutDataRepositoryDownloadFwFileObservable2(
    private val url: String,
    private val fwVersion: String,
) : Function1<InputStream, Unit> {
    override fun invoke(p1: InputStream) {
        LogUtil.d("BaseDataSource", "downloadFwFile: response with url=$url")
        FileUtils.writeFwFile(fwVersion, url, p1)
    }
}
