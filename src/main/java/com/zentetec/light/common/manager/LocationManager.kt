/*
 * Singleton that holds the current location id and object and reads and edits each location's RGB
 * and CCT colour presets, which a location keeps as JSON strings. Each preset method loads the
 * location through LocationUtils and parses its stored JSON into LocationPresets, using the
 * built-in default JSON when the stored string is null or empty. It then replaces one entry by its
 * 1-based index. The result is either returned as a full list for a request or serialized and
 * written back through Realm. clear() resets the current location and empties four shared
 * string-to-integer maps.
 */
package com.zentetec.light.common.manager

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.zentetec.light.common.data.bean.PresetCCTBean
import com.zentetec.light.common.data.bean.PresetFCBean
import com.zentetec.light.common.realmObject.LocationObject
import com.zentetec.light.common.utils.LocationUtils
import com.zentetec.light.common.utils.LogUtil
import io.realm.Realm
import java.util.concurrent.ConcurrentHashMap

object LocationManager {
    // Callers use both the property and the getter form, so the property accessors get other JVM
    // names and the getters are declared.
    @get:JvmName("currentLocationId")
    @set:JvmName("currentLocationId")
    var currentLocationId: String? = null
    @get:JvmName("locationObject")
    @set:JvmName("locationObject")
    var locationObject: LocationObject? = null

    fun getCurrentLocationId(): String? = currentLocationId

    fun getLocationObject(): LocationObject? = locationObject

    /**
     * Default RGB presets: 16 entries, indexes 1 to 12 as type 2 with red, green and blue set, and
     * indexes 13 to 16 as type 1 with mixColorTemp 1800, 3000, 4500 and 6500 at level 10000. Only
     * the locationRGBPresetList key is present, so callers read that list from the parsed result.
     */
    var defaultRGBPresetJson: String = "{\"locationRGBPresetList\":[{\"blue\":0,\"mixColorTemp\":0,\"level\":0,\"green\":0,\"index\":1,\"red\":255,\"type\":2},{\"blue\":0,\"mixColorTemp\":0,\"level\":0,\"green\":255,\"index\":2,\"red\":0,\"type\":2},{\"blue\":255,\"mixColorTemp\":0,\"level\":0,\"green\":0,\"index\":3,\"red\":0,\"type\":2},{\"blue\":0,\"mixColorTemp\":0,\"level\":0,\"green\":255,\"index\":4,\"red\":255,\"type\":2},{\"blue\":255,\"mixColorTemp\":0,\"level\":0,\"green\":255,\"index\":5,\"red\":0,\"type\":2},{\"blue\":255,\"mixColorTemp\":0,\"level\":0,\"green\":0,\"index\":6,\"red\":255,\"type\":2},{\"blue\":0,\"mixColorTemp\":0,\"level\":0,\"green\":0,\"index\":7,\"red\":128,\"type\":2},{\"blue\":0,\"mixColorTemp\":0,\"level\":0,\"green\":128,\"index\":8,\"red\":128,\"type\":2},{\"blue\":0,\"mixColorTemp\":0,\"level\":0,\"green\":128,\"index\":9,\"red\":0,\"type\":2},{\"blue\":128,\"mixColorTemp\":0,\"level\":0,\"green\":0,\"index\":10,\"red\":128,\"type\":2},{\"blue\":128,\"mixColorTemp\":0,\"level\":0,\"green\":128,\"index\":11,\"red\":0,\"type\":2},{\"blue\":128,\"mixColorTemp\":0,\"level\":0,\"green\":0,\"index\":12,\"red\":0,\"type\":2},{\"blue\":0,\"mixColorTemp\":1800,\"level\":10000,\"green\":0,\"index\":13,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":3000,\"level\":10000,\"green\":0,\"index\":14,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":4500,\"level\":10000,\"green\":0,\"index\":15,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":6500,\"level\":10000,\"green\":0,\"index\":16,\"red\":0,\"type\":1}]}"

    /**
     * Default CCT presets: 8 entries, all type 1 at level 10000, with mixColorTemp rising from
     * 1800 to 6500. Only the locationCCTPresetList key is present.
     */
    var defaultCCTPresetJson: String = "{\"locationCCTPresetList\":[{\"blue\":0,\"mixColorTemp\":1800,\"level\":10000,\"green\":0,\"index\":1,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":2200,\"level\":10000,\"green\":0,\"index\":2,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":2700,\"level\":10000,\"green\":0,\"index\":3,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":3000,\"level\":10000,\"green\":0,\"index\":4,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":3500,\"level\":10000,\"green\":0,\"index\":5,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":4000,\"level\":10000,\"green\":0,\"index\":6,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":5000,\"level\":10000,\"green\":0,\"index\":7,\"red\":0,\"type\":1},{\"blue\":0,\"mixColorTemp\":6500,\"level\":10000,\"green\":0,\"index\":8,\"red\":0,\"type\":1}]}"

    //保存设备信息
    var deviceLocalFalseMap = ConcurrentHashMap<String, Int>()

