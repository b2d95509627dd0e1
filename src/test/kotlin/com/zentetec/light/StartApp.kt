package com.zentetec.light

import com.zentetec.light.common.network.ApiFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ControllerStandIn

/**
 * The README's start command: launches the app in Robolectric with the stand-ins running and prints
 * the screen it reached. Not a test (its name does not end in Test, so `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val controller = ControllerStandIn.start(0)
        System.setProperty(ApiFactory.AP_IP_PROPERTY, controller.address())
        try {
            println(AppDriver.describe(AppDriver.launch()))
        } finally {
            controller.stop()
        }
    }
}
