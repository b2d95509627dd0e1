/*
 * Keeps the Realm records of light groups per location, each keyed by the string
 * "locationId_groupId" in location_addr and listing its fixtures as "cpuMac_addr" strings plus the
 * distinct CPU MACs they sit on. Cloud responses are read to pick the next free group id and are
 * synced into Realm by saveAllCloudLocalGroup. That sync keeps the favourite flags, deletes local
 * groups the cloud no longer lists and makes sure the 0xFF "All-Default" master group exists. Each
 * write opens the default Realm, starts a transaction unless one is open, commits and closes in
 * finally. Query helpers return objects still attached to the Realm they opened.
 */
package com.zentetec.light.common.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.invisiLED.LocalGroupObject
import io.realm.Realm
import io.realm.RealmList

/**
 * Group 0xFF (255) is the location-wide master group; every other group is addressed by a numeric
 * id, and most methods build its key with "%s_%d".
 */
object LocalGroupUtil {
    /**
     * getGroupIdByCloudRes hands out ids counting up from this value and returns it when the cloud
     * lists no groups.
     */
    const val MIN_GROUP_ID_LIMIT = 64
    const val MAX_GROUP_ID_LIMIT = 240
    /**
     * EDIT_GROUP_TYPES is a key name and the other two are page-type values; getEditGroupPageType
     * only ever returns the local one.
     */
    const val EDIT_GROUP_TYPES = "EDIT_GROUP_TYPES"
    const val EDIT_GROUP_TYPE_LOCAL = "EDIT_GROUP_TYPE_LOCAL"
    const val EDIT_GROUP_TYPE_FAN = "EDIT_GROUP_TYPE_FAN"
    // 获取指定位置的群组数据
    fun getGroupByLocationGaddr(location_addr: String?): LocalGroupObject? {
        // The argument must already be a "locationId_groupId" key, as built by saveLocalGroup.
        return Realm.getDefaultInstance().where(
            LocalGroupObject::class.java
        ).equalTo("location_addr", location_addr).findFirst()
    }

