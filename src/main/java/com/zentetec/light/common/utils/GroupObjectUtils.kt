/*
 * Derives group-wide display and control values (on/off, average level, zoom and color
 * temperature, control type, a representative fixture) from the fixtures in a GroupObject's
 * listFixtures. The status and average functions consider only fixtures whose isOnline is set and
 * return fixed defaults when none qualify. getGroupCtrlType looks at every fixture: it classifies
 * the group by fixture type and, for type-1 fixtures, requires identical colorTempStepsTable
 * contents. The first-fixture helpers read index 0 directly, except getGroupFirstFixObj, which
 * prefers an online fixture. Every function only reads its input and keeps no state; the address
 * overload first loads the group through GroupDbUtils.
 */
package com.zentetec.light.common.utils

import com.zentetec.light.common.realmObject.ColorTempStepsObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import io.realm.RealmList

object GroupObjectUtils {

    /**
     * Get group status.
     * @param groupObj
     * @return on/off status
     */
    fun getGroupStatus(groupObj: GroupObject): Boolean {
        // The result is true as soon as one online fixture has isStatus set; an empty group, or
        // one with no online fixtures, yields false.
        var status = false
        val tempFixtureList = ArrayList<FixtureObject>()
        for (obj in groupObj.listFixtures) {
            if (obj.isOnline) {
                tempFixtureList.add(obj)
            }
        }

        if (tempFixtureList.isNotEmpty()) {
            for (obj in tempFixtureList) {
                if (obj.isStatus) {
                    status = true
                    break
                }
            }
        }
        return status
    }

    /**
     * Get group average level.
     * @param groupObj
     * @return average level
     */
    fun getGroupAvgLevel(groupObj: GroupObject?): Int {
        var avgLevel = 0
        if (groupObj != null) {
            val tmpFixture = ArrayList<FixtureObject>()

            for (obj in groupObj.listFixtures) {
                if (obj.isOnline) {
                    tmpFixture.add(obj)
                }
            }

            if (tmpFixture.isNotEmpty()) {
                if (tmpFixture.isNotEmpty()) {
                    for (obj in tmpFixture) {
                        avgLevel += obj.level
                    }
                    // Integer division truncates, so levels 100 and 101 give 201 / 2 = 100. The
                    // emptiness check above guarantees the divisor is never zero.
                    avgLevel /= tmpFixture.size
                }
            }
        }
        // Only an upper bound is applied, so an average above 10000 becomes 10000 while low values
        // pass through unchanged.
        return minOf(avgLevel, 10000)
    }

    /**
     * Get group average zoom.
     * @param groupObj
     * @return average zoom
     */
    fun getGroupAvgZoom(groupObj: GroupObject?): Int {
        var avgZoom = 0
        if (groupObj != null) {
            val tmpFixture = ArrayList<FixtureObject>()

            for (obj in groupObj.listFixtures) {
                if (obj.isOnline) {
                    tmpFixture.add(obj)
                }
            }

            if (tmpFixture.isNotEmpty()) {
                if (tmpFixture.isNotEmpty()) {
                    for (obj in tmpFixture) {
                        avgZoom += obj.zoom
                    }
                    avgZoom /= tmpFixture.size
                }
            }
        }
        // Same averaging as the level, but capped at 255.
        return minOf(avgZoom, 255)
    }

    /**
     * Get group control type.
     * @param groupObject
     * @return group control type
     */
    fun getGroupCtrlType(groupObject: GroupObject): Int {
        // Unlike the averages, this copy includes offline fixtures, so every fixture in the group
        // must agree for a nonzero result.
        var listFixture = ArrayList<FixtureObject>(groupObject.listFixtures)

        var typeColorTemp = 0
        var typeDimming = 0
        var checkTimes = 0
        var defaultFixTab: RealmList<ColorTempStepsObject>? = null

        if (listFixture.isEmpty()) {
            return 0
        }

        for (obj in listFixture) {

            // Type-2 fixtures increment typeDimming and type-3 fixtures increment typeColorTemp.
            // Any other type value is counted nowhere, which forces the final result to 0.
            if (obj.type == 2) {
                typeDimming++
            } else if (obj.type == 3) {
                typeColorTemp++
            } else if (obj.type == 1) {
                // The first type-1 fixture's table becomes the reference. Each later type-1
                // fixture must match its size and every entry's colorStepsIndex and
                // colorStepsValue; a single difference returns 0 at once.
                if (defaultFixTab == null) {
                    defaultFixTab = obj.colorTempStepsTable
                    checkTimes++
                } else if (defaultFixTab.size == obj.colorTempStepsTable.size) {
                    var listObj: RealmList<ColorTempStepsObject> = obj.colorTempStepsTable
                    var equalTimes = 0
                    for (i in 0 until listObj.size) {
                        if ((defaultFixTab[i]?.colorStepsIndex == listObj[i]?.colorStepsIndex)
                            && (defaultFixTab[i]?.colorStepsValue == listObj[i]?.colorStepsValue)) {
                            equalTimes++
                        } else {
                            return 0
                        }
                    }

                    if (listObj.size == equalTimes) {
                        checkTimes++
                    }
                } else {
                    return 0
                }

            }
        }

        // A type is returned only when one counter covers the whole list. Three type-1 fixtures
        // with identical tables give checkTimes 3, so the result is 1. Two type-2 fixtures plus
        // one type-3 fixture fill no counter completely and give 0.
        return if (typeDimming == listFixture.size) {
            2
        } else if (typeColorTemp == listFixture.size) {
            3
        } else if (checkTimes == listFixture.size) {
            1
        } else {
            0
        }
    }

