/*
 * Each method writes one logcat line at debug, info or error level, with the given tag or else
 * TAG, and logs a null message as the text "null".
 */
package com.zentetec.light.common.utils

import android.util.Log

/**
 * Logcat wrapper; messages without a tag go under the app's tag.
 */
object LogUtil {

    private const val TAG = "ZentetecLight"

    /**
     * JvmStatic lets Java call these as plain static methods.
     */
    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg ?: "null")
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: TAG, msg ?: "null")
    }
}
