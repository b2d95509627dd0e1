package com.zentetec.light.common.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.realmObject.SensorObject
import io.realm.Realm

/**
 * Realm lookups of the brain's automations and the fixture states the automation screens build.
 */
object AutoDbUtils {

    /**
     * Automations of the cloud start at LocalAutoUtils.MIN_AUTO_ID_LIMIT, so a brain holds fewer
     * (All-Off, 0xFF, not counted).
     */
    private const val MAX_BRAIN_AUTOMATIONS = LocalAutoUtils.MIN_AUTO_ID_LIMIT - 1

    fun getAutomation(addr: Int): AutomationObject? {
        return Realm.getDefaultInstance().where(AutomationObject::class.java).equalTo("addr", addr).findFirst()
    }

    /**
     * The automations of this type (1 standard, 2 occupancy, 3 daylight), by name; a type below 0
     * (the schedule action picker's default -1) gives them all.
     */
    fun getAutos(type: Int): List<AutomationObject> {
        val query = Realm.getDefaultInstance().where(AutomationObject::class.java)
        return (if (type < 0) query else query.equalTo("type", type)).findAll().sort("name")
    }

    /**
     * True when the brain holds as many automations as it can, so no new one may be made.
     */
    fun isNeedLimitCreat(): Boolean {
        val count = Realm.getDefaultInstance().use { realm ->
            realm.where(AutomationObject::class.java).notEqualTo("addr", 0xFF).findAll().size
        }
        return count >= MAX_BRAIN_AUTOMATIONS
    }

    /**
     * Stored automations the brain no longer lists are deleted with their states.
     */
    fun deleteAutomationsByCompare(response: AutoAddressesResponse) {
        val addresses = response.addr
        Realm.getDefaultInstance().where(AutomationObject::class.java).findAll()
            .map { it.addr }
            .filter { !addresses.contains(it) }
            .forEach { DbUtils.deleteAutomation(it) }
    }

    fun getGroupName(addr: Int): String? {
        return Realm.getDefaultInstance().where(GroupObject::class.java).equalTo("addr", addr).findFirst()?.name
    }

    fun getSensorName(addr: Int): String? {
        return Realm.getDefaultInstance().where(SensorObject::class.java).equalTo("addr", addr).findFirst()?.name
    }

    /**
     * The states of the brain cpuMac's fixtures as the cloud keeps them:
     * [{"addr":n,"state":{status, level, preset, mixColorTemp | red, green, blue}}]; a state in
     * color-temperature mode has mixColorTemp, one in color mode has red, green and blue.
     */
    fun getFixtureStateJsonArray(cpuMac: String?, fixtureStateList: List<AutomationShadow>): JsonArray {
        val array = JsonArray()
        fixtureStateList.filter { cpuMac == null || it.cpuMac == null || it.cpuMac == cpuMac }.forEach { shadow ->
            val state = JsonObject()
            state.addProperty("status", shadow.isStatus)
            state.addProperty("level", shadow.level)
            state.addProperty("preset", shadow.preset)
            if (shadow.isCtmode) {
                state.addProperty("mixColorTemp", shadow.mixColorTemp)
            } else {
                state.addProperty("red", shadow.red)
                state.addProperty("green", shadow.green)
                state.addProperty("blue", shadow.blue)
            }
            val item = JsonObject()
            item.addProperty("addr", shadow.fixtureAddr)
            item.add("state", state)
            array.add(item)
        }
        return array
    }

    private fun fixtureOf(realm: Realm, addr: Int): FixtureObject? {
        val fixture = realm.where(FixtureObject::class.java).equalTo("addr", addr).findFirst() ?: return null
        return realm.copyFromRealm(fixture)
    }

    /**
     * The states of the checked fixtures of an occupancy action: the state configured on the
     * screens, or else the fixture's current level and status. An off state has level 0.
     */
    fun getCheckFixtureStateListForAction(autoAddr: Int, checkFixturesList: List<Int>): List<AutomationShadow> {
        val list = ArrayList<AutomationShadow>()
        val realm = Realm.getDefaultInstance()
        for (addr in checkFixturesList) {
            val fixture = fixtureOf(realm, addr) ?: continue
            val configState = OccuAutoShadowMapUtils.getConfigState(addr)
            val shadow = AutomationShadow()
            shadow.autoAddr = autoAddr
            shadow.fixtureAddr = addr
            shadow.groupAddr = -1
            if (configState != null) {
                copyState(configState, shadow)
                shadow.level = if (configState.isStatus) configState.level else 0
            } else {
                shadow.level = fixture.level
                shadow.isStatus = fixture.isStatus
            }
            list.add(shadow)
        }
        realm.close()
        return list
    }

    /**
     * The states of the checked fixtures of a standard automation, tried in order: the state
     * configured on the screens, the one the automation holds, the fixture's current one. An off
     * state has level 0.
     */
    fun getCheckFixtureStateListForStandard(
        autoAddr: Int, checkFixturesList: List<Int>, automationObject: AutomationObject?
    ): List<AutomationShadow> {
        val list = ArrayList<AutomationShadow>()
        val realm = Realm.getDefaultInstance()
        for (addr in checkFixturesList) {
            val fixture = fixtureOf(realm, addr) ?: continue
            val configState = OccuAutoShadowMapUtils.getConfigState(addr)
            val stored = automationObject?.fixture?.lastOrNull { it.fixtureAddr == addr }
            val shadow = AutomationShadow()
            shadow.autoAddr = autoAddr
            shadow.fixtureAddr = addr
            shadow.groupAddr = -1
            shadow.cpuMac = fixture.cpuMac
            when {
                configState != null -> {
                    copyState(configState, shadow)
                    shadow.level = if (configState.isStatus) configState.level else 0
                }
                stored != null -> copyState(stored, shadow)
                else -> {
                    shadow.isStatus = fixture.isStatus
                    shadow.level = fixture.level
                    shadow.mixColorTemp = fixture.mixColorTemp
                    shadow.temperature = fixture.temperature
                    shadow.red = fixture.red
                    shadow.green = fixture.green
                    shadow.blue = fixture.blue
                    shadow.zoom = fixture.zoom
                    shadow.tilt = fixture.tilt
                    shadow.pan = fixture.pan
                    shadow.axis = fixture.axis
                    shadow.timeLr = fixture.timeLr
                    shadow.timeUd = fixture.timeUd
                    shadow.isCtmode = fixture.isCtmode
                }
            }
            list.add(shadow)
        }
        realm.close()
        return list
    }

    private fun copyState(from: AutomationShadow, to: AutomationShadow) {
        to.isStatus = from.isStatus
        to.preset = from.preset
        to.level = from.level
        to.temperature = from.temperature
        to.red = from.red
        to.green = from.green
        to.blue = from.blue
        to.mixColorTemp = from.mixColorTemp
        to.tilt = from.tilt
        to.pan = from.pan
        to.zoom = from.zoom
        to.timeUd = from.timeUd
        to.timeLr = from.timeLr
        to.axis = from.axis
        to.isCtmode = from.isCtmode
    }
}
