/*
 * Declares an empty JVM entry point that does nothing when run.
 */
package com.zentetec.lightcn

object KotlinTest {

    @JvmStatic
    fun main(args: Array<String>) {
    }
}
