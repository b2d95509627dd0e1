/*
 * Returns the ResponseBody's unread byte stream; reading it consumes the downloaded body.
 */
package com.zentetec.light.common.data.source

import java.io.InputStream
import okhttp3.ResponseBody

object InvisiLEDFwFileStreamMapper : Function1<ResponseBody, InputStream> {
    override fun invoke(body: ResponseBody): InputStream {
        return body.byteStream()
    }
}
