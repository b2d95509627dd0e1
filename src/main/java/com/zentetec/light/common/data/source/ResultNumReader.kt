/*
 * Returns the shared counter's current value without changing it; the response body is not read.
 */
package com.zentetec.light.common.data.source

import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

internal class ResultNumReader(
    private val resultNum: Ref.IntRef
) : (ResponseBody) -> Int {
    override fun invoke(body: ResponseBody): Int = resultNum.element
}
