/*
 * Derives group-level display values from a group's fixture list: on/off state, average level,
 * zoom and colour temperature, a control-type code, and a representative fixture. Most methods
 * first keep only fixtures whose isOnline is true, then sum or scan that list; averages use
 * integer division, and the level and zoom averages are capped at an upper bound. The control-type
 * methods count fixtures per type value and compare each type-1 fixture's colorTempStepsTable,
 * entry by entry, against the first type-1 table seen. One getGroupFirstFixObj overload loads the
 * group through GroupDbUtils.getGroup and then applies the same selection as the other. The object
 * keeps no state between calls.
 */
package com.zentetec.lightcn.common.utils

import com.zentetec.lightcn.common.realmObject.ColorTempStepsObject
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import io.realm.RealmList
import kotlin.math.min

/**
 * DESC: 分组数据处理工具类
 */
object GroupObjectUtils {

    /**
     * 分组开关状态：在线灯具中任一灯具开启即为开，否则默认=关
     * @return 开|关 状态值
     */
    fun getGroupStatus(groupObj: GroupObject): Boolean {
        val onLineList = ArrayList<FixtureObject>()
        for (item in groupObj.listFixtures) {
            if (item.isOnline) {
                onLineList.add(item)
            }
        }

        // With no online fixtures the loop never runs and the result stays false, even if an
        // offline fixture has isStatus true.
        var status = false
        if (onLineList.isNotEmpty()) {
            for (fixture in onLineList) {
                status = fixture.isStatus
                // Stopping at the first fixture that is on makes the result true if any online
                // fixture is on; otherwise it keeps the last fixture's false.
                if (status) break
            }
        }

        return status
    }

    /**
     * 获取分组平均亮度值 0-10000
     * @return 0-10000
     */
    fun getGroupAvgLevel(groupObj: GroupObject?): Int {
        // A null group or a group with no online fixtures gives 0.
        var levelAvg = 0
        if (groupObj != null) {
            val onLineList = ArrayList<FixtureObject>()
            for (item in groupObj.listFixtures) {
                if (item.isOnline) {
                    onLineList.add(item)
                }
            }

            if (onLineList.isNotEmpty()) {
                if (onLineList.isNotEmpty()) {
                    for (item in onLineList) {
                        levelAvg += item.level
                    }

                    // Integer division truncates: levels 10000, 5000 and 1 sum to 15001, and 15001
                    // / 3 gives 5000.
                    levelAvg /= onLineList.size
                }
            }
        }

        // The cap applies only at the top; values are not raised to a lower bound.
        return min(levelAvg, 10000)
    }

    /**
     * 获取分组平均遮光角 0-255
     * @return 0-255
     */
    fun getGroupAvgZoom(groupObj: GroupObject?): Int {
        var zoomLevel = 0
        if (groupObj != null) {
            val onLineList = ArrayList<FixtureObject>()
            for (item in groupObj.listFixtures) {
                if (item.isOnline) {
                    onLineList.add(item)
                }
            }

            if (onLineList.isNotEmpty()) {
                if (onLineList.isNotEmpty()) {
                    for (item in onLineList) {
                        zoomLevel += item.zoom
                    }

                    // Truncating average, for example zooms 255 and 100 give 355 / 2 = 177.
                    zoomLevel /= onLineList.size
                }
            }
        }

        return min(zoomLevel, 255)
    }

