/*
 * Runs the control-configuration screens under Robolectric against a ControllerStandIn and checks
 * what the controller stores after each action. setUp seeds group 2, fixture 1 and input 1, picks
 * the controller, then reads the fixtures and group through StrutDataRepository so later screens
 * find them stored. Helpers open the pages in order: openControlConfig for the overview,
 * openEditInput for the 0-10 V input, openDmx and openNewDmxItem for the DMX module,
 * openOccupancySensors for sensors. Tests change the controller's JSON directly, as with setLevel,
 * to stand for hardware readings, then drive the screens and poll the controller's records. Many
 * pages start a new SettingsActivity, which follow returns.
 */
package com.zentetec.light.strut.settings

import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.pass
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.activity.SettingsActivity2
import com.zentetec.light.strut.dialog.ChannelNumDialogFragment
import com.zentetec.light.strut.dialog.VacancyTimeDialog
import com.zentetec.light.strut.fragment.settings.SettingsFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.ControlConfigFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.DMXFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.addDMXitem.AddDMXItemFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.dmxItems.DMXItemsFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem.DMXInfoFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.EditInputFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneDoneFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneMaxFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneMinFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneThousandFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.sensors.SensorListFragment
import com.zentetec.light.strut.fragment.settings.controlConfig.sensors.info.SensorInfoFragment
import com.zentetec.light.strut.ScreenSteps
import com.zentetec.light.strut.settings.SettingsScreen.follow
import com.zentetec.light.strut.settings.SettingsScreen.row
import com.zentetec.light.strut.settings.SettingsScreen.shownIn
import com.zentetec.light.strut.settings.SettingsScreen.shownIn2
import com.zentetec.light.strut.settings.SettingsScreen.tapButton
import com.zentetec.light.strut.settings.SettingsScreen.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ControllerStandIn

