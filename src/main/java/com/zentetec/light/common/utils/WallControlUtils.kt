/*
 * Stores wall-control button settings in the default Realm and reads them back. Both save methods
 * open their own Realm instance, write WallControlButtons rows keyed by a "<mac>_<index>" string,
 * print and swallow any exception, and close the instance in finally. The lookup builds the same
 * key for its "mac_index" query, so a button saved for mac M and index 3 as "M_3" is found again
 * by getWallButtonObject(M, 3).
 */
package com.zentetec.light.common.utils

import com.zentetec.light.common.data.bean.WallReadResponse
import com.zentetec.light.common.realmObject.invisiLED.WallControlButtons
import io.realm.Realm

object WallControlUtils {
    /**
     * automatic button
     */
    const val BT_TYPE_AUTO = 1
    /**
     * Dimming up button
     */
    const val BT_TYPE_DIMMING_UP = 2
    /**
     * Dimming down button
     */
    const val BT_TYPE_DIMMING_DOWN = 3

    const val BT_INDEX_1 = 1
    const val BT_INDEX_2 = 2
    const val BT_INDEX_3 = 3
    const val BT_INDEX_4 = 4
    const val BT_INDEX_5 = 5
    const val BT_INDEX_6 = 6
    const val BT_INDEX_7 = 7


    /**
     * save configuration parameters for buttons
     * @param cpuMac wall control mac address.
     * @param buttonIndex button index.
     * @param autoAddr auto button address
     */
    fun saveConfigBt(cpuMac:String,buttonIndex:Int,autoAddr:Int){
        val realm = Realm.getDefaultInstance()
        try{
            // A transaction is begun only when none is already open on this instance; the commit
            // below runs in either case.
            if(!realm.isInTransaction){
                realm.beginTransaction()
            }
            // The button is always stored with the auto type and autoAddr as its value, and
            // copyToRealmOrUpdate overwrites any row that has the same key.
            val button=WallControlButtons(
                "${cpuMac}_${buttonIndex}",
                buttonIndex,
                BT_TYPE_AUTO,
                autoAddr,
                cpuMac
            )
            realm.copyToRealmOrUpdate(button)
            realm.commitTransaction()
        }catch(e:Exception){
            e.printStackTrace()
        }finally {
            if(!realm.isClosed)realm.close()

        }
    }
    /**
     * //使用单个Realm实例
     * @param cpuMac wall control mac address.
     * @param wallReadResponse wall control read api response.
     */
    fun saveReadWallButtons(cpuMac:String,wallReadResponse:WallReadResponse){
        val realm = Realm.getDefaultInstance()
        try{
            //使用单个Realm实例
            wallReadResponse.buttons?.let { responseBtList->
                if(responseBtList.isNotEmpty()){
                    responseBtList.forEach{
                        // Each button gets its own begin and commit pair, so rows written before
                        // an exception stay committed.
                        if(!realm.isInTransaction){
                            realm.beginTransaction()
                        }
                        var macAddress=cpuMac
                        // When the response carries a station MAC that differs from cpuMac, that
                        // MAC is used for both the key and the stored mac. For example, cpuMac A
                        // with staMac B stores index 2 as "B_2".
                        if(wallReadResponse.staMac!=null && cpuMac!=wallReadResponse.staMac){
                            macAddress=wallReadResponse.staMac!!
                        }
                        val button=WallControlButtons(
                            "${macAddress}_${it.index}",
                            it.index,
                            it.type,
                            it.value,
                            macAddress
                        )
                        realm.copyToRealmOrUpdate(button)
                        realm.commitTransaction()
                    }
                }
            }
        }catch(e:Exception){
            e.printStackTrace()
        }finally {
            if(!realm.isClosed)realm.close()

        }
    }

    /**
     * get realm button
     * @param cpuMac wall control mac address.
     * @param btIndex button index.
     */
    fun getWallButtonObject(cpuMac:String,btIndex:Int): WallControlButtons?{
        // Uses the same "<mac>_<index>" format as the save methods and returns the first matching
        // row, or null when no row has that key.
        return Realm.getDefaultInstance().where(WallControlButtons::class.java).equalTo("mac_index",String.format("%s_%d",cpuMac,btIndex)).findFirst()
    }

}
