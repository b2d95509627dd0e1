package com.zentetec.light.common.data.source

import java.io.InputStream
import okhttp3.ResponseBody

/**
 * Maps a download response to its raw byte stream for the firmware file writer.
 */
object StrutDataRepositoryDownloadFwFileObservable1 : Function1<ResponseBody, InputStream> {
    override fun invoke(p1: ResponseBody): InputStream {
        return p1.byteStream()
    }
}