/**
 * The control configuration of the controller (built-in inputs, tuning, the DMX
 * module and its items, occupancy sensors), from Settings, against the controller stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ControlConfigJobsTest {

    /**
     * Expected toasts and descriptions are resolved from the app's own string resources.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Recreated in setUp for every test, so each test starts from the same seeded groups, fixtures
     * and input.
     */
    private lateinit var controller: ControllerStandIn

    @Before
    fun setUp() {
        controller = ControllerStandIn.start(0)
        // Group 2 is the single group the input binds to in
        // bindTheBuiltInInputToAGroupThenClearIt, which checks addr == 2. Fixture 1 is the one the
        // DMX tests map, where they check thing == 1.
        controller.putGroup(2, "Patio", 1)
        controller.putFixture(1, "Porch", 0)
        // Input 1 starts unbound (addrType 0, addr 0) at level 0. Tests then set level, minLevel
        // or maxLevel on this same object.
        controller.putInput(1, JsonObject().apply {
            addProperty("addrType", 0)
            addProperty("addr", 0)
            addProperty("level", 0)
        })
        SettingsScreen.pickController(controller)
        // The groups and fixtures as the home screen's sync stores them: its reads keep them.
        var read = 0
        StrutDataRepository().readFixtures(3, listOf(1), { read++ }, { throw AssertionError(it) })
        StrutDataRepository().readGroup(3, listOf(2), { read++ }, { throw AssertionError(it) })
        waitUntil("the fixtures and groups read") { read == 2 }
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        BrainManager.clear()
        controller.stop()
    }

    private fun openControlConfig(): Pair<SettingsActivity2, ControlConfigFragment> {
        val settings = SettingsScreen.open()
        tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_control_configuration)
        // The fragment's type is inferred from the declared return type.
        return settings to shownIn2(settings)
    }

    private fun openEditInput(): SettingsActivity {
        // The page reads the DMX module once it has the inputs: this page's read, not an earlier one's.
        val reads = controller.requestCount("dmx")
        val (settings, config) = openControlConfig()
        waitUntil("the inputs read") { config.view != null && controller.requestCount("dmx") > reads }
        tapRow(config, R.id.siv_control_0_10)
        // The 0-10 V row starts a separate SettingsActivity, which follow returns for the
        // edit-input page.
        return follow(settings)
    }

    /**
     * Changes the level held in the controller's input record. The tuning pages read it when their
     * button is tapped, so each call stands for the input's current reading.
     */
    private fun setLevel(level: Int) = controller.input(1).addProperty("level", level)

    @Test
    fun overviewShowsTheExpansionPortAsDmx() {
        val (_, config) = openControlConfig()

        // The expansion port's description turns into the DMX label only after the module has been
        // read.
        waitUntil("the DMX module read") { row(config, R.id.siv_control_expansion_port).desc == app.getString(R.string.dmx) }
        assertEquals(android.view.View.VISIBLE, row(config, R.id.siv_control_occ_sensor).visibility)
    }

    @Test
    fun bindTheBuiltInInputToAGroupThenClearIt() {
        val screen = openEditInput()
        val edit = shownIn<EditInputFragment>(screen)
        val list = edit.requireView().findViewById<RecyclerView>(R.id.edit_input_recycler_view)!!
        // One row is expected because only group 2 was seeded and read in setUp.
        waitUntil("the groups listed") { list.childCount == 1 }
        // Checking the single row selects group 2, and the save menu item sends the binding.
        list.getChildAt(0).findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)!!.performClick()
        shadowOf(screen).clickMenuItem(R.id.menu_save)

        // Binding to a group stores the group id in addr (2) and changes addrType from the seeded
        // 0 to 1.
        waitUntil("the binding stored") { controller.input(1)["addr"].asInt == 2 }
        assertEquals(1, controller.input(1)["addrType"].asInt)
        waitUntil("the binding confirmed") { toast() == app.getString(R.string.modify_input_successfully) }

        // A fresh edit-input screen is opened for the clear step, since the first one was saved
        // and left.
        val again = openEditInput()
        // Clearing resets addr to 0 and shows a separate confirmation toast.
        tapButton(shownIn<EditInputFragment>(again), R.id.bt_edit_input_clear)
        waitUntil("the binding cleared") { controller.input(1)["addr"].asInt == 0 }
        waitUntil("the clearing confirmed") { toast() == app.getString(R.string.tip_clear_0_10v_tag_successfully) }
    }

    @Test
    fun tuneTheInputOffStepAndMax() {
        val edit = openEditInput()
        // The tune button starts the three-step tuning sequence: minimum, step, maximum, then a
        // done page.
        tapButton(shownIn<EditInputFragment>(edit), R.id.bt_edit_input_tune)

        // Each step reads the current level when its button is tapped. Here 300 becomes minLevel,
        // 4000 becomes incrStep and 9600 becomes maxLevel, and each tap starts the next step's
        // activity.
        val min = follow(edit)
        setLevel(300)
        tapButton(shownIn<TuneMinFragment>(min), R.id.bt_tune_setting)
        val step = follow(min)
        setLevel(4000)
        tapButton(shownIn<TuneThousandFragment>(step), R.id.bt_tune_setting)
        val max = follow(step)
        setLevel(9600)
        tapButton(shownIn<TuneMaxFragment>(max), R.id.bt_tune_setting)
        shownIn<TuneDoneFragment>(follow(max))

        assertEquals(300, controller.input(1)["minLevel"].asInt)
        assertEquals(4000, controller.input(1)["incrStep"].asInt)
        assertEquals(9600, controller.input(1)["maxLevel"].asInt)
    }

    @Test
    fun aMinimumAboveTheMaximumIsRefused() {
        // A stored maxLevel of 3000 with a current level of 5000 makes the requested minimum
        // larger than the maximum.
        controller.input(1).addProperty("maxLevel", 3000)
        val edit = openEditInput()
        tapButton(shownIn<EditInputFragment>(edit), R.id.bt_edit_input_tune)
        val min = follow(edit)
        setLevel(5000)

        tapButton(shownIn<TuneMinFragment>(min), R.id.bt_tune_setting)

        // The wait only needs some toast. The next line checks that it is the failure text.
        waitUntil("the answer") { toast() != null }
        assertEquals(app.getString(R.string.com_failed), toast())
        // On refusal no minLevel is written and no next tuning activity is started.
        assertFalse(controller.input(1).has("minLevel"))
        assertNull(shadowOf(min).peekNextStartedActivity())
    }

    private fun openDmx(): SettingsActivity {
        val (settings, config) = openControlConfig()
        // The expansion-port row is tapped only once it reads DMX, after the module read has
        // finished.
        waitUntil("the DMX module read") { row(config, R.id.siv_control_expansion_port).desc == app.getString(R.string.dmx) }
        tapRow(config, R.id.siv_control_expansion_port)
        return follow(settings)
    }

    @Test
    fun enableTheDmxModule() {
        val screen = openDmx()
        val dmx = shownIn<DMXFragment>(screen)
        // The switch belongs to the common library's setting-item layout, so its id comes from
        // that library's R class.
        val enabled = row(dmx, R.id.dmx_enabled).findViewById<SwitchCompat>(com.zentetec.light.common.R.id.sw_setting_item)!!

        tap(enabled)

        // Tapping the switch once turns the module's enabled flag on in the controller's DMX
        // record.
        waitUntil("the module enabled") { controller.dmxModule()["enabled"].asBoolean }
    }

    /**
     * Path to a new DMX item: advertised items, then the add menu, then the single fixture (Porch,
     * id 1). It returns the item's activity and its info fragment.
     */
    private fun openNewDmxItem(): Pair<SettingsActivity, DMXInfoFragment> {
        val dmxScreen = openDmx()
        tapRow(shownIn<DMXFragment>(dmxScreen), R.id.dmx_items_advertised)
        val items = follow(dmxScreen)
        shownIn<DMXItemsFragment>(items)
        shadowOf(items).clickMenuItem(R.id.menu_add)
        val add = follow(items)
        val fixtures = shownIn<AddDMXItemFragment>(add).requireView().findViewById<RecyclerView>(R.id.add_dmx_fixture_recycler)!!
        waitUntil("the fixtures listed") { fixtures.childCount == 1 }
        tap(fixtures.getChildAt(0))
        val info = follow(add)
        return info to shownIn(info)
    }

    /**
     * Tapping the start-address row opens ChannelNumDialogFragment as a child of the info
     * fragment. The lookup uses its tag because the dialog appears asynchronously.
     */
    private fun enterStartAddress(info: DMXInfoFragment, text: String, typedOver: String? = null) {
        tapRow(info, R.id.siv_dmx_info_start_address)
        waitUntil("the channel dialog") { info.childFragmentManager.findFragmentByTag("ChannelNumDialogFragment") != null }
        val dialog = (info.childFragmentManager.findFragmentByTag("ChannelNumDialogFragment") as ChannelNumDialogFragment).dialog!!
        val edit = dialog.findViewById<EditText>(R.id.dialog_edit_channel_num)!!
        edit.setText(text)
        // The user selects the whole number and types another over it.
        typedOver?.let { edit.text.replace(0, edit.text.length, it) }
        ScreenSteps.confirm()
    }

    @Test
    fun mapAFixtureToADmxChannel() {
        val (screen, info) = openNewDmxItem()
        enterStartAddress(info, "10")
        // The brightness channel follows the entered start address, so start address 10 gives
        // channel "10".
        assertEquals("10", row(info, R.id.dmx_bright_channel_item).desc)

        shadowOf(screen).clickMenuItem(R.id.menu_save)

        // The saved item is stored under key 1. Its first mapping binds channel 10 to the "level"
        // field, and thing is the fixture id 1.
        waitUntil("the item created") { controller.get(ControllerStandIn.DMX, 1) != null }
        val mapping = controller.get(ControllerStandIn.DMX, 1).getAsJsonArray("mapping")[0].asJsonObject
        assertEquals(10, mapping["channel"].asInt)
        assertEquals("level", mapping["field"].asString)
        assertEquals(1, controller.get(ControllerStandIn.DMX, 1)["thing"].asInt)
    }

    @Test
    fun aStartAddressTypedOverTheFirstIsTaken() {
        val (_, info) = openNewDmxItem()
        // "300" is replaced by "9" before confirming, so the dialog must take the final text
        // rather than the first entry.
        enterStartAddress(info, "300", typedOver = "9")
        assertEquals("9", row(info, R.id.dmx_bright_channel_item).desc)
    }

    @Test
    fun aChannelBeyond512IsRefused() {
        val (screen, info) = openNewDmxItem()
        // 600 is above the DMX range of 512 channels, so saving is refused.
        enterStartAddress(info, "600")

        shadowOf(screen).clickMenuItem(R.id.menu_save)

        // The refusal toast is checked right after the click, without waiting.
        assertEquals(app.getString(R.string.please_enter_dmx_start_address), toast())
        // pass(1000) gives time for any create request before checking that no item with key 1
        // exists.
        pass(1000)
        assertNull(controller.get(ControllerStandIn.DMX, 1))
    }

    /**
     * Seeds a sensor record under addr with type 1, an online flag, a firmware version,
     * occToUnoccDelay 600, range 3 and sensitivity 2.
     */
    private fun putSensor(addr: Int, name: String, online: Boolean) {
        controller.put(ControllerStandIn.SENSOR, addr, JsonObject().apply {
            addProperty("name", name)
            addProperty("type", 1)
            addProperty("online", online)
            addProperty("fwVer", "01.00.0001")
            addProperty("occToUnoccDelay", 600)
            addProperty("range", 3)
            addProperty("sensitivity", 2)
        })
    }

    private fun openOccupancySensors(): SettingsActivity {
        val (settings, config) = openControlConfig()
        tapRow(config, R.id.siv_control_occ_sensor)
        return follow(settings)
    }

    @Test
    fun occupancySensorsAreListed() {
        putSensor(3, "Hall", true)
        val screen = openOccupancySensors()
        val list = shownIn<SensorListFragment>(screen).requireView().findViewById<RecyclerView>(R.id.recycler_view_sensor)!!

        waitUntil("the sensors listed") { list.childCount == 1 }
        // The row is cast to ViewGroup to reach its SettingItemView, whose name holds the sensor's
        // name.
        assertEquals("Hall", (list.getChildAt(0) as android.view.ViewGroup).findViewById<com.zentetec.light.common.view.SettingItemView>(R.id.siv_sensor_item)!!.name)
    }

    @Test
    fun renameASensorAndSetItsVacancyTime() {
        putSensor(3, "Hall", true)
        val listScreen = openOccupancySensors()
        val list = shownIn<SensorListFragment>(listScreen).requireView().findViewById<RecyclerView>(R.id.recycler_view_sensor)!!
        waitUntil("the sensors listed") { list.childCount == 1 }
        tap(list.getChildAt(0))
        val screen = follow(listScreen)
        val info = shownIn<SensorInfoFragment>(screen)

        tapRow(info, R.id.siv_sensor_info_name)
        ScreenSteps.enterName("Lobby")
        // The rename is checked twice: first as stored on the controller, then as shown on the
        // info row.
        waitUntil("the name stored") { controller.get(ControllerStandIn.SENSOR, 3)["name"].asString == "Lobby" }
        waitUntil("the name shown") { row(info, R.id.siv_sensor_info_name).desc == "Lobby" }

        tapRow(info, R.id.siv_sensor_info_vacancy_timeout)
        waitUntil("the vacancy dialog") { info.childFragmentManager.findFragmentByTag("TAG_VACANCY_TIME_DIALOG") != null }
        val dialog = (info.childFragmentManager.findFragmentByTag("TAG_VACANCY_TIME_DIALOG") as VacancyTimeDialog).dialog!!
        // Progress is set directly on the SeekBar, then OK is clicked. Progress 4 is stored as
        // occToUnoccDelay 300 (down from the seeded 600) and shown as "5min".
        dialog.findViewById<SeekBar>(R.id.sb_vacancy_timeout)!!.progress = 4
        dialog.findViewById<android.view.View>(R.id.btn_vacancy_time_ok)!!.performClick()

        waitUntil("the vacancy time stored") { controller.get(ControllerStandIn.SENSOR, 3)["occToUnoccDelay"].asInt == 300 }
        waitUntil("the vacancy time shown") { row(info, R.id.siv_sensor_info_vacancy_timeout).desc == "5min" }
    }
}
