/*
 * Formats an Int as eight zero-padded upper-case hex digits; negatives show two's complement, so
 * -1 gives FFFFFFFF.
 */
package com.zentetec.light.common.utils

import java.util.Locale

object HexNumberUtil {

    /**
     * int -> 8-digit upper-case hex string.
     */
    @JvmStatic
    fun convertInt2HexString(num: Int): String {
        return String.format(Locale.getDefault(), "%08x", num).uppercase(Locale.ROOT)
    }

}
