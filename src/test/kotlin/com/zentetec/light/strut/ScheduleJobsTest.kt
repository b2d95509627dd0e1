package com.zentetec.light.strut

import android.content.Intent
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.ScheduleObject
import com.zentetec.light.strut.ScreenSteps.confirm
import com.zentetec.light.strut.ScreenSteps.enterName
import com.zentetec.light.strut.ScreenSteps.row
import com.zentetec.light.strut.ScreenSteps.rowTexts
import com.zentetec.light.strut.activity.SchedulesActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import standin.ControllerStandIn.AUTOMATION
import standin.ControllerStandIn.SCHEDULES

/** List, create, edit and delete schedules. */
@RunWith(RobolectricTestRunner::class)
class ScheduleJobsTest {

    private lateinit var world: HomeWorld

    @Before
    fun setUp() {
        world = HomeWorld()
        // Automation 1 is Evening and automation 2 is Hallway; saveWithHallway picks Hallway, so
        // new schedules are expected to point at automation 2.
        world.controller.put(AUTOMATION, 1, json("""{"name":"Evening","type":1,"enabled":true,
            "fixture":[{"addr":1,"state":{"status":true,"level":5000}}],"group":[]}"""))
        world.controller.put(AUTOMATION, 2, json("""{"name":"Hallway","type":2,"enabled":true,"occSensors":[],
            "fixture":{"occupied":[],"vacant":[],"disabled":[]},"group":{"occupied":[],"vacant":[],"disabled":[]}}"""))
        // Wake is at address 1 and Dusk at address 2, so the next schedule the app creates is
        // expected at address 3 on the controller.
        world.controller.put(SCHEDULES, 1, json("""{"name":"Wake","time":"T07:00","type":"A","automation":1,
            "triggerAction":1,"enabled":true}"""))
        // Dusk's time is an offset from sunset; listSchedules expects its row to show
        // "sunset+T00:15" as "+15 min".
        world.controller.put(SCHEDULES, 2, json("""{"name":"Dusk","time":"sunset+T00:15","type":"MWF","automation":1,
            "triggerAction":1,"enabled":false}"""))
    }

    @After
    fun tearDown() {
        world.close()
    }

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    private fun schedules(): SchedulesActivity {
        // Opening home reads the controller into the phone (openHome waits for all 4 fixtures),
        // and finish drops that screen at once.
        world.openHome().finish()
        // The two automations put in setUp must be in Realm before the schedules screen starts, so
        // its action page can list them.
        waitUntil("the automations read") { Realm.getDefaultInstance().where(AutomationObject::class.java).findAll().size == 2 }
        // The schedules screen is started by its intent action, as the app would start it, not by
        // tapping through home.
        return AppDriver.start(Intent("com.zentetec.light.action.START_SCHEDULES").setPackage(world.app.packageName)) as SchedulesActivity
    }

    /**
     * The !! fails at once when the screen is showing another page instead of the list.
     */
    private fun list(screen: SchedulesActivity) = screen.findViewById<RecyclerView>(R.id.recycler_view_schedules)!!

    /** The schedule list, once read, with a new schedule's page opened on it. */
    private fun newSchedule(): SchedulesActivity {
        val screen = schedules()
        // Wake must be on the list before the new page opens; createASchedule later expects the
        // name Wake to be refused as a duplicate.
        waitUntil("the schedules read") { "Wake" in rowTexts(list(screen)) }
        shadowOf(screen).clickMenuItem(R.id.menu_add)
        // Lets the new schedule's page come up before the caller taps on it.
        AppDriver.idle()
        return screen
    }

    /** Picks Hallway as the schedule's automation, then saves the schedule. */
    private fun saveWithHallway(screen: SchedulesActivity) {
        tap(screen, R.id.siv_schedule_info_auto)
        AppDriver.idle()
        // row waits until Hallway is listed; picking it gives the schedule automation 2.
        tap(row(screen.findViewById(R.id.recyclerview_actions)!!, "Hallway"))
        tap(screen, R.id.btn_actions_finish)
        AppDriver.idle()
        shadowOf(screen).clickMenuItem(R.id.menu_save)
    }

