/*
 * Walks the add-controller screens of ConfigNetworkActivity and checks what the ControllerStandIn
 * records: owner, ssid, deviceName, certId and request counts. setUp signs a user in through
 * WacUserManager, turns location on, grants fine location and puts the phone on HomeNet. Tests
 * then move the phone between networks with joinWifi or onTheControllersAccessPoint, and they
 * drive NSD by hand through announce. Helpers follow the order in which the screens appear, and
 * each one waits with shown until its fragment fills the container before the next tap. tearDown
 * stops every controller and host that was started and undoes the system property, MQTT,
 * BrainManager and the sign-in.
 */
package com.zentetec.light.confignetwork

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.nextAction
import com.zentetec.light.Steps.pass
import com.zentetec.light.Steps.shown
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.type
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity
import com.zentetec.light.confignetwork.fragment.ConfigNetStartFragment
import com.zentetec.light.confignetwork.fragment.KEY_MODE_AP_NAME
import com.zentetec.light.confignetwork.fragment.cpucloud.CloudSuccessFragment
import com.zentetec.light.confignetwork.fragment.cpucloud.CpuCloudFragment
import com.zentetec.light.confignetwork.fragment.cpuname.CpuNameFragment
import com.zentetec.light.confignetwork.fragment.ethernet.RescanEthernetFragment
import com.zentetec.light.confignetwork.fragment.ethernet.ScanEthernetFragment
import com.zentetec.light.confignetwork.fragment.wifi.config.ConfigWifiFragment
import com.zentetec.light.confignetwork.fragment.wifi.connectAP.ConnectAPFragment
import com.zentetec.light.confignetwork.fragment.wifi.editWifiInfo.EditWifiInfoFragment
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.StrutMqttManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.strut.CloudFirmware
import com.zentetec.light.strut.HomeWorld
import com.zentetec.light.strut.service.StrutService
import com.zentetec.light.common.network.ApiFactory
import io.realm.Realm
import java.net.InetAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNsdManager
import org.robolectric.shadows.ShadowWifiInfo
import standin.Cloud
import standin.ControllerStandIn
import standin.FirmwareHost

