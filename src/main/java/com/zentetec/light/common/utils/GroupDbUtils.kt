package com.zentetec.light.common.utils

import com.zentetec.light.common.realmObject.GroupObject
import io.realm.Realm

/**
 * Realm lookups of the brain's groups.
 */
object GroupDbUtils {

    fun getGroup(addr: Int): GroupObject? {
        return Realm.getDefaultInstance().where(GroupObject::class.java).equalTo("addr", addr).findFirst()
    }

    fun getAllGroups(): List<GroupObject> {
        return Realm.getDefaultInstance().where(GroupObject::class.java).findAll()
    }

    /**
     * The groups that hold the fixture at this address.
     */
    fun getGroupsOfFixture(address: Int): List<GroupObject> {
        return getAllGroups().filter { group -> group.listFixtures?.any { it.addr == address } == true }
    }
}