    /** Opens the time page, switches it to sun time and opens the dialog that asks for the minutes. */
    private fun askSunMinutes(screen: SchedulesActivity) {
        tap(screen, R.id.siv_schedule_info_time)
        AppDriver.idle()
        // The mode check box opens a popup of time modes, and the sun-time row is picked from the
        // latest popup window.
        tap(screen, R.id.cbx_schedule_time_what)
        tap(row(shadowOf(world.app).latestPopupWindow!!.contentView as RecyclerView, world.app.getString(R.string.auto_sun_time)))
        // This row opens the minutes dialog, which callers fill in with enterName or, in the
        // rebuild test, only wait for.
        tap(screen, R.id.ll_schedule_time_num)
        AppDriver.idle()
    }

    @Test
    fun listSchedules() {
        val screen = schedules()

        val texts = rowTexts(list(screen))
        // containsAll because rows hold more texts than the names; "+15 min" is Dusk's offset of
        // T00:15.
        assertTrue(texts.toString(), texts.containsAll(listOf("Wake", "Dusk", "+15 min")))
        assertEquals("Wake", texts.first())
    }

    // Also the checks before saving: a name, not used yet, a time (with its days) and an action
    @Test
    fun createASchedule() {
        val screen = newSchedule()

        tap(screen, R.id.siv_schedule_info_name)
        // A blank name (one space) is refused on save with the empty-name toast.
        enterName(" ")
        shadowOf(screen).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.schedule_name_can_not_be_empty), toast())
        tap(screen, R.id.siv_schedule_info_name)
        // No save follows here: the duplicate-name toast is expected as soon as Wake is entered.
        enterName("Wake")
        assertEquals(world.app.getString(R.string.tip_duplicated_name), toast())
        tap(screen, R.id.siv_schedule_info_name)
        enterName("Lunch")
        shadowOf(screen).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.please_set_the_time_of_schedule), toast())

        tap(screen, R.id.siv_schedule_info_time)
        AppDriver.idle()
        // Finishing the time page unchanged still gives the schedule a time, so the next save gets
        // past the time check and stops at the missing action.
        tap(screen, R.id.btn_schedule_time_finish)
        AppDriver.idle()
        shadowOf(screen).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.please_select_an_automation_for_the_schedule), toast())

        saveWithHallway(screen)

        // Lunch is expected at address 3, after Wake (1) and Dusk (2).
        waitUntil("Lunch created") { world.controller.get(SCHEDULES, 3) != null }
        val lunch = world.controller.get(SCHEDULES, 3)
        assertEquals("Lunch", lunch["name"].asString)
        assertEquals("A", lunch["type"].asString)
        // Only the form Thh:mm is checked, because the time is whatever the picker showed, which
        // depends on the clock.
        assertTrue(lunch["time"].asString, lunch["time"].asString.matches(Regex("T\\d\\d:\\d\\d")))
        assertEquals(2, lunch["automation"].asInt)
        // As shown on the page after the time and action pages: enabled, and enabling the automation.
        assertTrue(lunch["enabled"].asBoolean)
        assertEquals(2, lunch["triggerAction"].asInt)
    }

    // The time set on the picker is kept after switching to sun time and back
    @Test
    fun pickedTimeKeptAcrossTimeModes() {
        val screen = newSchedule()
        tap(screen, R.id.siv_schedule_info_name)
        enterName("Lunch")
        tap(screen, R.id.siv_schedule_info_time)
        AppDriver.idle()
        // Two hours ahead wraps past midnight: at 23 h the result is (23 + 2) % 24 = 1, which is
        // saved as "T01:30".
        val hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24
        screen.findViewById<TimePicker>(R.id.tp_schedule_time_hour)!!.apply { this.hour = hour; minute = 30 }
        // Switches to sun time and then back to time of day; each pass opens the popup again and
        // picks the mode by its label.
        for (mode in listOf(R.string.auto_sun_time, R.string.auto_time_of_day)) {
            tap(screen, R.id.cbx_schedule_time_what)
            val modes = shadowOf(world.app).latestPopupWindow!!.contentView as RecyclerView
            tap(row(modes, world.app.getString(mode)))
        }
        tap(screen, R.id.btn_schedule_time_finish)
        AppDriver.idle()
        saveWithHallway(screen)

        waitUntil("Lunch created") { world.controller.get(SCHEDULES, 3) != null }
        // For example, hour 9 is expected as "T09:30".
        assertEquals(String.format("T%02d:30", hour), world.controller.get(SCHEDULES, 3)["time"].asString)
    }

    // A sun time 600 minutes before sunrise is saved with a two-digit hour
    @Test
    fun longSunOffsetSavedWithTwoDigitHour() {
        val screen = newSchedule()
        tap(screen, R.id.siv_schedule_info_name)
        enterName("Lunch")
        askSunMinutes(screen)
        // 600 minutes is 10 hours, an offset longer than a single-digit hour.
        enterName("600")
        tap(screen, R.id.btn_schedule_time_finish)
        AppDriver.idle()
        saveWithHallway(screen)

        waitUntil("Lunch created") { world.controller.get(SCHEDULES, 3) != null }
        // Before sunrise is written with a minus: the lower-cased sunrise string, then "-T10:00",
        // with the hour kept at two digits.
        assertEquals(world.app.getString(R.string.sunrise).lowercase() + "-T10:00", world.controller.get(SCHEDULES, 3)["time"].asString)
    }

    // The screen is rebuilt (the phone turned) while the minutes of a sun time are asked
    @Test
    fun minutesDialogSurvivesARebuild() {
        val screen = newSchedule()
        askSunMinutes(screen)
        // Waits until the minutes dialog is showing; the test passes if recreate and the idle
        // after it run without throwing.
        ScreenSteps.dialog()
        screen.recreate()
        AppDriver.idle()
    }

    @Test
    fun editAndDeleteASchedule() {
        val screen = schedules()
        // Tapping Wake opens its page in the same activity, so later taps still go to screen.
        tap(row(list(screen), "Wake"))
        AppDriver.idle()

        tap(screen, R.id.siv_schedule_info_name)
        enterName("Wake up")
        tap(screen, R.id.siv_schedule_info_time)
        AppDriver.idle()
        // The time page is finished unchanged; the assertion below checks that renaming keeps Wake
        // enabled.
        tap(screen, R.id.btn_schedule_time_finish)
        AppDriver.idle()
        shadowOf(screen).clickMenuItem(R.id.menu_save)
        // Waits because the save reaches the controller after the tap, not during it.
        waitUntil("renamed") { world.controller.get(SCHEDULES, 1)["name"].asString == "Wake up" }
        assertTrue(world.controller.get(SCHEDULES, 1)["enabled"].asBoolean)

        // After saving, the screen goes back to the list; until then the list view is not found.
        waitUntil("back on the list") { screen.findViewById<RecyclerView>(R.id.recycler_view_schedules) != null }
        tap(row(list(screen), "Dusk"))
        AppDriver.idle()
        tap(screen, R.id.btn_schedule_info_delete)
        confirm()
        waitUntil("Dusk deleted") { world.controller.get(SCHEDULES, 2) == null }
    }

    // A schedule another phone has deleted is refused by the controller and stays on this phone
    @Test
    fun aRefusedDeleteKeepsTheSchedule() {
        val screen = schedules()
        waitUntil("the schedules read") { "Dusk" in rowTexts(list(screen)) }
        world.controller.handle(SCHEDULES, json("""{"action":2,"addr":2}"""))

        tap(row(list(screen), "Dusk"))
        AppDriver.idle()
        tap(screen, R.id.btn_schedule_info_delete)
        confirm()
        // The failure toast only appears once the controller's answer has come back.
        waitUntil("the delete refused") { toast() == world.app.getString(R.string.schedule_deleted_fail) }

        // The refused delete leaves the phone's copy of address 2 in Realm.
        assertNotNull(Realm.getDefaultInstance().where(ScheduleObject::class.java).equalTo("addr", 2).findFirst())
    }
}
