/*
 * Drives StrutDataRepository and ObservableRepository against a ControllerStandIn started with
 * port 0, and checks both the replies and the records the controller ends with. setUp stores
 * fixture 1, named Porch, and points BrainManager.deviceObject and ApiFactory at the controller's
 * address, so requests take local HTTP by default. connectToCloud moves them onto MQTT: it signs
 * in, connects, subscribes and then clears localControl. Results arrive on Consumer callbacks that
 * write to local variables, so every test polls with waitUntil or by idling the main looper before
 * it asserts. tearDown resets MQTT, the AWS sign-in and BrainManager, because these singletons
 * outlive each test.
 */
package com.zentetec.light.common.data.source

import android.os.Looper
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.google.gson.JsonObject
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.SensorModifyResponse
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.StrutMqttManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.RANGE_HIGH
import com.zentetec.light.common.utils.SENSITIVITY_HIGH
import io.reactivex.functions.Consumer
import java.time.Duration
import java.util.concurrent.TimeoutException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Cloud
import standin.ControllerStandIn

/**
 * The controller link through the real repositories: StrutDataRepository and ObservableRepository
 * over local HTTP (ApiFactory) and over the cloud (StrutMqttManager), against the controller
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ControllerLinkTest {

    private lateinit var controller: ControllerStandIn
    /**
     * JUnit builds a new instance for each test, so this repository never carries state from one
     * test to the next.
     */
    private val repository = StrutDataRepository()

    @Before
    fun setUp() {
        controller = ControllerStandIn.start(0)
        controller.putFixture(1, "Porch", 1)
        // Cleared before the device is set, so state left by another test in the same JVM does not
        // mix with this controller's identity.
        BrainManager.clear()
        // staMac and clientId come from the controller's own device record, so the MQTT topics and
        // the HTTP target both match this controller.
        BrainManager.deviceObject = DeviceObject().apply {
            staMac = controller.device()["staMac"].asString
            clientId = controller.device()["clientId"].asString
            ip = controller.address()
        }
        // Local HTTP requests go to this address until a test points ApiFactory elsewhere.
        ApiFactory.setTargetBaseIp(controller.address())
    }

    @After
    fun tearDown() {
        // These singletons persist across tests in one JVM, so they are reset here, and the
        // controller is stopped last.
        StrutMqttManager.disconnect()
        AWSMobileClient.getInstance().signOut()
        BrainManager.clear()
        controller.stop()
    }

    @Test
    fun readAndControlFixtureOverCloudPath() {
        connectToCloud()
        // Nothing answers on HTTP now, so the replies can only come over MQTT.
        ApiFactory.setTargetBaseIp("127.0.0.1:1")

        // On this path the asserts are the same as on any other, including exactly two fixture
        // requests: one read and one control.
        readAndControlFixture()
    }

    @Test
    fun nullCloudReplyGivesMqttNullResponseException() {
        connectToCloud()
        // The controller now drops its cloud link, so a request published over MQTT gets no
        // answer, and localControl is still false from connectToCloud.
        controller.setCloudConnected(false)
        var error: Throwable? = null

        // The success Consumer fails the test outright, so only the error Consumer may fire.
        repository.controlFixtureLevel(4, 1, 5000, Consumer { fail("no reply expected") }, Consumer { error = it })
        // The request times out after 20 s on the main looper, which hands the caller a null reply.
        val end = System.currentTimeMillis() + 60_000
        // Each pass sleeps 20 ms of real time and moves the main looper's clock on by 1 s. The 20
        // s timeout is therefore reached after about 20 passes, well inside the 60 s real-time
        // cap.
        while (error == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

        assertTrue("got $error", error is MqttNullResponseException)
        // Zero fixture requests shows that nothing reached the controller by either route.
        assertEquals(0, controller.requestCount("fixture"))
    }

    @Test
    fun localTimeoutIsRetriedTwiceAfterTheFirstTry() {
        // The first 2 fixture requests are answered after 1500 ms, past the 500 ms local timeout.
        // Tries 1 and 2 time out and try 3 gets a prompt reply, which makes 3 requests in all.
        controller.delayReplies("fixture", 2, 1500)

        val reply = ObservableRepository.getFixtureObservable(readFixture1(), forceLocal = true, localTimeout = 500)
            .blockingFirst()

        assertEquals("0", reply["result"].asString)
        assertEquals(3, controller.requestCount("fixture"))
    }

    @Test
    fun localTimeoutFailsAfterTwoRetries() {
        // With 3 slow replies, every try times out. blockingFirst wraps the TimeoutException in a
        // RuntimeException, which is why the catch checks the cause.
        controller.delayReplies("fixture", 3, 1500)

        try {
            ObservableRepository.getFixtureObservable(readFixture1(), forceLocal = true, localTimeout = 500).blockingFirst()
            fail("timeout expected")
        } catch (e: RuntimeException) {
            assertTrue("got $e", e.cause is TimeoutException)
        }
        // Still 3 requests after the failure, so no fourth try is made.
        assertEquals(3, controller.requestCount("fixture"))
    }

    @Test
    fun sensorSensitivityReachesTheController() {
        // Forces the local HTTP route, since this test never calls connectToCloud.
        BrainManager.localControl = true
        // Sensor 3 starts at range 3 and sensitivity 2. The asserts read the new values back from
        // the controller's record, not from the reply.
        controller.put(ControllerStandIn.SENSOR, 3, JsonObject().apply {
            addProperty("type", 1)
            addProperty("range", 3)
            addProperty("sensitivity", 2)
        })
        var reply: SensorModifyResponse? = null
        var error: Throwable? = null

        repository.modifySensorSensitivity(3, SENSITIVITY_HIGH, RANGE_HIGH, Consumer { reply = it }, Consumer { error = it })
        waitUntil("the sensor change") { reply != null || error != null }

        assertNull(error)
        assertEquals(SENSITIVITY_HIGH, controller.get(ControllerStandIn.SENSOR, 3)["sensitivity"].asInt)
        assertEquals(RANGE_HIGH, controller.get(ControllerStandIn.SENSOR, 3)["range"].asInt)
    }

    private fun readAndControlFixture() {
        var read: FixtureListReadResponse? = null
        var control: FixtureControlResponse? = null
        var error: Throwable? = null

        // The read is awaited before the control call, so the two requests reach the controller in
        // order and the count below is exactly 2.
        repository.readFixtures(3, listOf(1), Consumer { read = it }, Consumer { error = it })
        waitUntil("the fixture read") { read != null || error != null }
        repository.controlFixtureLevel(4, 1, 5000, Consumer { control = it }, Consumer { error = it })
        waitUntil("the fixture control") { control != null || error != null }

        assertNull(error)
        assertEquals("0", read!!.result)
        assertEquals("Porch", read!!.fixture!![0].name)
        assertEquals("0", control!!.result)
        // Level 5000 and status true are read back from the controller's record, which shows the
        // control was applied and not only answered.
        val state = controller.get(ControllerStandIn.FIXTURE, 1).getAsJsonObject("state")
        assertEquals(5000, state["level"].asInt)
        assertTrue(state["status"].asBoolean)
        assertEquals(2, controller.requestCount("fixture"))
    }

    /** Signs in at the stand-in cloud, connects MQTT and subscribes to the controller's topics. */
    private fun connectToCloud() {
        // Set first, so that the shadow reply awaited below reports the controller as connected.
        controller.setCloudConnected(true)
        Cloud.reset()
        Cloud.get().signUp("owner@example.com", "Secret-123", mapOf("email" to "owner@example.com", "given_name" to "Owner"))
        var signedIn = false
        // signedIn is asserted right after this call with no wait, so the callback is expected to
        // have run before signIn returns.
        AWSMobileClient.getInstance().signIn("owner@example.com", "Secret-123", null, object : Callback<SignInResult> {
            override fun onResult(result: SignInResult) {
                signedIn = true
            }

            override fun onError(e: Exception) {
                throw AssertionError(e)
            }
        })
        assertTrue(signedIn)
        var connected = false
        StrutMqttManager.mqttConnect(object : StrutMqttManager.ConnectCallback {
            override fun onResult(success: Boolean) {
                // Once true it stays true, so a later false callback cannot undo a connection
                // already seen.
                connected = connected || success
            }
        })
        waitUntil("the MQTT connection") { connected }
        StrutMqttManager.subscribe(controller.device()["clientId"].asString)
        // The shadow reply reports the controller connected to the cloud.
        waitUntil("the shadow reply") { BrainManager.cloudControl }
        // Clearing local control once cloud control is up steers the repository onto MQTT.
        BrainManager.localControl = false
    }

    /**
     * The read request body that the timeout tests reuse: action 3 with addr 1, as built here.
     */
    private fun readFixture1() = JsonObject().apply {
        addProperty("action", 3)
        addProperty("addr", 1)
    }
}
