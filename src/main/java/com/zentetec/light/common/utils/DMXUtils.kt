package com.zentetec.light.common.utils

import com.zentetec.light.common.data.bean.DmxModuleInfoResponse
import com.zentetec.light.common.realmObject.DmxModuleObject
import com.zentetec.light.common.realmObject.DmxObject
import io.realm.Realm

/**
 * Realm lookups of the brain's DMX module and DMX items. An item drives a thing of its type
 * (1 fixture, 2 group, 3 automation) from the DMX channels of its mapping, one field a channel.
 */
object DMXUtils {

    private fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            block(realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    fun getDMXModuleObject(realm: Realm, addr: Int): DmxModuleObject? {
        return realm.where(DmxModuleObject::class.java).equalTo("addr", addr).findFirst()
    }

    fun saveDMXModule(response: DmxModuleInfoResponse) {
        write { realm ->
            val module = DmxModuleObject()
            module.addr = response.addr
            module.isOnline = response.online
            module.isEnabled = response.enabled
            module.fwVer = response.detail?.fwVer
            realm.copyToRealmOrUpdate(module)
        }
    }

    fun setModuleEnable(addr: Int, enable: Boolean) {
        write { realm ->
            realm.where(DmxModuleObject::class.java).equalTo("addr", addr).findFirst()?.isEnabled = enable
        }
    }

    private fun getDmx(addr: Int): DmxObject? {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(DmxObject::class.java).equalTo("addr", addr).findFirst()?.let { realm.copyFromRealm(it) }
        }
    }

    fun getExistDMXSize(): Int = Realm.getDefaultInstance().use { it.where(DmxObject::class.java).findAll().size }

    /**
     * The channel that carries this field for the item; 0 when it has none.
     */
    fun getDMXChannelNumByField(dmxAddr: Int, field: String): Int {
        return getDmx(dmxAddr)?.mapping?.firstOrNull { it.field == field }?.channel ?: 0
    }

    fun getDMXBrightChannel(dmxAddr: Int): Int = getDMXChannelNumByField(dmxAddr, "level")

    fun getDMXCCTChannel(dmxAddr: Int): Int = getDMXChannelNumByField(dmxAddr, "mixColorTemp")

    /**
     * The item's lowest channel (its start address); 0 without a mapping.
     */
    fun getDMXFirstChannelNum(dmxAddr: Int): Int {
        return getDmx(dmxAddr)?.mapping?.map { it.channel }?.filter { it > 0 }?.minOrNull() ?: 0
    }

    /**
     * True when another item already uses this channel.
     */
    fun isCurrentChannelOccupied(channel: Int, dmxAddr: Int): Boolean {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(DmxObject::class.java).notEqualTo("addr", dmxAddr).findAll()
                .any { dmx -> dmx.mapping?.any { it.channel == channel } == true }
        }
    }

    /**
     * The profile a fixture item gets from its fixture type (0 dimmer, 1 tunable white, 2 RGBWW,
     * 3 motorized); other items have none.
     */
    fun getDMXProfileType(dmxType: Int, thingId: Int): String? {
        if (dmxType != 1) {
            return null
        }
        return when (FixtureDbUtils.getFixture(thingId)?.type) {
            0 -> "Default"
            1 -> "Tunable White"
            2 -> "RGBWW"
            3 -> "Motorized Track Head"
            else -> null
        }
    }

    /**
     * The name of the fixture, group or automation the item drives.
     */
    fun getDMXItemDesc(dmxType: Int, thingId: Int): String? {
        return when (dmxType) {
            1 -> FixtureDbUtils.getFixture(thingId)?.name
            2 -> GroupDbUtils.getGroup(thingId)?.name
            3 -> AutoDbUtils.getAutomation(thingId)?.name
            else -> null
        }
    }

    /**
     * What the item drives, as the DMX screens name it.
     */
    fun getDMXItemTypeDesc(dmxType: Int, thingId: Int): String {
        return when (dmxType) {
            1 -> "fixture"
            2 -> "group"
            3 -> "automation"
            else -> ""
        }
    }
}