    /**
     * These maps and deviceLocalFalseMap are emptied together by clearDataMap. ConcurrentHashMap
     * lets several threads use them at once but rejects null keys and values.
     */
    var fixtureRequestsMap = ConcurrentHashMap<String, Int>()

    var fixtureResponsesMap = ConcurrentHashMap<String, Int>()

    var fixtureTimeoutsMap = ConcurrentHashMap<String, Int>()

    /**
     * Runs once, on first access to the object, so the log line marks when the singleton was first
     * used.
     */
    init {
        LogUtil.d("LocationManager init")
    }

    /**
     * 指定 locationId 对应的 Location 预设数据
     */
    fun getLocationPresetBean(locationId: String?): LocationPresets {
        // A null id or a location that can't be found gives a null location here, which leads to
        // the default JSON below.
        val location = LocationUtils.getLocation(locationId)
        // Location 预设数据
        val rgbPreset = location?.rgbPreset

        // LocationRGBPreset
        val locationRGBPreset: LocationPresets

        if (rgbPreset.isNullOrEmpty()) {
            locationRGBPreset = Gson().fromJson(defaultRGBPresetJson, LocationPresets::class.java)
        } else {
            // Stored JSON that fails to parse throws out of this method, since nothing here
            // catches it.
            locationRGBPreset = Gson().fromJson(rgbPreset, LocationPresets::class.java)
        }

        return locationRGBPreset
    }

    /**
     * Mirrors getLocationPresetBean but reads the location's cctPreset string and the CCT default.
     */
    fun getLocationCCTPresetBean(locationId: String?): LocationPresets {
        val location = LocationUtils.getLocation(locationId)
        // Location 预设数据
        val cctPreset = location?.cctPreset

        // LocationCCTPreset
        val locationCCTPreset: LocationPresets

        if (cctPreset.isNullOrEmpty()) {
            locationCCTPreset = Gson().fromJson(defaultCCTPresetJson, LocationPresets::class.java)
        } else {
            locationCCTPreset = Gson().fromJson(cctPreset, LocationPresets::class.java)
        }

        return locationCCTPreset
    }

