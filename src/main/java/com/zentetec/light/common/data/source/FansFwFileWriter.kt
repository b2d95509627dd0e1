/*
 * Writes a downloaded firmware stream through MFFileUtils.writeFwFile after logging url and
 * fwKeyType; fwVersion and url go to the writer along with the stream.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFFileUtils
import java.io.InputStream

class FansFwFileWriter(
    private val url: String,
    private val fwKeyType: String,
    private val fwVersion: String,
) : Function1<InputStream, Unit> {
    override fun invoke(inputStream: InputStream) {
        LogUtil.d(
            "BaseDataSource",
            "downloadFansFwFile: response with url=$url,fwKeyType=$fwKeyType"
        )
        MFFileUtils.writeFwFile(fwVersion, url, inputStream)
    }
}
