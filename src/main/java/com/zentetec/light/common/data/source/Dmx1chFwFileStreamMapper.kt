/*
 * Maps an HTTP response body to its raw byte stream, so a download can be passed on as an
 * InputStream.
 */
package com.zentetec.light.common.data.source

import java.io.InputStream

import okhttp3.ResponseBody

object Dmx1chFwFileStreamMapper: (ResponseBody) -> InputStream {
    override fun invoke(body: ResponseBody): InputStream {
        return body.byteStream()
    }
}
