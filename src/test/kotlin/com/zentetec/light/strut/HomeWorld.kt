package com.zentetec.light.strut

import android.content.ComponentName
import android.content.Intent
import com.amazonaws.mobile.client.AWSMobileClient
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.StrutMqttManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.strut.activity.StrutMainActivity
import com.zentetec.light.strut.service.StrutService
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Cloud
import standin.ControllerStandIn

/**
 * A signed-in owner with one controller (the stand-in, reached on its loopback address) on the
 * cloud and registered to the owner, and known to the phone as after adding it: what the home,
 * group, automation and schedule jobs start from. The app's own add-controller calls
 * (ConfigNetDataRepository) put it there, without the add-controller pages.
 */
class HomeWorld {

    val app = RuntimeEnvironment.getApplication()
    val controller: ControllerStandIn = ControllerStandIn.start(0)

    init {
        controller.putFixture(1, "Porch", 0)
        controller.putFixture(2, "Hall", 1)
        controller.putFixture(3, "Garden", 2)
        controller.putFixture(4, "Spot", 3)
        controller.putGroup(1, "Living", 1, 2)
        Cloud.reset()
        Cloud.get().signUp(EMAIL, PASSWORD, mapOf("email" to EMAIL, "given_name" to "Owner"))
        var signedIn = false
        WacUserManager.getInstance().signInAws(EMAIL, PASSWORD, { signedIn = true }, { throw AssertionError(it) })
        waitUntil("signed in") { signedIn }
        val addController = ConfigNetDataRepository()
        var steps = 0
        addController.active(controller.address(), { steps++ }, { throw AssertionError(it) })
        addController.register(controller.address(), EMAIL, controller.device()["deviceName"].asString,
            { steps++ }, { throw AssertionError(it) })
        waitUntil("the controller on the cloud") { steps == 2 }
    }

    /**
     * Opens the app's main screen as sign-in does, and waits until it has read the controller:
     * the one this phone added (its info read at its LAN address, as the naming page reads it), or
     * else only the one the cloud lists for the owner.
     */
    fun openHome(fixtures: Int = 4, addedOnThisPhone: Boolean = true): StrutMainActivity {
        if (addedOnThisPhone) {
            var kept = false
            ConfigNetDataRepository().getDeviceInfo(controller.address(), { kept = true }, { throw AssertionError(it) })
            waitUntil("the controller kept on the phone") { kept }
        }
        service = bindStrutService()
        val home = AppDriver.start(Intent("com.zentetec.light.action.START_STRUT_ACTIVITY").setPackage(app.packageName))
            as StrutMainActivity
        waitUntil("the fixtures read") {
            Realm.getDefaultInstance().where(FixtureObject::class.java).findAll().size == fixtures
        }
        return home
    }

    private var service: StrutService? = null

    fun close() {
        AppDriver.closeAll()
        service?.onUnbind(Intent(app, StrutService::class.java))
        StrutMqttManager.disconnect()
        AWSMobileClient.getInstance().signOut()
        BrainManager.clear()
        controller.stop()
    }

    companion object {
        const val EMAIL = "owner@example.com"
        const val PASSWORD = "Secret-123"

        /** The main screen binds StrutService: the system hands it the running service's binder. */
        fun bindStrutService(): StrutService {
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.setupService(StrutService::class.java)
            val binder = service.onBind(Intent(app, StrutService::class.java))
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StrutService::class.java), binder)
            return service
        }
    }
}
