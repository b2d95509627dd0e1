package com.zentetec.light.strut.settings

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.amazonaws.mobile.client.AWSMobileClient
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import com.zentetec.light.strut.fragment.settings.SettingsFragment
import com.zentetec.light.strut.fragment.settings.location.GeoDetailFragment
import com.zentetec.light.strut.fragment.settings.location.LocationDetailFragment
import com.zentetec.light.strut.fragment.settings.location.LocationTypeFragment
import com.zentetec.light.strut.ScreenSteps
import com.zentetec.light.strut.settings.SettingsScreen.row
import com.zentetec.light.strut.settings.SettingsScreen.shownIn2
import com.zentetec.light.strut.settings.SettingsScreen.tapButton
import com.zentetec.light.strut.settings.SettingsScreen.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Cloud
import standin.ControllerStandIn

/**
 * The controller's location (name, type, geolocation found by postal code), saved in the
 * cloud and sent to the controller for its sunrise and sunset times.
 */
@RunWith(RobolectricTestRunner::class)
class LocationJobTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ControllerStandIn

    @Before
    fun setUp() {
        Cloud.reset()
        controller = ControllerStandIn.start(0)
        SettingsScreen.signIn(EMAIL, PASSWORD)
        val info = controller.device()
        Cloud.get().registerDevice(EMAIL, info["clientId"].asString, info["staMac"].asString, info["deviceName"].asString, null)
        SettingsScreen.pickController(controller)
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        // AWSMobileClient is one instance for the whole run, so its session is cleared here;
        // otherwise the next test would start already signed in.
        AWSMobileClient.getInstance().signOut()
        BrainManager.clear()
        controller.stop()
    }

    /**
     * The settings activity is returned too, because later sub-screens are looked up in its
     * container.
     */
    private fun openLocation(): Pair<SettingsActivity2, LocationDetailFragment> {
        val settings = SettingsScreen.open()
        tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_location_detail)
        return settings to shownIn2(settings)
    }

    /**
     * A refused code answers at once, but a found place arrives later, so callers wait for its
     * result.
     */
    private fun search(geo: GeoDetailFragment, code: String) {
        geo.requireView().findViewById<EditText>(R.id.et_place_detail_code)!!.setText(code)
        tap(geo.requireView().findViewById<View>(R.id.iv_place_detail_search)!!)
    }

    @Test
    fun nameTypeAndPlaceAreSavedAndSentToTheController() {
        val (settings, detail) = openLocation()

        tapRow(detail, R.id.siv_location_detail_name)
        ScreenSteps.enterName("Beach house")

        tapRow(detail, R.id.siv_location_detail_type)
        val type = shownIn2<LocationTypeFragment>(settings)
        tap(type.requireView().findViewById<RadioButton>(R.id.rbt_type_hotel)!!)
        tapButton(type, R.id.btn_type_save)

        tapRow(shownIn2<LocationDetailFragment>(settings), R.id.siv_location_detail_geo)
        val geo = shownIn2<GeoDetailFragment>(settings)
        search(geo, "94107")
        val result = geo.requireView().findViewById<TextView>(R.id.tv_geo_search_result)!!
        // The search answers asynchronously, so the test waits until the result text shows the
        // code.
        waitUntil("the place found") { result.text.toString() == "94107" }
        tapButton(geo, R.id.btn_place_detail_next)

        // The detail screen is looked up again after Next instead of reusing detail, since the
        // container may now hold a new instance.
        val back = shownIn2<LocationDetailFragment>(settings)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ll_base_tips)!!.visibility)
        assertEquals("Beach house", row(back, R.id.siv_location_detail_name).desc)
        assertEquals("Hotel", row(back, R.id.siv_location_detail_type).desc)
        assertEquals("94107", row(back, R.id.siv_location_detail_geo).desc)
        // Save is a menu item, so it is clicked through Robolectric's activity shadow rather than
        // tapped as a view.
        shadowOf(settings).clickMenuItem(R.id.menu_save)

        waitUntil("the location saved") { toast() == app.getString(R.string.com_success) }
        assertEquals("America/Los_Angeles", controller.device()["timeZone"].asString)
        // Coordinates match within 0.01 degrees, so any latitude from 37.76 to 37.78 passes.
        assertEquals(37.77, controller.device()["latitude"].asDouble, 0.01)
        assertEquals(-122.39, controller.device()["longitude"].asDouble, 0.01)
        assertEquals("Beach house", BrainManager.deviceObject!!.locationName)
        assertEquals("Hotel", BrainManager.deviceObject!!.locationType)
    }

    @Test
    fun theNameDialogClosesWithItsScreen() {
        val (_, detail) = openLocation()
        tapRow(detail, R.id.siv_location_detail_name)
        // The name row opens a dialog, not a screen, so it is taken as Robolectric's most recently
        // shown dialog.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        AppDriver.closeAll()

        assertFalse("the rename dialog outlives its screen", dialog.isShowing)
    }

    @Test
    fun anEmptyPostalCodeIsRefused() {
        val (settings, detail) = openLocation()
        tapRow(detail, R.id.siv_location_detail_geo)
        val geo = shownIn2<GeoDetailFragment>(settings)

        // Two spaces count as empty: the app shows the can't-be-empty toast and the code field
        // stays blank.
        search(geo, "  ")

        assertEquals(app.getString(R.string.can_not_be_empty), toast())
        assertEquals("", geo.requireView().findViewById<TextView>(R.id.tv_place_detail_code)!!.text.toString())
    }

    private companion object {
        const val EMAIL = "lee@example.com"
        const val PASSWORD = "Passw0rd1"
    }
}