    /**
     * Classifies a given fixture list in the same way, except that matching type-1 fixtures are
     * counted in typeDimming and type-2 fixtures are not counted at all.
     */
    private fun getGroupCtrlTypeByAllOffline(fixtureList: ArrayList<FixtureObject>): Int {
        var typeColorTemp = 0
        var typeDimming = 0
        val defaultFixTabList = ArrayList<RealmList<ColorTempStepsObject>>()

        if (fixtureList.isEmpty()) {
            return 0
        }

        for (obj in fixtureList) {
            if (obj.type == 3) {
                typeColorTemp++
            } else if (obj.type == 1) {
                if (defaultFixTabList.isEmpty()) {
                    defaultFixTabList.add(obj.colorTempStepsTable)
                    typeDimming++
                } else if (defaultFixTabList[0].size == obj.colorTempStepsTable.size) {
                    var equalTimes = 0
                    for (i in 0 until defaultFixTabList[0].size) {
                        if ((defaultFixTabList[0][i]?.colorStepsIndex == obj.colorTempStepsTable[i]?.colorStepsIndex)
                            && (defaultFixTabList[0][i]?.colorStepsValue == obj.colorTempStepsTable[i]?.colorStepsValue)) {
                            equalTimes++
                        }
                    }

                    if (defaultFixTabList[0].size == equalTimes) {
                        typeDimming++
                    }
                } else {
                    return 0
                }

            }
        }

        // Returns 3 when every fixture is type 3 and 1 when every fixture is type 1 with a
        // matching table; any mix gives 0.
        return if (typeColorTemp == fixtureList.size) {
            3
        } else if (typeDimming == fixtureList.size) {
            1
        } else {
            0
        }
    }

    /**
     * Get group color temperature.
     * @param groupObj
     * @return group color temperature
     */
    fun getGroupColorTemp(groupObj: GroupObject): Int {

        var colorTemp: Int
        val tempList = ArrayList<FixtureObject>()
        for (obj in groupObj.listFixtures) {
            if (obj.isOnline) {
                tempList.add(obj)
            }
        }

        // Averages mixColorTemp over online fixtures, truncating: 3000 and 4001 give 3500. With no
        // online fixtures the value is 2700.
        if (tempList.isNotEmpty()) {
            if (tempList.isNotEmpty()) {
                var temp = 0
                for (obj in tempList) {
                    temp += obj.mixColorTemp
                }
                colorTemp = temp / tempList.size
            } else colorTemp = 2700
        } else {
            colorTemp = 2700
        }

        return colorTemp
    }

    /**
     * Get group first fixture level.
     * @param groupObj
     * @return first fixture level
     */
    fun getGroupFirstFixLevel(groupObj: GroupObject?): Int {
        // get the level of first fixture for control and display
        var level = 0
        if (groupObj != null) {
            val listFixtureObject = groupObj.listFixtures
            if (!listFixtureObject.isNullOrEmpty()) {
                // Index 0 is read whether or not that fixture is online. A null element keeps the
                // default of 0, and the result is capped at 10000.
                level = listFixtureObject[0]?.level ?: level
            }
        }
        return minOf(level, 10000)
    }

    /**
     * Get group first fixture status.
     * @param groupObj
     * @return true->on false->off
     */
    fun getGroupFirstFixStatus(groupObj: GroupObject?): Boolean {
        // get the status of first fixture for control and display
        var status = false
        if (groupObj != null) {
            val listFixtureObject = groupObj.listFixtures
            if (!listFixtureObject.isNullOrEmpty()) {
                // As with the level, this is the first fixture's isStatus regardless of isOnline;
                // a null element or an empty list yields false.
                status = listFixtureObject[0]?.isStatus ?: status
            }
        }
        return status
    }

    /**
     * Get group first fixture object.
     * @param groupObj
     * @return first fixture object
     */
    fun getGroupFirstFixObj(groupObj: GroupObject?): FixtureObject? {
        var fixture: FixtureObject? = null

        if (groupObj != null) {
            val listFixObj = groupObj.listFixtures
            if (!listFixObj.isNullOrEmpty()) {
                // prefer the first online fixture, otherwise the first fixture
                val tempFixtureList = ArrayList<FixtureObject>()
                for (obj in listFixObj) {
                    if (obj.isOnline) {
                        tempFixtureList.add(obj)
                    }
                }
                // With [offline A, online B] this returns B; with [offline A, offline B] it falls
                // back to A. A null group or an empty list returns null.
                fixture = if (tempFixtureList.isNotEmpty()) {
                    tempFixtureList[0]
                } else listFixObj[0]
            }
        }
        return fixture
    }

    /**
     * Get group first fixture object.
     * @param groupAddr
     * @return first fixture object
     */
    fun getGroupFirstFixObj(groupAddr: Int): FixtureObject? {
        var fixture: FixtureObject? = null

        // A null group returned for this address produces a null result; the fixture selection
        // that follows is the same as in the GroupObject overload.
        val groupObj = GroupDbUtils.getGroup(groupAddr)
        if (groupObj != null) {
            val listFixObj = groupObj.listFixtures
            if (!listFixObj.isNullOrEmpty()) {
                // prefer the first online fixture, otherwise the first fixture
                val tempFixtureList = ArrayList<FixtureObject>()
                for (obj in listFixObj) {
                    if (obj.isOnline) {
                        tempFixtureList.add(obj)
                    }
                }
                fixture = if (tempFixtureList.isNotEmpty()) {
                    tempFixtureList[0]
                } else listFixObj[0]
            }
        }
        return fixture
    }
}
