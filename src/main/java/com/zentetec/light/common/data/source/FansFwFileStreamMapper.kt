/*
 * Exposes the response body as an unread stream; reading that stream consumes the body.
 */
package com.zentetec.light.common.data.source

import java.io.InputStream
import okhttp3.ResponseBody

object FansFwFileStreamMapper : Function1<ResponseBody, InputStream> {
    override fun invoke(body: ResponseBody): InputStream {
        return body.byteStream()
    }
}
