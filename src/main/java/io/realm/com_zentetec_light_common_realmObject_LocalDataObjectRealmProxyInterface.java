/*
 * Declares Realm's paired accessors for a record with String userId and currentMac, a linked list
 * of LocalBrainObject entries and a timeStamp.
 */
package io.realm;

import com.zentetec.light.common.realmObject.LocalBrainObject;

public interface com_zentetec_light_common_realmObject_LocalDataObjectRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public RealmList<LocalBrainObject> realmGet$listBrainInfo();
    public void realmSet$listBrainInfo(RealmList<LocalBrainObject> value);
    /**
     * timeStamp is a boxed Long, so its type admits null, unlike ScheduleObject's primitive long.
     */
    public Long realmGet$timeStamp();
    public void realmSet$timeStamp(Long value);
    public String realmGet$currentMac();
    public void realmSet$currentMac(String value);
}