    /**
     * 从组内灯具进行统计，获取控制灯具类型 条件：CW/WW两步数据是否一致,作为判断依据
     * Group control is based on fixture data, so this method is used to judge
     * 0 灰度 Mixed fixture types, or color temperature steps differ
     * 1 彩温 All fixtures are color temperature fixtures with identical step tables
     * 2 单白 There is only a single white light in the group
     * 3 All fixtures in the group are dimmable remote controlled fixtures
     */
    fun getGroupCtrlType(groupObject: GroupObject): Int {
        // Unlike the averaging methods, online and offline fixtures both count here; an empty
        // group gives 0.
        val fixList = ArrayList(groupObject.listFixtures)
        return if (fixList.isEmpty()) {
            0
        } else {
            // Holds the first type-1 fixture's step table, the reference that every later type-1
            // fixture is compared with.
            var temList: RealmList<ColorTempStepsObject>? = null
            var countType1 = 0
            var countType2 = 0
            var countType3 = 0

            for (fixture in fixList) {
                // A type value other than 1, 2 or 3 is counted nowhere, so any such fixture makes
                // all three checks below fail and the result 0.
                when (fixture.type.toInt()) {
                    2 -> countType2 += 1

                    3 -> countType3 += 1

                    1 -> {
                        if (temList == null) {
                            temList = fixture.colorTempStepsTable
                            countType1 += 1
                        } else {
                            // 色温步数不同则不是同彩温
                            if (temList.size != fixture.colorTempStepsTable.size) {
                                // A differing table length ends the whole method with 0, whatever
                                // the remaining fixtures are.
                                return 0
                            } else {
                                //now we see if the data is the same
                                val table = fixture.colorTempStepsTable
                                var countCorrect = 0
                                for (index in 0 until table.size) {
                                    //compare color and tag
                                    if (temList[index]?.colorStepsIndex != table[index]?.colorStepsIndex) {
                                        return 0
                                    }
                                    if (temList[index]?.colorStepsValue != table[index]?.colorStepsValue) {
                                        return 0
                                    }

                                    countCorrect += 1
                                }
                                // Reaching this line means every entry matched, so countCorrect
                                // equals the table size and the fixture counts as type 1.
                                if (temList.size == countCorrect) countType1 += 1
                            }
                        }
                    }
                }
            }

            // The checks run in the order 2, 3, 1. For example, two type-1 fixtures with equal
            // tables plus one type-2 fixture give counts 2, 0, 1, none equal to 3, so the result
            // is 0.
            if (countType2 == fixList.size) { // [全是单白灯具]
                return 2
            } else if (countType3 == fixList.size) { // [全是可调光遥控灯具]
                return 3
            } else if (countType1 == fixList.size) { // 全是色温数据一致的彩温灯具，返回彩温
                return 1
            } else { // 不是彩温就是灰度
                return 0
            }
        }
    }

    // Whether the statistical results are consistent from the point of view of all offline logic
    private fun getGroupCtrlTypeByAllOffline(fixtureList: ArrayList<FixtureObject>): Int {
        // Only index 0 is ever filled: the first type-1 fixture's table, used as the reference.
        val temList = ArrayList<RealmList<ColorTempStepsObject>>()
        return if (fixtureList.isEmpty()) {
            0
        } else {
            var countType1 = 0
            var countType3 = 0

            for (fixture in fixtureList) {
                when (fixture.type.toInt()) {
                    3 -> countType3 += 1

                    1 -> {
                        if (temList.isEmpty()) {
                            temList.add(fixture.colorTempStepsTable)
                            countType1 += 1
                        } else {
                            // 色温步数不同则不是同彩温
                            if (temList[0].size != fixture.colorTempStepsTable.size) {
                                return 0
                            } else {
                                //now we see if the data is the same
                                val table = fixture.colorTempStepsTable
                                var countCorrect = 0
                                for (index in 0 until table.size) {
                                    // Mismatching entries are skipped rather than returning; a
                                    // fixture counts as type 1 only if every entry matched.
                                    if (temList[0][index]?.colorStepsIndex == table[index]?.colorStepsIndex &&
                                        temList[0][index]?.colorStepsValue == table[index]?.colorStepsValue
                                    ) {
                                        countCorrect += 1
                                    }
                                }
                                if (countCorrect == temList[0].size) countType1 += 1
                            }
                        }
                    }
                }
            }
            // There is no type-2 case here, so a list made entirely of type-2 fixtures gives 0,
            // where getGroupCtrlType gives 2.
            if (countType3 == fixtureList.size) { // [全是可调光遥控灯具]
                return 3
            } else if (countType1 == fixtureList.size) { // 全是色温数据一致的彩温灯具，返回彩温
                return 1
            } else { // 不是彩温就是灰度
                return 0
            }
        }
    }

