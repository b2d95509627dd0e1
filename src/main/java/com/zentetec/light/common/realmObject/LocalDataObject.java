package com.zentetec.light.common.realmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * What the app keeps for one signed-in user, keyed by user id: the favorites per brain, the time
 * of the last sign-in (the latest one is the previous user) and the brain last used.
 */
public class LocalDataObject extends RealmObject {
    @PrimaryKey
    private String userId;
    private RealmList<LocalBrainObject> listBrainInfo;
    private Long timeStamp;
    private String currentMac;

    public LocalDataObject() {
    }

    public LocalDataObject(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RealmList<LocalBrainObject> getListBrainInfo() {
        return listBrainInfo;
    }

    public void setListBrainInfo(RealmList<LocalBrainObject> listBrainInfo) {
        this.listBrainInfo = listBrainInfo;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCurrentMac() {
        return currentMac;
    }

    public void setCurrentMac(String currentMac) {
        this.currentMac = currentMac;
    }
}
