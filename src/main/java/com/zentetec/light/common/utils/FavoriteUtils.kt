/*
 * Stores and reads favorites kept as FavoriteObject records in the default Realm, scoped by
 * location. Cloud data enters through saveFavoriteByCloud for one favorite, or through
 * saveFavoriteListInfoByCloud for a location's whole list. Both build the composite
 * "<locationId>_<favId>" id, which deleteFavorite rebuilds to find a record. Each find method
 * matches a location, a fixed favType string and a member value, and returns the first match or
 * null. The write methods open a Realm instance, run one transaction on it and close it in
 * finally.
 */
package com.zentetec.light.common.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.FavoriteObject
import io.realm.Realm
import io.realm.RealmResults

object FavoriteUtils {
    /**
     * A null or empty favSubMember leaves that field unset here. copyToRealmOrUpdate then replaces
     * any stored record with the same composite key, so saving twice keeps one record.
     */
    fun saveFavoriteByCloud(favId: String, locationId: String,favType:String,favName:String,favMember:String,favSubMember:String?) {
        // Primary key is "<locationId>_<favId>"
        val realmFavorite = FavoriteObject("%s_%s".format(locationId,favId), favId,locationId,favType,favName,favMember)
        if (!favSubMember.isNullOrEmpty()) {
            realmFavorite.favSubMember = favSubMember
        }

        val realm = Realm.getDefaultInstance()
        try {
            // If the caller already holds a transaction, none is begun here, yet the commit below
            // still ends it.
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            realm.copyToRealmOrUpdate(realmFavorite)
            realm.commitTransaction()
        } catch (me: Exception) {
            me.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    fun deleteFavorite(locationId:String,favId: String){
        val realm = Realm.getDefaultInstance()
        try {
            // Rebuilds the same composite value, so locationId "L1" and favId "7" give "L1_7". If
            // nothing matches, no transaction is opened at all.
            val favorite = realm.where(
                FavoriteObject::class.java).equalTo("location_favId", "%s_%s".format(locationId,favId)).findFirst()
            favorite?.let {
                if (!realm.isInTransaction) {
                    realm.beginTransaction()
                }
                favorite.deleteFromRealm()
                realm.commitTransaction()
            }
        } catch (me: Exception) {
            me.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    fun findFavByLocationGroupId(locationId:String?,groupAddress:String): FavoriteObject? {
        return Realm.getDefaultInstance().where(FavoriteObject::class.java)
                .equalTo("locationId", locationId)
                .equalTo("favType", "localGroup")
                .equalTo("favMember",groupAddress)
                .findFirst()
    }

    /**
     * The automation address is matched as its decimal string, so 12 looks for favMember "12".
     */
    fun findFavByLocationAutoId(locationId: String?,autoAddr:Int): FavoriteObject?{
        return Realm.getDefaultInstance().where(FavoriteObject::class.java)
                .equalTo("locationId", locationId)
                .equalTo("favType", "localAutomation")
                .equalTo("favMember",autoAddr.toString())
                .findFirst()
    }

    /**
     * A fixture is matched by the client id that getClientIdByMAC derives from cpuMac, held in
     * favMember, and by its address as a decimal string, held in favSubMember.
     */
    fun findFavByLocationFixtureId(locationId:String?,cpuMac:String,addr:Int): FavoriteObject?{
        return Realm.getDefaultInstance().where(FavoriteObject::class.java)
                .equalTo("locationId", locationId)
                .equalTo("favType", "fixture")
                .equalTo("favSubMember",addr.toString())
                .equalTo("favMember",DeviceObjectUtils.getClientIdByMAC(cpuMac))
                .findFirst()
    }

    /**
     * Replaces every favorite of the response's location with the favsInfo entries, all inside one
     * transaction.
     */
    fun saveFavoriteListInfoByCloud(response: JsonObject) {
        // These reads sit outside the try, so a missing locationId or favsInfo throws to the
        // caller instead of being logged.
        val locationId = response.get("locationId").asString
        val favsInfoItems: JsonArray = response.getAsJsonArray("favsInfo")

        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            // Deleting first means favorites absent from the response disappear, and an empty
            // favsInfo clears the location.
            val favoriteList: RealmResults<FavoriteObject> = realm.where(FavoriteObject::class.java).equalTo("locationId", locationId).findAll()
            if (favoriteList.isNotEmpty()) {
                favoriteList.deleteAllFromRealm()
            }
            if (favsInfoItems.size() > 0) {
                for (devIndex in favsInfoItems) {
                    val favInfo: JsonObject = devIndex.asJsonObject
                    // Missing keys become null. A missing favId still yields the key
                    // "<locationId>_null", and a repeated favId overwrites the earlier entry.
                    val favID = if (favInfo.has("favId")) favInfo.get("favId").asString else null
                    val favType = if (favInfo.has("favType")) favInfo.get("favType").asString else null
                    val favName = if (favInfo.has("favName")) favInfo.get("favName").asString else null
                    val favMember = if (favInfo.has("favMember")) favInfo.get("favMember").asString else null
                    val favSubMember = if (favInfo.has("favSubMember")) favInfo.get("favSubMember").asString else null

                    val realmFavorite: FavoriteObject = FavoriteObject("%s_%s".format(locationId,favID), favID,locationId,favType,favName,favMember )
                    realmFavorite.favSubMember = favSubMember

                    realm.copyToRealmOrUpdate(realmFavorite)
                }
            }
            realm.commitTransaction()
        } catch (me: Exception) {
            me.printStackTrace()
            // Cancelling also undoes the deletion above, so a failure part way through keeps the
            // old list intact.
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    fun findFavByLocationFanId(locationId: String?,clientId:String): FavoriteObject?{
        return Realm.getDefaultInstance().where(FavoriteObject::class.java)
                .equalTo("locationId", locationId)
                .equalTo("favType", "fan")
                .equalTo("favMember",clientId)
                .findFirst()
    }

    fun findFavByLocationFanGroupId(locationId: String?,groupId:String): FavoriteObject?{
        return Realm.getDefaultInstance().where(FavoriteObject::class.java)
                .equalTo("locationId", locationId)
                .equalTo("favType", "fanGroup")
                .equalTo("favMember",groupId)
                .findFirst()
    }

}
