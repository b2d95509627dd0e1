package com.zentetec.light.common.utils

import com.zentetec.light.common.realmObject.AutomationShadow

/**
 * Working state of the automation being edited: the state set for each fixture or group address,
 * which fixtures and groups are checked as actions, and the standard automations cloned into it.
 * clear() drops all of it when the editing pages are left.
 */
object OccuAutoShadowMapUtils {

    private val mConfigStateMap = HashMap<Int, AutomationShadow?>()

    val actionFixturesCheckMap = HashMap<Int, Boolean>()

    val actionGroupsCheckMap = HashMap<Int, Boolean>()

    private val mCloneStandAutoAddrs = mutableListOf<Int>()

    fun setConfigState(addr: Int, shadow: AutomationShadow?) {
        mConfigStateMap[addr] = shadow
    }

    fun getConfigState(addr: Int): AutomationShadow? = mConfigStateMap[addr]

    fun getConfigStateMap(): Map<Int, AutomationShadow?> = mConfigStateMap

    fun modifyFixturesCheckMap(addr: Int, isChecked: Boolean) {
        actionFixturesCheckMap[addr] = isChecked
    }

    fun modifyGroupsCheckMap(addr: Int, isChecked: Boolean) {
        actionGroupsCheckMap[addr] = isChecked
    }

    fun getCloneStandAutoAddrList(): List<Int> = mCloneStandAutoAddrs

    fun addCloneStandAutoAddrs(addrs: Collection<Int>) {
        addrs.forEach {
            if (!mCloneStandAutoAddrs.contains(it)) {
                mCloneStandAutoAddrs.add(it)
            }
        }
    }

    fun clear() {
        mConfigStateMap.clear()
        actionFixturesCheckMap.clear()
        actionGroupsCheckMap.clear()
        mCloneStandAutoAddrs.clear()
    }
}
