/*
 * Declares an entry point whose main method takes arguments and does nothing.
 */
package com.zentetec.light

import kotlin.jvm.JvmStatic

object KotlinTest {

    @JvmStatic
    fun main(args: Array<String>) {
    }
}