/**
 * Add a controller through ConfigNetworkActivity (discovery, typed IP, Wi-Fi set-up
 * through its access point, naming, cloud, AP mode), against the controller stand-in, with the
 * phone's Wi-Fi, location and NSD played by Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner::class)
class AddControllerJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ControllerStandIn
    /**
     * Controllers started inside a test, such as the one on port 80, are kept here so that
     * tearDown stops them too.
     */
    private val extraControllers = ArrayList<ControllerStandIn>()
    /**
     * Set only by connectTheControllerToTheCloud; tearDown unbinds it only when it is set.
     */
    private var service: StrutService? = null
    /**
     * Set only by holdIotmFirmware; tearDown stops it only when it is set.
     */
    private var host: FirmwareHost? = null

    @Before
    fun setUp() {
        Cloud.reset()
        controller = ControllerStandIn.start(0)
        controller.putNetwork("HomeNet", "WPA2", -40, 6)
        Cloud.get().signUp(EMAIL, PASSWORD, mapOf("email" to EMAIL))
        // onError rethrows, so a failed initialise fails setUp instead of going unnoticed.
        AWSMobileClient.getInstance().initialize(app, object : Callback<UserStateDetails> {
            override fun onResult(result: UserStateDetails) {}
            override fun onError(e: Exception) = throw e
        })
        var signedIn = false
        // signInAws reports on a callback, hence the wait. Its error is thrown so that setUp
        // fails.
        WacUserManager.getInstance().signInAws(EMAIL, PASSWORD, { signedIn = true }, { throw it })
        waitUntil("signed in") { signedIn }
        // Without location turned on and fine-location permission, the Wi-Fi tile shows a dialog
        // instead of the form, as wifiNeedsLocationServices checks.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Every test starts with the phone on HomeNet, the only network put on the controller.
        joinWifi("HomeNet")
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        service?.onUnbind(Intent(app, StrutService::class.java))
        StrutMqttManager.disconnect()
        BrainManager.clear()
        controller.stop()
        extraControllers.forEach { it.stop() }
        host?.stop()
        // Cleared so that the access-point address set by onTheControllersAccessPoint does not
        // reach later tests.
        System.clearProperty(ApiFactory.AP_IP_PROPERTY)
        AWSMobileClient.getInstance().signOut()
    }

    /** The phone reaches the controller's own access point, named [ssid], at the stand-in's address. */
    private fun onTheControllersAccessPoint(ssid: String = controller.device()["clientId"].asString) {
        // Sets ApiFactory's access-point address property to the controller's address, so the
        // app's access-point requests reach this controller.
        System.setProperty(ApiFactory.AP_IP_PROPERTY, controller.address())
        joinWifi(ssid)
    }

    private fun joinWifi(ssid: String?) {
        // A null ssid leaves the SSID unset, which noWifiNetworkIsRefused uses as a phone with no
        // usable Wi-Fi.
        val info = ShadowWifiInfo.newInstance()
        if (ssid != null) shadowOf(info).setSSID(ssid)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    /** The controller is told to join HomeNet, the phone follows it there, and [screen] goes on to naming it. */
    private fun controllerJoinsHomeNet(screen: ConfigNetworkActivity) {
        // ssid appears on the device record only once the app has sent the network settings.
        waitUntil("the controller told to join HomeNet") { controller.device().has("ssid") }
        joinWifi("HomeNet")
        // The app checks the phone's network 3 s after the controller's reply, which may come late.
        waitUntil("CpuNameFragment on screen") {
            // Each check lets 500 ms pass, so the app's 3 s delay is covered within a few polls.
            pass(500)
            screen.supportFragmentManager.findFragmentById(R.id.fl_config_network_container) is CpuNameFragment
        }
    }

    /** After [screen] gets the controller onto HomeNet, the password the Wi-Fi page offers next time. */
    private fun passwordOfferedAfterJoining(screen: ConfigNetworkActivity): String {
        controllerJoinsHomeNet(screen)

        // A fresh activity, opened after the controller joins, shows the Wi-Fi form again, and its
        // password field holds what the app kept.
        val again = openAddController()
        tap(again, R.id.iv_config_net_wify)
        shown<EditWifiInfoFragment>(again, R.id.fl_config_network_container)
        return again.findViewById<EditText>(R.id.edit_net_password)!!.text.toString()
    }

    private fun openAddController(): ConfigNetworkActivity {
        // Started by action and package, so intent resolution is what picks ConfigNetworkActivity.
        val screen = AppDriver.start(Intent(START_CONFIG).setPackage(app.packageName)) as ConfigNetworkActivity
        shown<ConfigNetStartFragment>(screen, R.id.fl_config_network_container)
        return screen
    }

    /** The controller's Bonjour service appears on the LAN and resolves to where [host] listens. */
    private fun announce(host: ControllerStandIn) {
        val nsd = Shadow.extract<ShadowNsdManager>(app.getSystemService(Context.NSD_SERVICE) as NsdManager)
        // The activity registers its discovery listener on its own schedule, so the test waits for
        // it before calling back.
        waitUntil("NSD discovery") { nsd.getDiscoveryListeners(SERVICE_TYPE).orEmpty().isNotEmpty() }
        val name = host.device()["clientId"].asString
        val found = NsdServiceInfo().apply { serviceName = name; serviceType = SERVICE_TYPE }
        nsd.getDiscoveryListeners(SERVICE_TYPE).orEmpty().forEach { it.onServiceFound(found) }
        // After onServiceFound the app asks to resolve the service, and its resolve listener
        // appears under the found info.
        waitUntil("NSD resolve") { nsd.getResolveListeners(found).orEmpty().isNotEmpty() }
        val resolved = NsdServiceInfo().apply {
            serviceName = name
            serviceType = SERVICE_TYPE
            this.host = InetAddress.getByName("127.0.0.1")
            port = host.address().substringAfter(':').toInt()
        }
        nsd.getResolveListeners(found).orEmpty().forEach { it.onServiceResolved(resolved) }
    }

    private fun scanList(screen: ConfigNetworkActivity): RecyclerView {
        shown<ScanEthernetFragment>(screen, R.id.fl_config_network_container)
        return screen.findViewById(R.id.recycler_strut_ap_list)!!
    }

    /** Ethernet tile, the controller found on the LAN, picked: the naming page. */
    private fun discoverAndPick(screen: ConfigNetworkActivity): CpuNameFragment {
        tap(screen, R.id.iv_config_net_ethernet)
        val list = scanList(screen)
        announce(controller)
        // Both the adapter count and the laid-out child count must be 1 before the tap, or
        // getChildAt(0) could be null.
        waitUntil("the controller listed") { list.adapter?.itemCount == 1 && list.childCount == 1 }
        tap(list.getChildAt(0))
        return shown(screen, R.id.fl_config_network_container)
    }

    /** On the naming page: the controller's name, filled in once its info is read, then Continue. */
    private fun nameController(screen: ConfigNetworkActivity, name: String) {
        // The name field fills only after the controller's info is read, so 2 s pass before the
        // polling starts.
        pass(2000)
        waitUntil("the name field filled") { screen.findViewById<EditText>(R.id.et_name_cpu_input)!!.text.isNotEmpty() }
        type(screen, R.id.et_name_cpu_input, name)
        tap(screen, R.id.btn_name_cpu_continue)
    }

    @Test
    fun startPageOffersApOnlyWhenEnabledAndOpensTheWifiForm() {
        var screen = openAddController()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_config_net_ap_mode)!!.visibility)

        WacUserManager.getInstance().setEnableAP(true)
        screen = openAddController()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_config_net_ap_mode)!!.visibility)
        tap(screen, R.id.iv_config_net_wify)

        shown<EditWifiInfoFragment>(screen, R.id.fl_config_network_container)
    }

    @Test
    fun wifiNeedsLocationServices() {
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        val screen = openAddController()

        tap(screen, R.id.iv_config_net_wify)

        assertTrue(com.zentetec.light.Steps.dialogText().contains(app.getString(R.string.com_msg_enable_locate_service)))
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fl_config_network_container) is ConfigNetStartFragment)
    }

    @Test
    fun discoverOnTheLanAndPick() {
        val screen = openAddController()

        val naming = discoverAndPick(screen)

        // The naming page is handed the controller's full host:port as key_ip.
        assertEquals(controller.address(), naming.requireArguments().getString("key_ip"))
    }

    @Test
    fun controllerOwnedByAnotherUserIsNotListed() {
        controller.device().addProperty("owner", "bob@example.com")
        val screen = openAddController()
        tap(screen, R.id.iv_config_net_ethernet)
        val list = scanList(screen)

        announce(controller)
        // Waiting for the device request shows that the app looked at the controller. The further
        // 500 ms gives the list time to change if it were going to.
        waitUntil("the controller asked for its info") { controller.requestCount("device") >= 1 }
        pass(500)

        assertEquals(0, list.adapter!!.itemCount)
    }

    /** The search ends without a controller: the typed-IP page. */
    private fun openTypedIp(screen: ConfigNetworkActivity): RescanEthernetFragment {
        tap(screen, R.id.iv_config_net_ethernet)
        scanList(screen)
        val nsd = Shadow.extract<ShadowNsdManager>(app.getSystemService(Context.NSD_SERVICE) as NsdManager)
        waitUntil("NSD discovery") { nsd.getDiscoveryListeners(SERVICE_TYPE).orEmpty().isNotEmpty() }
        // A failed discovery start ends the search with nothing found, and that takes the screen
        // to the typed-IP page.
        nsd.getDiscoveryListeners(SERVICE_TYPE).orEmpty().forEach { it.onStartDiscoveryFailed(SERVICE_TYPE, NsdManager.FAILURE_INTERNAL_ERROR) }
        return shown(screen, R.id.fl_config_network_container)
    }

    private fun typeIp(screen: Activity, vararg parts: String) {
        listOf(R.id.et_rescan_ethernet_ip1, R.id.et_rescan_ethernet_ip2, R.id.et_rescan_ethernet_ip3, R.id.et_rescan_ethernet_ip4)
            .forEachIndexed { i, id -> type(screen, id, parts[i]) }
        tap(screen, R.id.btn_rescan_ethernet_connect)
    }

    // A typed address is reached on the controller's HTTP port 80.
    @Test
    fun typeTheIpOfTheController() {
        // A second controller on port 80, since the typed address carries no port.
        extraControllers.add(ControllerStandIn.start(80))
        val screen = openAddController()
        openTypedIp(screen)

        typeIp(screen, "127", "0", "0", "1")

        val naming = shown<CpuNameFragment>(screen, R.id.fl_config_network_container)
        assertEquals("127.0.0.1", naming.requireArguments().getString("key_ip"))
    }

    @Test
    fun anIpThatDoesNotAnswerIsRefused() {
        val screen = openAddController()
        openTypedIp(screen)

        // Unlike typeTheIpOfTheController, this test starts no controller on port 80, so the
        // request gets no answer.
        typeIp(screen, "127", "0", "0", "1")
        waitUntil("the error toast") { toast() == app.getString(R.string.base_request_error) }

        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fl_config_network_container) is RescanEthernetFragment)
    }

    @Test
    fun anIncompleteIpIsRefused() {
        val screen = openAddController()
        openTypedIp(screen)

        // The third field is left empty, and the toast is checked right after the tap with no
        // wait.
        typeIp(screen, "127", "0", "", "1")

        assertEquals(app.getString(R.string.net_please_enter_full_ip_address), toast())
    }

    /** Wi-Fi tile, home network's password, then the phone joins the controller's access point. */
    private fun provisionUpToTheNetworkList(
        screen: ConfigNetworkActivity, password: String, apSsid: String = controller.device()["clientId"].asString
    ) {
        tap(screen, R.id.iv_config_net_wify)
        shown<EditWifiInfoFragment>(screen, R.id.fl_config_network_container)
        type(screen, R.id.edit_net_password, password)
        tap(screen, R.id.bt_edit_net_continue)
        shown<ConnectAPFragment>(screen, R.id.fl_config_network_container)
        tap(screen, R.id.btn_open_wifi_setting)
        // Robolectric only records the Wi-Fi settings screen. The test joins the access point
        // itself, then returns RESULT_CANCELED, as a user pressing back would.
        val settings = shadowOf(screen).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, settings.intent.action)
        onTheControllersAccessPoint(apSsid)
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shown<ConfigWifiFragment>(screen, R.id.fl_config_network_container)
    }

    @Test
    fun setUpWifiThroughTheControllersAccessPoint() {
        val screen = openAddController()
        provisionUpToTheNetworkList(screen, "home-secret")

        controllerJoinsHomeNet(screen)

        assertEquals("HomeNet", controller.device()["ssid"].asString)
        assertTrue(controller.device()["provisioned"].asBoolean)
    }

    @Test
    fun noWifiNetworkIsRefused() {
        joinWifi(null)
        val screen = openAddController()
        tap(screen, R.id.iv_config_net_wify)
        shown<EditWifiInfoFragment>(screen, R.id.fl_config_network_container)

        tap(screen, R.id.bt_edit_net_continue)

        assertEquals(app.getString(R.string.net_the_current_network_invalid_tip), toast())
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fl_config_network_container) is EditWifiInfoFragment)
    }

    @Test
    fun anEmptyWifiPasswordIsRefused() {
        val screen = openAddController()
        // An empty password on the form still reaches the network list; the empty-password check
        // comes in the dialog that picks a network.
        provisionUpToTheNetworkList(screen, "")
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view_rescan_wifi_list)!!
        // Exactly one row: HomeNet, the only network put on the controller in setUp.
        waitUntil("the networks the controller sees") { list.childCount == 1 }
        tap(list.getChildAt(0))

        val dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById<View>(R.id.tv_select_wifi_continue)!!)

        assertEquals(app.getString(R.string.net_the_password_can_not_be_empty), toast())
        // No ssid on the record means no settings were sent to the controller.
        assertFalse(controller.device().has("ssid"))
    }

    /**
     * Through an access point named as Home names a Ventrix one, a network picked from the list is
     * remembered with its own password.
     */
    @Test
    fun aNetworkPickedFromTheListIsRememberedWithItsPassword() {
        val screen = openAddController()
        provisionUpToTheNetworkList(screen, "", "WAC_VTX_000001")
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view_rescan_wifi_list)!!
        waitUntil("the networks the controller sees") { list.childCount == 1 }
        tap(list.getChildAt(0))
        val dialog = ShadowDialog.getLatestDialog()
        // The password typed in the dialog, not the empty one from the form, is the one expected
        // back.
        dialog.findViewById<EditText>(R.id.et_dialog_select_wifi_input)!!.setText("home-secret")
        tap(dialog.findViewById<View>(R.id.tv_select_wifi_continue)!!)
        assertEquals("home-secret", passwordOfferedAfterJoining(screen))
    }

    /** Spaces at either end belong to the password: the controller is given it as typed. */
    @Test
    fun aWifiPasswordIsPassedOnAsTyped() {
        val screen = openAddController()
        // The expected value keeps both spaces, so nothing on the way may trim it.
        provisionUpToTheNetworkList(screen, " home-secret ")
        assertEquals(" home-secret ", passwordOfferedAfterJoining(screen))
    }

    @Test
    fun nameTheController() {
        val screen = openAddController()
        discoverAndPick(screen)

        nameController(screen, "Garden")

        shown<CpuCloudFragment>(screen, R.id.fl_config_network_container)
        // The name is checked on the controller's record, so it was sent and not only shown.
        assertEquals("Garden", controller.device()["deviceName"].asString)
    }

    @Test
    fun leavingTheNamingPageWithoutANameAddsNoController() {
        var added = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                added = true
            }
        }, IntentFilter("com.zentetec.light.action.ADD_CPU_SUCCESS"))
        val screen = openAddController()
        discoverAndPick(screen)
        pass(2000)
        waitUntil("the name field filled") { screen.findViewById<EditText>(R.id.et_name_cpu_input)!!.text.isNotEmpty() }

        // Back from the naming page returns to the scan page with no success broadcast.
        screen.onBackPressed()

        shown<ScanEthernetFragment>(screen, R.id.fl_config_network_container)
        assertFalse(added)
    }

    @Test
    fun aNameOver48CharactersIsRefused() {
        val screen = openAddController()
        discoverAndPick(screen)

        // 49 characters, one over the 48 in the test's name.
        nameController(screen, "G".repeat(49))

        assertEquals(app.getString(R.string.net_cpu_name_is_too_long), toast())
        // The controller's deviceName keeps its starting value, so the refused name was never
        // sent.
        assertEquals("Stand-in", controller.device()["deviceName"].asString)
    }

    // The controller named, connected and registered is the one Home
    // shows and reads, as the add-controller pages kept it on the phone.
    @Test
    fun connectTheControllerToTheCloud() {
        // Gives Home something to read, so the test can wait for one FixtureObject in Realm.
        controller.putFixture(1, "Porch", 0)
        val screen = openAddController()
        discoverAndPick(screen)
        nameController(screen, "Garden")
        shown<CpuCloudFragment>(screen, R.id.fl_config_network_container)

        tap(screen, R.id.btn_cpu_cloud_continue)
        shown<CloudSuccessFragment>(screen, R.id.fl_config_network_container)
        // Registration makes the signed-in email the controller's owner.
        assertEquals(EMAIL, controller.device()["owner"].asString)
        tap(screen, R.id.btn_cloud_success)

        // The action of the next activity the screen starts must be START_STRUT.
        val next = nextAction(screen)
        assertEquals(START_STRUT, next)
        // The service is bound before Home opens and kept in service so tearDown can unbind it.
        service = HomeWorld.bindStrutService()
        val home = AppDriver.start(Intent(next).setPackage(app.packageName))
        waitUntil("the controller's fixtures read") { Realm.getDefaultInstance().where(FixtureObject::class.java).findAll().size == 1 }
        assertEquals("Garden", home.findViewById<TextView>(R.id.tv_home_brain_title)!!.text.toString())
        // Home keeps the full host:port that the add-controller pages found.
        assertEquals(controller.address(), BrainManager.deviceObject!!.ip)
    }

    /** The cloud step goes on only once the controller reports its cloud link. */
    @Test
    fun theCloudStatusIsAskedForUntilTheControllerIsOnTheCloud() {
        var status: NetStatusResponse? = null
        // The callback only records the status, and any error fails the test.
        ConfigNetDataRepository().checkNetStatus(controller.address(), { status = it }, { throw AssertionError(it) })
        waitUntil("the status asked for") { controller.requestCount("network") == 1 }
        pass(1000)
        // One request plus 1 s more has passed, and no status has come while the controller is off
        // the cloud.
        assertNull(status)

        controller.setCloudConnected(true)

        waitUntil("the status once on the cloud") { status != null }
        assertEquals(1, status!!.awsConnected)
        // At least 2: the request that saw no cloud link, then at least one more after
        // setCloudConnected.
        assertTrue(controller.requestCount("network") >= 2)
    }

    /**
     * The phone holds IOTM firmware new enough for the controller to report its certificate, as the
     * home screen's firmware service downloaded it from the cloud.
     */
    private fun holdIotmFirmware() {
        host = FirmwareHost.start()
        // The app's clients outlive a test in this JVM: made anew, as when it reaches a controller,
        // they trust the host started before them.
        ApiFactory.setTargetBaseIp(controller.address())
        CloudFirmware.download(host!!, "scm" to "03.27.0001", "iotm" to "01.04.0090", "dcm" to "01.00.0001")
    }

    @Test
    fun aCertificateTheCloudDoesNotKnowIsRewrittenFirst() {
        holdIotmFirmware()
        // A certId the cloud has no record of, so the app is expected to have it rewritten before
        // registering.
        controller.device().addProperty("certId", "old-cert")
        val screen = openAddController()
        discoverAndPick(screen)
        nameController(screen, "Garden")
        shown<CpuCloudFragment>(screen, R.id.fl_config_network_container)

        tap(screen, R.id.btn_cpu_cloud_continue)

        shown<CloudSuccessFragment>(screen, R.id.fl_config_network_container)
        val certId = controller.device()["certId"].asString
        // Only the change of certId is asserted, not its new value.
        assertTrue(certId != "old-cert")
        // The clientId is also expected to become this exact value after the rewrite.
        assertEquals("MF_C89346000001", controller.device()["clientId"].asString)
        assertEquals(EMAIL, controller.device()["owner"].asString)
    }

    @Test
    fun aControllerWithoutCertificateIsStopped() {
        // Unlike the previous test, no certId is put on the device record.
        holdIotmFirmware()
        val screen = openAddController()
        discoverAndPick(screen)
        nameController(screen, "Garden")
        shown<CpuCloudFragment>(screen, R.id.fl_config_network_container)

        tap(screen, R.id.btn_cpu_cloud_continue)

        waitUntil("the no-certificate dialog") {
            com.zentetec.light.Steps.dialogText().contains(app.getString(R.string.net_tip_cert_is_empty))
        }
        // An empty owner shows the controller was not registered.
        assertEquals("", controller.device()["owner"].asString)
    }

    @Test
    fun useTheControllerInApMode() {
        WacUserManager.getInstance().setEnableAP(true)
        // The phone is on the controller's access point, named by its clientId, before the screen
        // opens.
        onTheControllersAccessPoint()
        var apName: String? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                apName = intent.getStringExtra(KEY_MODE_AP_NAME)
            }
        }, IntentFilter("com.zentetec.light.action.USE_AP_MODE"))
        val screen = openAddController()

        tap(screen, R.id.iv_config_net_ap_mode)

        waitUntil("the AP-mode broadcast") { apName != null }
        assertEquals(controller.device()["clientId"].asString, apName)
        // The activity finishes itself once the AP-mode broadcast is sent.
        assertTrue(screen.isFinishing)
    }

    companion object {
        const val EMAIL = "amy@example.com"
        const val PASSWORD = "Passw0rd1"
        const val SERVICE_TYPE = "_easylink._tcp."
        const val START_CONFIG = "com.zentetec.light.action.START_CONFIG_STRUT_NET_ACTIVITY"
        const val START_STRUT = "com.zentetec.light.action.START_STRUT_ACTIVITY"
    }
}
