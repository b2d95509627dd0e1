/*
 * Keeps per-account local data in the default Realm: which account was used last, the current MAC,
 * and each account's favourite fixtures, groups and autos, filed under LocalBrainObject entries
 * keyed by staMac. Every favourite method reads the account from WacUserManager and staMac from
 * BrainManager.deviceObject, and returns without writing when either is null or empty. Write
 * methods open their own default Realm and then fetch the account record through getLocalData.
 * Because that Realm is already open, getLocalData closes its own instance and the record stays
 * usable in the caller's transaction. The method closes its Realm at the end.
 */
package com.zentetec.lightcn.common.utils

import com.zentetec.lightcn.common.CustomTypes
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.realmObject.LocalBrainObject
import com.zentetec.lightcn.common.realmObject.LocalDataObject
import io.realm.Realm
import io.realm.RealmList

object LocalDataDbUtils {

    /**
     * Reads through the caller's Realm and never opens or closes one, so the caller owns that
     * instance and its thread. type 0, 1 and 2 check favoriteFixtures, favoriteGroups and
     * favoriteAutos; any other value gives false.
     */
    fun isFavorite(realm:Realm, @CustomTypes.AddressType type:Int , address:Int):Boolean{
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        var result = false
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return result

        val localData = realm.where(LocalDataObject::class.java).equalTo("userId", userId).findFirst()?:return result
        // 如果当前账户没有任何布莱恩数据则直接返回
        val localBrains =localData.listBrainInfo
        if (localBrains .isNullOrEmpty()) return result

        // The loop does not stop at the first match, so when two entries share staMac the later
        // one decides. For entries [B:{5}, B:{}] and address 5, the result is false.
        localBrains .forEach {
            // 如果当前布莱恩存在则根据类型判断是否存在对应的数据类型
            if (it .staMac == staMac){
                result = when(type){
                    0 -> it .favoriteFixtures.contains(address)
                    1 -> it .favoriteGroups.contains(address)
                    2 -> it .favoriteAutos.contains(address)
                    else -> false
                }
            }
        }

        return result
    }
    // 获取本地相关数据，如收藏数据，
    fun getLocalData(userId:String):LocalDataObject?{
        // Returns null when the account has no record. Each write method below opens its own
        // instance before calling this, so the count is at least 2 there and this instance is
        // closed.
        val realm = Realm.getDefaultInstance()
        val localData = realm.where(LocalDataObject::class.java).equalTo("userId", userId).findFirst()
        // An instance the caller already holds on this thread keeps the result valid.
        if (Realm.getLocalInstanceCount(realm.configuration) > 1) realm.close()
        return localData
    }
    // 获取上一次接入的账号（按时间戳排序后的最后一条）
    fun getPreviousUserId():String?{
        val realm = Realm.getDefaultInstance()
        // Sorting is ascending by timeStamp, so the newest record is last. For timestamps 100, 300
        // and 200, the record with 300 is returned.
        val localDataList = realm.where(LocalDataObject::class.java).findAll().sort("timeStamp")
        localDataList .forEach {
            LogUtil.d("userid=${it .userId},timeStamp =${it.timeStamp}")
        }
        // An empty table gives null rather than an index error.
        val previousLocalData = if (localDataList .size  >= 1) localDataList.get(localDataList .size -1 ) else null
        // userId is read before close because managed objects cannot be read once their Realm is
        // closed.
        val previousUserId = previousLocalData?.userId
        if (!realm.isClosed) realm.close()
        return previousUserId
    }
    // 设置用户名id,并更新该账号的时间戳
    fun setUserId(userId:String){
        // Calling this refreshes the account's timeStamp, which makes it the result of
        // getPreviousUserId.
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) realm.beginTransaction()
        // An existing record comes back managed and is changed in place inside the transaction. A
        // missing one is created unmanaged and only written by copyToRealmOrUpdate.
        val localData = realm.where(LocalDataObject::class.java).equalTo("userId", userId).findFirst()?: LocalDataObject(userId)
        localData.timeStamp = System.currentTimeMillis()
        LogUtil.d("setUserId userid=${localData.userId},timeStamp =${localData.timeStamp}")
        realm.copyToRealmOrUpdate(localData)
        realm.commitTransaction()
        if (!realm.isClosed) realm.close()
    }
    // 保存收藏的Fixture
    /**
     * 当前账户和当前布莱恩staMac为空时不保存。
     * 分两种情况，如果本地没有相关数据则直接添加，否则添加该数据在对应的遍历中.
     */
    fun saveFavoriteFixture(address:Int) {
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm: Realm = Realm.getDefaultInstance()
        try {
            // localData is either managed, so the transaction below must be open before it is
            // changed, or a new unmanaged object written by insertOrUpdate.
            val localData = getLocalData(userId)?: LocalDataObject(userId)
            // 如果当前线程未初始化开启事务
            if (!realm.isInTransaction) realm .beginTransaction()
            // 情况1 当前账户没有任何布莱恩
            if (localData .listBrainInfo == null){
                val localBrain = LocalBrainObject(staMac)
                localBrain .favoriteFixtures = RealmList(address)
                localData .listBrainInfo = RealmList(localBrain)
            }
            // 情况2 当前账户有布莱恩但是没有当前布莱恩数据
            else {
                var isUpdate = false
                // isUpdate lets only the first entry with this staMac be changed. Duplicate
                // addresses are skipped, so saving 3 twice leaves [3], not [3, 3].
                localData .listBrainInfo.forEach {
                    // 只处理第一个匹配的布莱恩
                    if (!isUpdate && it .staMac == staMac){
                        // 情况3 当前布莱恩有相关数据但是不存在收藏项
                        if (it .favoriteFixtures == null){
                            it .favoriteFixtures = RealmList(address)
                        }
                        // 情况4 当前布莱恩有相关数据，也存在收藏项，但是该数据是否存在，如果不存在则更新
                        else if (!it .favoriteFixtures .contains(address)) it .favoriteFixtures.add(address)
                        // 设置该数据存在无需添加
                        isUpdate = true
                    }
                }
                // No entry had this staMac. A new entry holding just this address is appended, and
                // existing entries are left alone.
                if (!isUpdate) {
                    val localBrain = LocalBrainObject(staMac)
                    localBrain .favoriteFixtures = RealmList(address)
                    localData .listBrainInfo .add(localBrain)
                }
            }
            // Writes a newly built record or list. For an already managed record the changes above
            // have already been made in the open transaction.
            realm.insertOrUpdate(localData)
            realm.commitTransaction()
        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }

    /**
     * Removes an address from the current staMac's favourite fixtures. It returns quietly when
     * there is no account, no record, no entries or no matching entry.
     */
    fun removeFavoriteFixture(address:Int) {
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm:Realm = Realm.getDefaultInstance()
        try {
            // 获取当前收藏数据
            val localData = getLocalData(userId)?:return
            // 如果当前账户未收藏任何数据
            if (localData .listBrainInfo == null) return
            // 获取当前账户的收藏数据
            localData .listBrainInfo .firstOrNull {
                // Picks the first entry for this staMac whose list holds the address. A later
                // duplicate entry for the same staMac is not searched.
                it .staMac == staMac && it .favoriteFixtures != null && it .favoriteFixtures .contains(address)
            }?.let {
                // The transaction is opened only when a match exists, so a no-op call writes
                // nothing.
                if (!realm.isInTransaction) realm .beginTransaction()
                // This removes the element with this value, not the item at that index. It removes
                // just its first occurrence.
                it .favoriteFixtures .remove(address)
                realm.commitTransaction()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }
    // 保存收藏的Group
    fun saveFavoriteGroup(address:Int) {
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm: Realm = Realm.getDefaultInstance()
        try {
            // The record comes from getLocalData, which closes its own instance because this
            // method's Realm is already open, so the record stays valid here.
            val localData = getLocalData(userId)?: LocalDataObject(userId)
            // 如果当前线程未初始化开启事务
            if (!realm.isInTransaction) realm .beginTransaction()
            // 情况1 当前账户没有任何布莱恩
            if (localData .listBrainInfo == null){
                val localBrain = LocalBrainObject(staMac)
                localBrain .favoriteGroups = RealmList(address)
                localData .listBrainInfo = RealmList(localBrain)
            }
            // 情况2 当前账户有布莱恩但是没有当前布莱恩数据
            else {
                var isUpdate = false
                localData .listBrainInfo.forEach {
                    // 只处理第一个匹配的布莱恩
                    if (!isUpdate && it .staMac == staMac){
                        // 情况3 当前布莱恩有相关数据但是不存在收藏项
                        if (it .favoriteGroups == null) it .favoriteGroups = RealmList(address)

                        // 情况4 当前布莱恩有相关数据，也存在收藏项，但是该数据是否存在，如果不存在则更新
                        else if (!it .favoriteGroups .contains(address)) it .favoriteGroups.add(address)
                        // 设置该数据存在无需添加
                        isUpdate = true
                    }
                }
                if (!isUpdate) {
                    val localBrain = LocalBrainObject(staMac)
                    localBrain .favoriteGroups = RealmList(address)
                    localData .listBrainInfo .add(localBrain)
                }
            }
            // Same write step as in saveFavoriteFixture: a new record is inserted, and a managed
            // one has already been changed in the transaction.
            realm.insertOrUpdate(localData)
            realm.commitTransaction()
        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }

    /**
     * Mirrors removeFavoriteFixture for favoriteGroups: the first entry for this staMac that holds
     * the address loses that value.
     */
    fun removeFavoriteGroup(address:Int) {
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm:Realm = Realm.getDefaultInstance()
        try {
            val localData = getLocalData(userId)?:return
            if (localData .listBrainInfo == null) return
            // 获取当前账户的收藏数据
            localData .listBrainInfo .firstOrNull {
                it .staMac == staMac && it.favoriteGroups != null && it.favoriteGroups .contains(address)
            }?.let {
                if (!realm.isInTransaction) realm .beginTransaction()
                it .favoriteGroups .remove(address)
                realm.commitTransaction()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }
    // 保存收藏的Auto
    fun saveFavoriteAuto(address:Int) {
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm: Realm = Realm.getDefaultInstance()
        try {
            val localData = getLocalData(userId)?: LocalDataObject(userId)
            // 如果当前线程未初始化开启事务
            if (!realm.isInTransaction) realm .beginTransaction()
            // 情况1 当前账户没有任何布莱恩
            if (localData .listBrainInfo == null){
                val localBrain = LocalBrainObject(staMac)
                localBrain .favoriteAutos = RealmList(address)
                localData .listBrainInfo = RealmList(localBrain)
            }
            // 情况2 当前账户有布莱恩但是没有当前布莱恩数据
            else {
                var isUpdate = false
                localData .listBrainInfo.forEach {
                    // 只处理第一个匹配的布莱恩
                    if (!isUpdate && it .staMac == staMac){
                        // 情况3 当前布莱恩有相关数据但是不存在收藏项
                        if (it .favoriteAutos == null) it .favoriteAutos = RealmList(address)

                        // 情况4 当前布莱恩有相关数据，也存在收藏项，但是该数据是否存在，如果不存在则更新
                        else if (!it .favoriteAutos .contains(address)) it .favoriteAutos.add(address)
                        // 设置该数据存在无需添加
                        isUpdate = true
                    }
                }
                if (!isUpdate) {
                    val localBrain = LocalBrainObject(staMac)
                    localBrain .favoriteAutos = RealmList(address)
                    localData .listBrainInfo .add(localBrain)
                }
            }
            // Same write step as in saveFavoriteFixture: a new record is inserted, and a managed
            // one has already been changed in the transaction.
            realm.insertOrUpdate(localData)
            realm.commitTransaction()
        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }

    /**
     * Mirrors removeFavoriteFixture for favoriteAutos, and only opens a transaction when a match
     * exists.
     */
    fun removeFavoriteAuto(address:Int) {
        val userId = WacUserManager.getInstance().userId
        val staMac = BrainManager.deviceObject?.staMac
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm:Realm = Realm.getDefaultInstance()
        try {
            val localData = getLocalData(userId)?:return
            if (localData .listBrainInfo == null) return
            // 获取当前账户的收藏数据
            localData .listBrainInfo .firstOrNull {
                it .staMac == staMac && it.favoriteAutos != null && it.favoriteAutos .contains(address)
            }?.let {
                if (!realm.isInTransaction) realm .beginTransaction()
                it .favoriteAutos .remove(address)
                realm.commitTransaction()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }

    /**
     * Takes staMac as a parameter instead of reading BrainManager, so any entry of the current
     * account can be removed.
     */
    fun deleteBrain(staMac: String?) {
        val userId = WacUserManager.getInstance().userId
        // 如果当前账户或布莱恩未设置则直接返回
        if (userId.isNullOrEmpty() || staMac.isNullOrEmpty()) return
        var realm:Realm = Realm.getDefaultInstance()
        try {
            val localData = getLocalData(userId)?:return
            if (localData .listBrainInfo == null) return
            // 获取当前布莱恩的相关数据
            localData .listBrainInfo .firstOrNull { it .staMac == staMac }?.let {
                if (!realm.isInTransaction) realm .beginTransaction()
                // Removing from the RealmList only unlinks the entry from this account. Later
                // calls of isFavorite and the save methods no longer see it, and saving again
                // creates a fresh entry.
                localData  .listBrainInfo .remove(it)
                realm.commitTransaction()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        finally {
            if (!realm.isClosed) realm.close()
        }
    }

    fun saveCurrentMac(mac: String) {
        val realm = Realm.getDefaultInstance()
        // When there is no account nothing is written, but the Realm is still closed below.
        WacUserManager.getInstance().userId?.let {
            // A missing record is created unmanaged with only userId and currentMac set, and
            // copyToRealmOrUpdate then stores it.
            val localData = getLocalData(it)?: LocalDataObject(WacUserManager.getInstance().userId)
            if (!realm.isInTransaction)realm.beginTransaction()
            localData .currentMac = mac
            realm.copyToRealmOrUpdate(localData)
            realm.commitTransaction()
        }

        if (!realm.isClosed) realm.close()
    }

    fun readCurrentMac(): String {
        // use closes the Realm on every path, including the early return. The String is read from
        // the managed object before that close.
        Realm.getDefaultInstance().use { realm -> realm.where(LocalDataObject::class.java).equalTo("userId", WacUserManager.getInstance().userId).findFirst()?.let {
            it .currentMac?.let {
                return it
            }
        } }
        // The same empty string comes back for a missing record, a null currentMac, and a MAC
        // cleared by removeCurrentMac.
        return ""
    }

    fun removeCurrentMac(){
        val realm = Realm.getDefaultInstance()
        // The transaction opens before the lookup because the found record is changed in place.
        // When no record exists, the commit still runs with no changes.
        if (!realm.isInTransaction)realm.beginTransaction()
        realm.where(LocalDataObject::class.java).equalTo("userId", WacUserManager.getInstance().userId).findFirst()?.let {
            // Sets the MAC to an empty string instead of null, so readCurrentMac returns "" for
            // it.
            it.currentMac = ""
        }
        realm.commitTransaction()
        if (!realm.isClosed) realm.close()
    }

    fun deleteAccountLocalData(userId: String) {
        val realm = Realm.getDefaultInstance()
        // The lookup runs outside the transaction, but deleteFromRealm needs one, so the
        // transaction opens before the delete.
        val localData = realm.where(LocalDataObject::class.java).equalTo("userId", userId).findFirst()
        if (!realm.isInTransaction)realm.beginTransaction()
        // A missing record makes this a no-op, and the commit below still runs.
        localData?.deleteFromRealm()
        realm.commitTransaction()
        if (!realm.isClosed) realm.close()
    }
}
