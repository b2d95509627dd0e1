/*
 * Keeps per-account local settings in Realm. For each user, a LocalDataObject holds a login
 * timestamp, the selected device MAC and a list of LocalBrainObject entries. Each entry is keyed
 * by a station MAC and carries favorite fixture, group and auto addresses. The favorite methods
 * take the user from WacUserManager and the device MAC from BrainManager, and change nothing when
 * either is null or empty. Most writers open the default Realm before calling getLocalData, so the
 * instance they hold keeps the returned record usable until their finally block closes it.
 * getPreviousUserId picks the user whose timeStamp, written by setUserId, is newest.
 */
package com.zentetec.light.common.utils

import android.annotation.SuppressLint
import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.realmObject.LocalBrainObject
import com.zentetec.light.common.realmObject.LocalDataObject
import io.realm.Realm
import io.realm.RealmList

object LocalDataDbUtils {


    /**
     * 是否是收藏
     */
    fun isFavorite(realm: Realm,@CustomTypes.AddressType type:Int,address:Int):Boolean{
        // The result stays false when the user or MAC is unknown, no record or brain list exists,
        // no entry matches the MAC, or type is not 0, 1 or 2. The loop has no break, so if several
        // entries share the MAC, the last one decides.
        var isFavorite = false
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return isFavorite
        }
        // The realm belongs to the caller and is not closed here, so the caller must keep it open
        // while this runs and close it afterwards.
        var localDataObject: LocalDataObject? = realm.where(LocalDataObject::class.java)
            .equalTo("userId", userId).findFirst()
        localDataObject?.apply {
            if(listBrainInfo.isNullOrEmpty()){
                return@apply
            }
            for(localBrainObject in listBrainInfo!!){
                if(localBrainObject.staMac == mac){
                    // 0 = fixture, 1 = group, 2 = auto
                    when(type){
                        0 -> {
                            isFavorite = localBrainObject.favoriteFixtures.contains(address)
                        }
                        1 -> {
                            isFavorite = localBrainObject.favoriteGroups.contains(address)
                        }
                        2 -> {
                            isFavorite = localBrainObject.favoriteAutos.contains(address)
                        }
                    }
                }

            }
        }
        return isFavorite
    }


    /**
     * Returns the managed record for userId, or null. It opens its own reference to the default
     * instance. When the caller already holds one, for example the count is 2, it drops only its
     * own. When the count is 1, the instance stays open so the returned object stays readable.
     */
    fun getLocalData(userId: String): LocalDataObject? {
        val realm = Realm.getDefaultInstance()
        val localData = realm.where(LocalDataObject::class.java).equalTo("userId", userId).findFirst()
        // An instance the caller already holds on this thread keeps the result valid.
        if (Realm.getLocalInstanceCount(realm.configuration) > 1) {
            realm.close()
        }
        return localData
    }

    fun getPreviousUserId(): String? {
        val realm = Realm.getDefaultInstance()
        val localDatas = realm.where(LocalDataObject::class.java).findAll()
        // The sort is ascending by timeStamp, so the last element is the newest. With stamps 100
        // for A and 250 for B, the result is B.
        val localDataSorted = localDatas.sort("timeStamp")
        localDataSorted.forEach {
            LogUtil.d("userid="+it.userId+",timeStamp ="+it.timeStamp)
        }
        // An empty table gives null, which callers read as no previous user.
        val previousUserId = if (localDataSorted.size >= 1) {
            localDataSorted[localDataSorted.size - 1]?.userId
        } else {
            null
        }
        // The userId string is read from the managed object before close, because managed objects
        // cannot be read once their instance is closed.
        realm.close()
        return previousUserId
    }


    /**
     * Stamps userId with the current time so that getPreviousUserId returns it next, and creates
     * the record on first use. The transaction is opened before the query so that a record found
     * here, which is managed, may have its timeStamp changed.
     */
    fun setUserId(userId: String) {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        var localDataObject: LocalDataObject? = realm.where(LocalDataObject::class.java)
            .equalTo("userId", userId).findFirst()
        if (localDataObject == null) {
            localDataObject = LocalDataObject(userId)
        }
        localDataObject.timeStamp = System.currentTimeMillis()

        LogUtil.d("setUserId userid="+localDataObject.userId+",timeStamp ="+localDataObject.timeStamp)

        // Stores the new unmanaged record, or writes the changed fields back to the existing one.
        realm.copyToRealmOrUpdate(localDataObject)
        realm.commitTransaction()
        if (!realm.isClosed) {
            realm.close()
        }
    }

    /**
     * Adds an address to the current user's favorite fixtures for the current device. Adding the
     * same address twice changes nothing.
     */
    @SuppressLint("CheckResult")
    fun saveFavoriteFixture(favoriteFixtureAddress: Int) {
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        // Opened before getLocalData so that call sees more than one local instance and closes
        // only its own reference, which keeps localDataObject valid until the finally block.
        val realm = Realm.getDefaultInstance()
        try {
            var localDataObject: LocalDataObject? = getLocalData(userId)
            if (localDataObject == null) {
                localDataObject = LocalDataObject(userId)
            }

            // Opened before any change, because a record that already exists is managed and its
            // lists may only be changed inside a transaction. For a new, unmanaged record, the
            // transaction only covers insertOrUpdate.
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }

            // There are three cases. With no brain list, a list with one new entry is created.
            // With an entry for the MAC, the address is added only if absent, so favorites [3, 5]
            // plus 5 stay [3, 5]. With no entry for the MAC, a new entry is appended.
            if (localDataObject.listBrainInfo == null) {
                val localBrainObject = LocalBrainObject(mac)
                val favoriteFixtures = RealmList<Int>(favoriteFixtureAddress)
                localBrainObject.favoriteFixtures = favoriteFixtures
                localDataObject.listBrainInfo = RealmList(localBrainObject)
            } else {
                var isExisted = false
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac){
                        if(localBrainObject.favoriteFixtures == null){
                            localBrainObject.favoriteFixtures = RealmList(favoriteFixtureAddress)
                        }else{
                            if(!localBrainObject.favoriteFixtures.contains(favoriteFixtureAddress)){
                                localBrainObject.favoriteFixtures.add(favoriteFixtureAddress)
                            }
                        }
                        isExisted = true
                        break
                    }
                }
                if(!isExisted){
                    val localBrainObject = LocalBrainObject(mac)
                    localBrainObject.favoriteFixtures = RealmList(favoriteFixtureAddress)
                    localDataObject.listBrainInfo!!.add(localBrainObject)
                }

            }

            // Writes the new record together with its nested entries, or updates the existing one.
            // This must run inside the transaction opened above.
            realm.insertOrUpdate(localDataObject)
            realm.commitTransaction()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Removes one address from the current device's favorite fixtures.
     */
    @SuppressLint("CheckResult")
    fun removeFavoriteFixture(favoriteFixtureAddress: Int) {
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        val realm = Realm.getDefaultInstance()
        try {
            val localDataObject = getLocalData(userId)
            if (localDataObject?.listBrainInfo != null) {
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac &&
                        localBrainObject.favoriteFixtures != null &&
                        localBrainObject.favoriteFixtures.contains(favoriteFixtureAddress)
                    ){
                        // A transaction is opened only when the address is actually present. When
                        // nothing matches, no write happens at all.
                        if (!realm.isInTransaction) {
                            realm.beginTransaction()
                        }
                        localBrainObject.favoriteFixtures.remove(favoriteFixtureAddress)
                        realm.commitTransaction()
                        // Stops after the first matching entry, so the list being iterated is not
                        // walked again after the change.
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Follows the same steps as saveFavoriteFixture, but on favoriteGroups: create the list, add
     * to the entry for the MAC, or append a new entry. An address that is already present is
     * skipped.
     */
    @SuppressLint("CheckResult")
    fun saveFavoriteGroup(favoriteGroupAddress: Int) {
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        val realm = Realm.getDefaultInstance()
        try {
            var localDataObject: LocalDataObject? = getLocalData(userId)
            if (localDataObject == null) {
                localDataObject = LocalDataObject(userId)
            }

            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }

            if (localDataObject.listBrainInfo == null) {
                val localBrainObject = LocalBrainObject(mac)
                val favoriteGroups = RealmList<Int>(favoriteGroupAddress)
                localBrainObject.favoriteGroups = favoriteGroups
                localDataObject.listBrainInfo = RealmList(localBrainObject)
            } else {
                var isExisted = false
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac){
                        if(localBrainObject.favoriteGroups == null){
                            localBrainObject.favoriteGroups = RealmList(favoriteGroupAddress)
                        }else{
                            if(!localBrainObject.favoriteGroups.contains(favoriteGroupAddress)){
                                localBrainObject.favoriteGroups.add(favoriteGroupAddress)
                            }
                        }
                        isExisted = true
                        break
                    }
                }
                if(!isExisted){
                    val localBrainObject = LocalBrainObject(mac)
                    localBrainObject.favoriteGroups = RealmList(favoriteGroupAddress)
                    localDataObject.listBrainInfo!!.add(localBrainObject)
                }

            }

            realm.insertOrUpdate(localDataObject)
            realm.commitTransaction()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Follows the same steps as removeFavoriteFixture, but on favoriteGroups. It writes only when
     * the current device's entry holds the address.
     */
    @SuppressLint("CheckResult")
    fun removeFavoriteGroup(favoriteGroupAddress: Int) {
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        val realm = Realm.getDefaultInstance()
        try {
            val localDataObject = getLocalData(userId)
            if (localDataObject?.listBrainInfo != null) {
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac &&
                        localBrainObject.favoriteGroups != null &&
                        localBrainObject.favoriteGroups.contains(favoriteGroupAddress)
                    ){
                        if (!realm.isInTransaction) {
                            realm.beginTransaction()
                        }
                        localBrainObject.favoriteGroups.remove(favoriteGroupAddress)
                        realm.commitTransaction()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Follows the same steps as saveFavoriteFixture, but on favoriteAutos, with the same duplicate
     * check and the same three cases.
     */
    @SuppressLint("CheckResult")
    fun saveFavoriteAuto(favoriteAutoAddress: Int) {
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        val realm = Realm.getDefaultInstance()
        try {
            var localDataObject: LocalDataObject? = getLocalData(userId)
            if (localDataObject == null) {
                localDataObject = LocalDataObject(userId)
            }

            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }

            if (localDataObject.listBrainInfo == null) {
                val localBrainObject = LocalBrainObject(mac)
                val favoriteAutos = RealmList<Int>(favoriteAutoAddress)
                localBrainObject.favoriteAutos = favoriteAutos
                localDataObject.listBrainInfo = RealmList(localBrainObject)
            } else {
                var isExisted = false
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac){
                        if(localBrainObject.favoriteAutos == null){
                            localBrainObject.favoriteAutos = RealmList(favoriteAutoAddress)
                        }else{
                            if(!localBrainObject.favoriteAutos.contains(favoriteAutoAddress)){
                                localBrainObject.favoriteAutos.add(favoriteAutoAddress)
                            }
                        }
                        isExisted = true
                        break
                    }
                }
                if(!isExisted){
                    val localBrainObject = LocalBrainObject(mac)
                    localBrainObject.favoriteAutos = RealmList(favoriteAutoAddress)
                    localDataObject.listBrainInfo!!.add(localBrainObject)
                }

            }

            realm.insertOrUpdate(localDataObject)
            realm.commitTransaction()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Follows the same steps as removeFavoriteFixture, but on favoriteAutos. It writes only when
     * the address is present.
     */
    @SuppressLint("CheckResult")
    fun removeFavoriteAuto(favoriteAutoAddress: Int) {
        val userId = WacUserManager.getInstance().userId
        val mac =  BrainManager.getDeviceObject()?.staMac
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        val realm = Realm.getDefaultInstance()
        try {
            val localDataObject = getLocalData(userId)
            if (localDataObject?.listBrainInfo != null) {
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac &&
                        localBrainObject.favoriteAutos != null &&
                        localBrainObject.favoriteAutos.contains(favoriteAutoAddress)
                    ){
                        if (!realm.isInTransaction) {
                            realm.beginTransaction()
                        }
                        localBrainObject.favoriteAutos.remove(favoriteAutoAddress)
                        realm.commitTransaction()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    /**
     * Takes the MAC as an argument rather than reading the current device. It unlinks that MAC's
     * whole entry from the user's list, which drops all its fixture, group and auto favorites
     * together.
     */
    fun deleteBrain(mac: String?) {
        val userId = WacUserManager.getInstance().userId
        if(userId.isNullOrEmpty() || mac.isNullOrEmpty()){
            return
        }
        val realm = Realm.getDefaultInstance()
        try {
            val localDataObject = getLocalData(userId)
            if (localDataObject?.listBrainInfo != null) {
                for(localBrainObject in localDataObject.listBrainInfo!!){
                    if(localBrainObject.staMac == mac){
                        if (!realm.isInTransaction) {
                            realm.beginTransaction()
                        }
                        // Removing while iterating is followed at once by break, so the loop never
                        // advances over the changed list.
                        localDataObject.listBrainInfo!!.remove(localBrainObject)
                        realm.commitTransaction()
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }



    /**
     * Records the selected device for the current user and creates the record if needed. Only a
     * null userId skips the write. The instance is closed either way.
     */
    fun saveCurrentMac(mac: String) {
        val realm = Realm.getDefaultInstance()

        val userId = WacUserManager.getInstance().userId
        if (userId != null) {
            // The realm opened above keeps the object returned here valid, and it also receives
            // the transaction.
            var localDataObject: LocalDataObject? = getLocalData(userId)

            if (localDataObject == null) {
                localDataObject = LocalDataObject(WacUserManager.getInstance().userId)
            }
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            localDataObject.currentMac = mac
            realm.copyToRealmOrUpdate(localDataObject)
            realm.commitTransaction()
        }
        if (!realm.isClosed) {
            realm.close()
        }
    }

    /**
     * Returns an empty string when there is no record for the user or currentMac is null, so
     * callers test for empty rather than null.
     */
    fun readCurrentMac(): String {
        var mac = ""
        val realm = Realm.getDefaultInstance()
        val localDataObject =  realm
            .where(LocalDataObject::class.java)
            .equalTo("userId", WacUserManager.getInstance().userId)
            .findFirst()
        if (localDataObject != null) {
            mac = localDataObject.currentMac ?: ""
        }
        realm.close()
        return mac
    }

    /**
     * Clears the MAC by setting an empty string, which readCurrentMac treats the same as never
     * set. The transaction is committed even when no record exists.
     */
    fun removeCurrentMac() {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        val localDataObject = realm.where(LocalDataObject::class.java)
            .equalTo("userId", WacUserManager.getInstance().userId)
            .findFirst()
        if (localDataObject != null) {
            localDataObject.currentMac = ""
        }
        realm.commitTransaction()
        if (!realm.isClosed) {
            realm.close()
        }
    }


    /**
     * Deletes the user's whole record, including its timestamp, current MAC and its link to the
     * brain list. When no record exists, an empty transaction is committed.
     */
    fun deleteAccountLocalData(userId: String) {
        val realm = Realm.getDefaultInstance()
        val localData = realm.where(LocalDataObject::class.java).equalTo("userId", userId).findFirst()
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        localData?.deleteFromRealm()
        realm.commitTransaction()

        if (!realm.isClosed) {
            realm.close()
        }
    }


}