    /**
     * Returns the first gap above 64 in the cloud's grpId values, or max+1 when there is no gap.
     * Example: ids [64,65,67] give max 67, and 67-64+1=4 > 3, so the scan returns 66; ids
     * [64,65,66] give 3 > 3 false, so 67. Entries without grpId are ignored, and any parse
     * exception falls back to 64.
     */
    fun getGroupIdByCloudRes(response: JsonObject):Int{
        var groupId = MIN_GROUP_ID_LIMIT
        try {
            if (response.has("groups")){
                val groupIdArray = response.get("groups").asJsonArray
                if (groupIdArray != null && groupIdArray.size() > 0){
                    val groupArray = mutableListOf<Int>()
                    for (elem in groupIdArray){
                        val elementObject = elem.asJsonObject
                        if (elementObject != null && elementObject.has("grpId")){
                            groupArray.add(elementObject.get("grpId").asInt)
                        }
                    }
                    if (groupArray.isNotEmpty()){
                        // The last element of the sorted list is the largest id.
                        val maxGroupId = groupArray.sorted()[groupArray.sorted().size-1]
                        // 中间有空缺的id时，返回第一个空缺的id
                        if (maxGroupId - MIN_GROUP_ID_LIMIT + 1 > groupArray.sorted().size){
                            var beginId = MIN_GROUP_ID_LIMIT
                            for (id in groupArray.sorted()){
                                if (id != beginId){
                                    // Sorted ids are compared with a counter starting at 64, so
                                    // the first mismatch is the lowest free id.
                                    return beginId
                                }
                                beginId++
                            }
                        }else{
                            groupId = maxGroupId + 1
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return groupId
    }
    // 获取设备参数
    fun getDevicesRequestParam(
        fixtures : List<FixtureObject>
    ) : JsonObject{
        // Builds {clientId: [fixture addr, ...]}, one entry per distinct non-empty cpuMac.
        // Example: fixtures (A,1), (A,3), (B,2) give {id(A):[1,3], id(B):[2]}. If two MACs map to
        // the same client id, the later array replaces the earlier.
        val devicesParamJsonObject = JsonObject()
        try {
            val macList = fixtures.distinctBy {
                it.cpuMac
            }.map {
                it.cpuMac
            }

            for (cpu in macList){
                // Fixtures with a null or empty cpuMac are left out of the request.
                if (cpu.isNullOrEmpty()){
                    continue
                }
                val addaLightList = fixtures.filter {
                    it.cpuMac == cpu
                }
                if (addaLightList.isNotEmpty()){
                    val addArray = JsonArray()
                    for (light in addaLightList){
                        addArray.add(light.addr)
                    }
                    // clientID
                    val clientID = DeviceObjectUtils.getClientIdByMAC(cpu)
                    devicesParamJsonObject.add(clientID,addArray)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return devicesParamJsonObject
    }

    // 保存一个本地群组
    fun saveLocalGroup(
        locationId: String,
        groupId: Int,
        groupName: String,
        displayType: String,
        fixtures: List<FixtureObject>,
        favorite: Boolean,
        bgName: String?,
        deviceType: String
    ) {
        // The group is written whole from the arguments, so its fixture and MAC lists are replaced
        // rather than merged.
        val group_realm = Realm.getDefaultInstance()
        try {
            if (!group_realm.isInTransaction) {
                group_realm.beginTransaction()
            }
            // Fixture entries use the "cpuMac_addr" form that getFixtureGroupNums and the cloud
            // sync also use.
            val tmpMyFixtureList = RealmList<String>()
            val cpuMacList = RealmList<String>()
            for (item in fixtures) {
                val cupMac = item.cpuMac
                val fixtureName = String.format("%s_%d", item.cpuMac, item.addr)
                tmpMyFixtureList.add(fixtureName)

                // Keeps each CPU MAC once, in first-seen order.
                if (!cpuMacList.contains(cupMac)){
                    cpuMacList.add(cupMac)
                }
            }
            val g = LocalGroupObject(
                String.format("%s_%d", locationId, groupId),
                locationId, groupId, groupName, displayType, tmpMyFixtureList, favorite, bgName, deviceType, cpuMacList
            )
            group_realm.copyToRealmOrUpdate(g)
            group_realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!group_realm.isClosed) {
                group_realm.close()
            }
        }
    }

    // 删除一个群组
    fun deleteLocalGroup(locationId: String, groupId: Int) {
        // When no group has the key, no transaction is started and nothing changes.
        val group_realm = Realm.getDefaultInstance()
        try {
            val addrs = String.format("%s_%d", locationId, groupId)
            val group =
                group_realm.where(LocalGroupObject::class.java).equalTo("location_addr", addrs)
                    .findFirst()
            if (group != null) {
                if (!group_realm.isInTransaction) {
                    group_realm.beginTransaction()
                }
                group.deleteFromRealm()
                group_realm.commitTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!group_realm.isClosed) {
                group_realm.close()
            }
        }
    }

    /**
     * Returns live results from an instance that this method does not close;
     * saveAllCloudLocalGroup reads and deletes through them.
     */
    fun getLocationGroups(currentLocationId:String?):List<LocalGroupObject>?{
        return Realm.getDefaultInstance()
            .where(LocalGroupObject::class.java).equalTo("locationId", currentLocationId)
            .findAll()
    }

    // 保存本地全部群组
    fun saveAllCloudLocalGroup(response: JsonObject) {
        // All three keys must be present or the sync does nothing; email is not read beyond this
        // check.
        if (!response.has("email") || !response.has("locationId") || !response.has("groups")) {
            return
        }
        val locationId = response.get("locationId").asString
        val groupJsonArray = response.get("groups").asJsonArray

        val groupRealm = Realm.getDefaultInstance()
        //收藏列表
        val locationGroups = getLocationGroups(locationId)
        var favoriteGroupAddrs:List<Int>? = null
        var isContainMasterGroup = false
        if (!locationGroups.isNullOrEmpty()) {
            favoriteGroupAddrs = locationGroups.filter { group -> group.isFavorite }
                .map { group -> group.addr }
            isContainMasterGroup = locationGroups.filter { group -> group.addr == 0xFF }
                .isNotEmpty()
        }
        try {
            // 如果云端返回的群组是空的
            if(groupJsonArray == null || groupJsonArray.size() <= 0){
                val groupList = getLocationGroups(locationId)
                // 只要本地存在除了全体群组之外的所有群组就是遗漏的数据 需要删除
                groupList?.filter { group->
                    group.addr != 0xFF
                }?.apply {
                    if (this.isNotEmpty()){
                        for (item in this) {
                            if (!groupRealm.isInTransaction) {
                                groupRealm.beginTransaction()
                            }
                            item.deleteFromRealm()
                            groupRealm.commitTransaction()
                        }
                    }
                }
            }else{
                // Cloud ids that are written; local groups missing from this list are deleted
                // afterwards.
                val groupIds = mutableListOf<Int>()
                for (item in groupJsonArray) {
                    val propertyObj = item.asJsonObject
                    // An entry lacking any of these five fields is skipped and not added to
                    // groupIds, so a local group with that id is deleted as stale.
                    if (!propertyObj.has("groupName"))
                        continue
                    if (!propertyObj.has("grpId"))
                        continue
                    if (!propertyObj.has("groupType"))
                        continue
                    if (!propertyObj.has("displayType"))
                        continue
                    if (!propertyObj.has("devices"))
                        continue
                    val groupName = propertyObj.get("groupName").asString
                    val grpId = propertyObj.get("grpId").asInt
                    val displayType = propertyObj.get("displayType").asString
                    val devicesObj = propertyObj.get("devices").asJsonObject
                    val deviceType = propertyObj.get("groupType").asString
                    // background is optional, and a JSON null counts as absent.
                    val cloudBackgroundObject =
                        propertyObj.get("background")?.takeIf { !it.isJsonNull }?.asJsonObject

                    // bg_name is taken from data only when type is also present; otherwise it
                    // stays null and the stored bgName is kept.
                    var bg_name:String? = null
                    if (cloudBackgroundObject != null && cloudBackgroundObject.has("data") && cloudBackgroundObject.has("type")) {
                        val bgString = cloudBackgroundObject.get("data").asString
                        bg_name = bgString
                    }

                    groupIds.add(grpId)

                    val tmpMyFixtureList = RealmList<String>()
                    val cpuMacList = RealmList<String>()
                    // devices maps a client id to an array of fixture indices; each client id is
                    // turned into a MAC. Example: {"cid":[1,2]} gives MAC list [mac] and fixtures
                    // ["mac_1","mac_2"], and an empty array adds no MAC.
                    for (fixtureIndex in devicesObj.entrySet()) {
                        val cpuKey = fixtureIndex.key
                        val fixtureIndexArray = fixtureIndex.value.asJsonArray
                        if (fixtureIndexArray.size() > 0) {
                            for (i in 0 until fixtureIndexArray.size()) {
                                val macAddr = DbUtils.getMacFromClientID(cpuKey)
                                if (!cpuMacList.contains(macAddr)){
                                    cpuMacList.add(macAddr)
                                }
                                val fixtureIndex = fixtureIndexArray.get(i).asInt
                                val fixtureName = String.format("%s_%d", macAddr, fixtureIndex)
                                tmpMyFixtureList.add(fixtureName)
                            }
                        }
                    }
                    // The transaction is opened before the lookup so that a found, managed object
                    // can be changed directly.
                    if (!groupRealm.isInTransaction) {
                        groupRealm.beginTransaction()
                    }
                    // An existing group is updated in place; otherwise a new unfavourited one is
                    // built, then the fields below are set on either.
                    val groupObject =
                        groupRealm.where(LocalGroupObject::class.java).equalTo(
                            "location_addr",
                            String.format(
                                "%s_%d",
                                locationId,
                                grpId
                            )
                        ).findFirst() ?: LocalGroupObject(
                            String.format("%s_%d", locationId, grpId),
                            locationId, grpId, groupName, displayType, tmpMyFixtureList, false, null,deviceType, cpuMacList
                        )
                    groupObject.name = groupName
                    groupObject.displayType = displayType
                    groupObject.deviceType = deviceType
                    groupObject.listFixtures = tmpMyFixtureList
                    groupObject.listCpuMacs = cpuMacList
                    // Favourite state comes from the snapshot taken before the sync, matched by
                    // grpId.
                    groupObject.isFavorite = favoriteGroupAddrs?.contains(grpId) ?: false

                    if(!bg_name.isNullOrEmpty()){
                        groupObject.bgName = bg_name
                    }
                    groupRealm.copyToRealmOrUpdate(groupObject)
                    groupRealm.commitTransaction()
                }

                // Stale groups are worked out from the pre-sync snapshot; the 0xFF master group is
                // never removed here.
                if (!locationGroups.isNullOrEmpty()) {
                    val delGroups = locationGroups.filter { group ->
                        !groupIds.contains(group.addr)
                    }.filter { group -> group.addr != 0xFF}
                    for (item in delGroups) {
                        if (!groupRealm.isInTransaction) {
                            groupRealm.beginTransaction()
                        }
                        item.deleteFromRealm()
                        groupRealm.commitTransaction()
                    }
                }
            }

            // The master group is created only if it was missing when the sync began;
            // saveLocalDefalutGroup opens its own Realm to write it.
            if(!isContainMasterGroup){
                saveLocalDefalutGroup(locationId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!groupRealm.isClosed()) {
                groupRealm.close()
            }
        }
    }

    // 更新群组
    fun updateLocalGroupNameAndType(
        locationId: String,
        groupId: Int,
        groupName: String,
        displayType: String,
        bgName: String?,
        deviceType:String
    ) {
        // The lookup happens before the try block, so a failure there is not caught here.
        val group_realm = Realm.getDefaultInstance()
        val addr: String =
            String.format("%s_%d", locationId, groupId);
        val group =
            group_realm.where(LocalGroupObject::class.java).equalTo("location_addr", addr)
                .findFirst()
        try {
            if (group != null) {
                if (!group_realm.isInTransaction) {
                    group_realm.beginTransaction()
                }
                group.name = groupName
                group.displayType = displayType
                // Unlike the cloud sync, a null bgName here clears the stored background; fixture
                // lists and favourite are left unchanged.
                group.bgName = bgName
                group.deviceType = deviceType
                group_realm.copyToRealmOrUpdate(group)
                group_realm.commitTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!group_realm.isClosed) {
                group_realm.close()
            }
        }
    }

    /**
     * Maps each automation group to the CPU MACs it covers; groups with no stored record or no
     * MACs are left out of the map.
     */
    fun getAllGroupCpuListMap(locationId: String, groups: List<AutomationShadow>) : Map< AutomationShadow , List<String> > {
        val group_realm = Realm.getDefaultInstance()
        val groupMap = mutableMapOf<AutomationShadow, List<String>>()
        try {
            for (group in groups){
                // 全开全关
                if (group.groupAddr == 255){
                    val macList = LocationManager.getLocationObject()?.macList?.filter { macAddr->
                        // 排除invisiLED_Wall
                        DeviceObjectUtils.getDeviceProductType(macAddr) != "invisiLED_Wall"
                    }?: listOf()
                    groupMap[group] = macList
                    continue
                }
                val addr = String.format("%s_%d", locationId, group.groupAddr)
                val groupObject = group_realm.where(LocalGroupObject::class.java)
                    .equalTo("location_addr", addr).findFirst()
                if (groupObject == null)
                    continue
                if (groupObject.listCpuMacs == null || groupObject.listCpuMacs.isEmpty())
                    continue
                // toList copies the MACs into a plain list so they stay readable after the Realm
                // is closed in finally.
                groupMap[group] = groupObject.listCpuMacs.toList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!group_realm.isClosed) {
                group_realm.close()
            }
        }
        return groupMap
    }

    // 获取fixture的群组个数
    fun getFixtureGroupNums(fixtureMacAddr: String) :Int{
        // Counts current-location groups whose fixture list holds this exact string, so the
        // argument has to be in the "cpuMac_addr" form. Exceptions are not caught here, but the
        // Realm is still closed.
        val group_realm = Realm.getDefaultInstance()
        try {
            val listGroup = group_realm.where(LocalGroupObject::class.java)
                .equalTo("locationId", LocationManager.getCurrentLocationId()).findAll()?.filter {
                it.listFixtures.contains(fixtureMacAddr)
            }
            return listGroup?.size ?: 0
        } finally {
            if (!group_realm.isClosed) {
                group_realm.close()
            }
        }
    }

    /**
     * 保存默认的群组
     * @param locationId
     */
    fun saveLocalDefalutGroup(locationId: String?) {
        // Writes the 255 master group with fixed values: no fixture or MAC lists, not favourite
        // and an empty background. A null locationId gives the key "null_255".
        val group_realm = Realm.getDefaultInstance()
        try {
            if (!group_realm.isInTransaction) {
                group_realm.beginTransaction()
            }
            val group = LocalGroupObject(
                String.format("%s_%d", locationId, 0xFF),
                locationId, 0xFF, "All-Default",
                "RGBWW",  null, false, "", "illumiNet", null
            )
            group_realm.copyToRealmOrUpdate(group)
            group_realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!group_realm.isClosed) {
                group_realm.close()
            }
        }
    }

    /**
     * 通过名字获取组信息
     * @param currentLocationId 位置ID
     * @param name 组的名字
     * @return 组对象
     */
    fun getGroupByName(currentLocationId: String?, name: String?): LocalGroupObject? {
        // Only the first match is returned; group names are not checked for uniqueness by the save
        // methods.
        return Realm.getDefaultInstance().where(LocalGroupObject::class.java)
            .equalTo("locationId", currentLocationId).equalTo("name", name)
            .findFirst()
    }

    /**
     * 获取群组对象信息
     * @param cpuMac cpu的mac地址
     * @param currentLocationId 位置ID
     * @return group array
     */
    fun getLocationCPUGroup(cpuMac: String, currentLocationId: String?): MutableList<LocalGroupObject>? {
        // Returns the location's groups that include this CPU MAC, plus the 255 master group
        // whatever it holds; if no group matches, the list is empty but not null.
        val group_realm = Realm.getDefaultInstance()
        val groups = group_realm.where(LocalGroupObject::class.java)
            .equalTo("locationId", currentLocationId).findAll()


        val groupList : MutableList<LocalGroupObject> = mutableListOf()
        if (groups != null && groups.size > 0) {
            for (group in groups) {
                if (group.listCpuMacs.contains(cpuMac) || group.addr == 255){
                    groupList.add(group)
                }
            }
        }
        return groupList
    }

    // 根据当前的location设置里面的设备类型做的跳转
    fun getEditGroupPageType(): String {
        // Splits the location's devices into fans and others, but in the code as written every
        // branch and the fallback for other package names return EDIT_GROUP_TYPE_LOCAL.
        val allDeviceObjects = LocationUtils.getLocationDevice(LocationManager.getCurrentLocationId())
        val fanDeviceObjects = allDeviceObjects?.filter { obj ->
            obj.productType == "Fan"
        }

        val otherDeviceObjects = allDeviceObjects?.filter { obj ->
            obj.productType != "Fan"
        }

        // 其他包名先不管
        if (BaseApplication.application.packageName == "com.waclighting.schonbek"){
            return when {
                // fan和其他设备共存直接进默认编组页面
                (!fanDeviceObjects.isNullOrEmpty() && !otherDeviceObjects.isNullOrEmpty()) -> {
                    EDIT_GROUP_TYPE_LOCAL
                }
                (!fanDeviceObjects.isNullOrEmpty() && otherDeviceObjects.isNullOrEmpty()) -> {
                    EDIT_GROUP_TYPE_LOCAL
                }
                (fanDeviceObjects.isNullOrEmpty() && !otherDeviceObjects.isNullOrEmpty()) -> {
                    EDIT_GROUP_TYPE_LOCAL
                }else -> EDIT_GROUP_TYPE_LOCAL
            }
        }
        return EDIT_GROUP_TYPE_LOCAL
    }
}