    /**
     * 获取分组在线灯具平均色温，没有在线灯具时为 2700
     */
    fun getGroupColorTemp(groupObj: GroupObject): Int {
        val onLineList = ArrayList<FixtureObject>()
        for (item in groupObj.listFixtures) {
            if (item.isOnline) {
                onLineList.add(item)
            }
        }

        // 2700 is returned only when no fixture is online; otherwise it is reset to 0 before
        // summing, for example 2700 and 6500 give 4600.
        var colorTempAvg = 2700
        if (onLineList.isNotEmpty()) {
            if (onLineList.isNotEmpty()) {
                colorTempAvg = 0
                for (item in onLineList) {
                    colorTempAvg += item.mixColorTemp
                }
                colorTempAvg /= onLineList.size
            }
        }

        return colorTempAvg
    }

    /**
     * 获取分组中 第一个灯 级别  0-10000
     * @return 0-10000
     */
    fun getGroupFirstFixLevel(groupObj: GroupObject?): Int {
        var level = 0
        if (groupObj != null) {
            if (!groupObj.listFixtures.isNullOrEmpty()) {
                // Takes the first stored fixture whether or not it is online; a null element gives
                // 0.
                level = groupObj.listFixtures[0]?.level ?: 0
            }
        }

        return min(level, 10000)
    }

    /**
     * 获取分组中 第一个灯 开关状态
     * @return 开|关
     */
    fun getGroupFirstFixStatus(groupObj: GroupObject?): Boolean {
        var status = false
        if (groupObj != null) {
            if (!groupObj.listFixtures.isNullOrEmpty()) {
                // Like getGroupFirstFixLevel, this ignores online state; a null first element
                // gives false.
                status = groupObj.listFixtures[0]?.isStatus ?: false
            }
        }

        return status
    }

    /**
     * 获取分组中 在线里第一个灯，没有在线灯具时为第一个灯
     * @return FixtureObject
     */
    fun getGroupFirstFixObj(groupObj: GroupObject?): FixtureObject? {
        // Stays null for a null or empty group; otherwise prefers the first online fixture and
        // falls back to the first stored one.
        var fixtureObj: FixtureObject? = null
        if (groupObj != null) {
            val listFixtures = groupObj.listFixtures // RealmList<FixtureObject>
            if (!listFixtures.isNullOrEmpty()) {
                val onLineList = ArrayList<FixtureObject>()
                for (item in listFixtures) {
                    if (item.isOnline) {
                        onLineList.add(item)
                    }
                }

                // 在线里第一个 | 或系统第一个
                fixtureObj = if (onLineList.isNotEmpty()) {
                    onLineList[0]
                } else {
                    listFixtures[0]
                }
            }
        }

        return fixtureObj
    }

    /**
     * Looks the group up by address, then applies the same online-first selection; a failed lookup
     * returns null.
     */
    fun getGroupFirstFixObj(groupAddr: Int): FixtureObject? {
        var fixtureObj: FixtureObject? = null
        val groupObj = GroupDbUtils.getGroup(groupAddr)
        if (groupObj != null) {
            val listFixtures = groupObj.listFixtures // RealmList<FixtureObject>
            if (!listFixtures.isNullOrEmpty()) {
                val onLineList = ArrayList<FixtureObject>()
                for (item in listFixtures) {
                    if (item.isOnline) {
                        onLineList.add(item)
                    }
                }

                // 在线里第一个 | 或系统第一个
                fixtureObj = if (onLineList.isNotEmpty()) {
                    onLineList[0]
                } else {
                    listFixtures[0]
                }
            }
        }

        return fixtureObj
    }
}
