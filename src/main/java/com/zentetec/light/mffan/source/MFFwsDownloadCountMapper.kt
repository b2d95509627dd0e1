/*
 * Maps each downloaded body to the current value of the shared counter. The body itself is neither
 * read nor closed.
 */
package com.zentetec.light.mffan.source

import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

internal class MFFwsDownloadCountMapper(
    private val resultNum: Ref.IntRef
) : (ResponseBody) -> Int {

    override fun invoke(responseBody: ResponseBody): Int =
        resultNum.element
}
