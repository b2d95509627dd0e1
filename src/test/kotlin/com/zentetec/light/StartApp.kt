package com.zentetec.light

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches the app in Robolectric with the stand-ins running and prints
 * the screen it reached. Not a test (its name does not end in Test, so `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println(AppDriver.describe(AppDriver.launch()))
    }
}