    //获取修改单个预设值后的所有预设值
    fun getCloudPresetListRequestParams(
        locationId: String,
        presetIndex: Int,
        colorPresetBean: LocationPresetBean
    ): ArrayList<LocationPresetBean> {

        // Stays empty if any step below throws, so callers get an empty list rather than an
        // exception.
        val list = ArrayList<LocationPresetBean>()
        try {

            val location = LocationUtils.getLocation(locationId)
            val rgbPreset = location?.rgbPreset
            val locationRGBPreset: LocationPresets

            if (rgbPreset.isNullOrEmpty()) {
                locationRGBPreset = Gson().fromJson(defaultRGBPresetJson, LocationPresets::class.java)
            } else {
                locationRGBPreset = Gson().fromJson(rgbPreset, LocationPresets::class.java)
            }

            // presetIndex is 1-based: presetIndex 1 replaces element 0. On the 16-entry default
            // RGB list, presetIndex 17 throws IndexOutOfBoundsException, which the catch turns
            // into an empty result.
            locationRGBPreset.locationRGBPresetList[presetIndex - 1] = colorPresetBean
            list.clear()
            list.addAll(locationRGBPreset.locationRGBPresetList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Same flow as getCloudPresetListRequestParams, applied to the CCT list and its default.
     */
    fun getCloudCCTPresetListRequestParams(
        locationId: String,
        presetIndex: Int,
        colorPresetBean: LocationPresetBean
    ): ArrayList<LocationPresetBean> {
        val list = ArrayList<LocationPresetBean>()
        try {
            val location = LocationUtils.getLocation(locationId)
            val cctPreset = location?.cctPreset
            val locationCCTPreset: LocationPresets =
                if (cctPreset.isNullOrEmpty()) {
                    Gson().fromJson(defaultCCTPresetJson, LocationPresets::class.java)
                } else {
                    Gson().fromJson(cctPreset, LocationPresets::class.java)
                }

            // 1-based as well: with the 8-entry default, presetIndex 8 replaces the last entry and
            // 9 throws.
            locationCCTPreset.locationCCTPresetList[presetIndex - 1] = colorPresetBean
            list.clear()
            list.addAll(locationCCTPreset.locationCCTPresetList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }


    //更新单个rgb预设值
    fun updateLocationRGBPresetItem(
        locationId: String,
        presetIndex: Int,
        colorPresetBean: LocationPresetBean
    ) {
        val location = LocationUtils.getLocation(locationId)
        // When no location matches, nothing is read or written and no Realm instance is opened.
        location?.let {
            val realm = Realm.getDefaultInstance()
            try {
                val rgbPreset = location.rgbPreset
                val locationRGBPreset =
                    if (rgbPreset.isNullOrEmpty()) {
                        Gson().fromJson(defaultRGBPresetJson, LocationPresets::class.java)
                    } else {
                        Gson().fromJson(rgbPreset, LocationPresets::class.java)
                    }


                // Parsing and an out-of-range index fail here, before any transaction begins, so
                // such failures leave the stored string unchanged.
                locationRGBPreset.locationRGBPresetList[presetIndex - 1] = colorPresetBean
                val position = Gson().toJson(locationRGBPreset)

                // Starts a transaction only if this instance isn't already in one. The commit
                // below runs in either case.
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }

                //更新本地缓存的Location
                location.rgbPreset = position
                // copyToRealmOrUpdate inserts the object, or updates the stored one with the same
                // primary key, so the new preset JSON string is persisted.
                realm.copyToRealmOrUpdate(location)
                realm.commitTransaction()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on success and on failure, so the instance opened above is released either
                // way.
                if (!realm.isClosed) {
                    realm.close()
                }
            }
        }
    }

    /**
     * CCT counterpart of updateLocationRGBPresetItem: it rewrites cctPreset through the same
     * parse, replace, serialize and commit steps.
     */
    fun updateLocationCCTPresetItem(
        locationId: String,
        presetIndex: Int,
        colorPresetBean: LocationPresetBean
    ) {
        val location = LocationUtils.getLocation(locationId)
        location?.let {
            val realm = Realm.getDefaultInstance()
            try {

                val cctPreset = location.cctPreset
                val locationCCTPreset =
                    if (cctPreset.isNullOrEmpty()) {
                        Gson().fromJson(defaultCCTPresetJson, LocationPresets::class.java)
                    } else {
                        Gson().fromJson(cctPreset, LocationPresets::class.java)
                    }

                locationCCTPreset.locationCCTPresetList[presetIndex - 1] = colorPresetBean
                val position = Gson().toJson(locationCCTPreset)

                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }

                //更新本地缓存的Location
                location.cctPreset = position
                realm.copyToRealmOrUpdate(location)
                realm.commitTransaction()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (!realm.isClosed) {
                    realm.close()
                }
            }
        }
    }


    //遍历PresetBean
    fun getPresetsJsonArrayByRGBPresetList(locationRGBPresetList: ArrayList<LocationPresetBean>): JsonArray {
        // Holds mixed bean types so that Gson serializes each entry by its own class.
        val list = ArrayList<Any>()
        locationRGBPresetList.forEach {
            // Type 1 keeps only index, type, mixColorTemp and level, and type 2 keeps only index,
            // type and the RGB values. Any other type is dropped, and hValue, sValue and vValue
            // are never copied. The 16-entry default RGB list gives 12 PresetFCBean and 4
            // PresetCCTBean elements.
            if (it.type == 1) {
                val presetCCTBean = PresetCCTBean(
                    index = it.index,
                    type = it.type,
                    mixColorTemp = it.mixColorTemp,
                    level = it.level
                )
                list.add(presetCCTBean)
            } else if (it.type == 2) {
                val colorPreset = PresetFCBean(
                    index = it.index,
                    type = it.type,
                    red = it.red,
                    green = it.green,
                    blue = it.blue
                )
                list.add(colorPreset)
            }
        }

        // The tree of a list is always a JSON array, so asJsonArray succeeds here, including for
        // an empty list.
        val jsonElement = Gson().toJsonTree(list)
        return jsonElement.asJsonArray
    }

    /**
     * 清除 LocationManager 中的相关数据
     *
     * 此方法用于清除 LocationManager 中的 locationObject 和 currentLocationId 数据
     *
     * @return 无返回值
     */
    fun clear() {
        // 清除 locationObject 数据
        locationObject = null
        currentLocationId = null

        // 清除数据映射
        clearDataMap()
    }

    /**
     * 清除所有数据映射
     */
    fun clearDataMap() {
        // 清除 deviceLocalFalseMap 数据
        deviceLocalFalseMap.clear()
        // 清除 fixtureRequestsMap 数据
        fixtureRequestsMap.clear()
        // 清除 fixtureResponsesMap 数据
        fixtureResponsesMap.clear()
        // 清除 fixtureTimeoutsMap 数据
        fixtureTimeoutsMap.clear()
    }

    /**
     * One object shape serves both preset strings. Gson fills only the lists whose keys appear in
     * the JSON, so the other list may be null at runtime despite its non-null Kotlin type.
     */
    data class LocationPresets(
        var locationRGBPresetList: ArrayList<LocationPresetBean>,
        var locationCCTPresetList: ArrayList<LocationPresetBean>
    )

    /**
     * One preset entry. getPresetsJsonArrayByRGBPresetList treats type 1 as a colour-temperature
     * entry (mixColorTemp, level) and type 2 as an RGB entry (red, green, blue). The nullable
     * hValue, sValue and vValue default to null and are not read in this object.
     */
    data class LocationPresetBean(
        var index: Int,
        var type: Int,
        var red: Int,
        var green: Int,
        var blue: Int,
        var mixColorTemp: Int,
        var level: Int,
        var hValue: Int? = null,
        var sValue: Int? = null,
        var vValue: Int? = null
    )

}
