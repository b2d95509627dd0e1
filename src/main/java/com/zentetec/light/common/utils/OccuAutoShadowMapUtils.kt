package com.zentetec.light.common.utils

import com.zentetec.light.common.realmObject.AutomationShadow

/**
 * What the user is putting together on the automation screens, kept in memory between them: the
 * state set for each fixture or group (by its address), which fixtures and groups are checked,
 * and the automations cloned from. clear() forgets all of it when the automation is left.
 */
object OccuAutoShadowMapUtils {
    private val configStateMap = HashMap<Int, AutomationShadow>()
    val actionFixturesCheckMap = HashMap<Int, Boolean>()
    val actionGroupsCheckMap = HashMap<Int, Boolean>()
    private val cloneStandAutoAddrList = ArrayList<Int>()

    fun setConfigState(addr: Int, state: AutomationShadow?) {
        if (state == null) {
            configStateMap.remove(addr)
        } else {
            configStateMap[addr] = state
        }
    }

    fun getConfigState(addr: Int): AutomationShadow? = configStateMap[addr]

    fun getConfigStateMap(): Map<Int, AutomationShadow> = configStateMap

    fun modifyFixturesCheckMap(addr: Int, isChecked: Boolean) {
        actionFixturesCheckMap[addr] = isChecked
    }

    fun modifyGroupsCheckMap(addr: Int, isChecked: Boolean) {
        actionGroupsCheckMap[addr] = isChecked
    }

    fun getCloneStandAutoAddrList(): List<Int> = cloneStandAutoAddrList

    fun addCloneStandAutoAddrs(addrs: Collection<Int>) {
        addrs.forEach { if (!cloneStandAutoAddrList.contains(it)) cloneStandAutoAddrList.add(it) }
    }

    fun clear() {
        configStateMap.clear()
        actionFixturesCheckMap.clear()
        actionGroupsCheckMap.clear()
        cloneStandAutoAddrList.clear()
    }
}
