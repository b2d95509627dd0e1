/*
 * Holds one fan group as a Realm record: plain fields for its name, background, location, favorite
 * flag and cloud keys, plus a RealmList linking the FanDeviceObject records it holds. Callers fill
 * it through the full constructor or the setters.
 */
package com.zentetec.light.common.realmObject.fan;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A cloud group of fans, keyed by its group id, linking the fans it holds.
 */
public class FanGroupObject extends RealmObject {
    /**
     * Realm keeps one record per key: copyToRealm throws on a repeated groupId, while
     * copyToRealmOrUpdate overwrites the stored group.
     */
    @PrimaryKey
    private String groupId;
    private String objectKey;
    private String email;
    private String bucketKey;
    private String bgName;
    private String groupName;
    private String locationId;
    private boolean isFavorite;
    private RealmList<FanDeviceObject> devices;

    /**
     * Realm needs this public no-argument constructor to build instances when it reads records.
     */
    public FanGroupObject() {
    }

    /**
     * Parameters come in a different order from the fields (locationId before groupId), so callers
     * must follow it; isFavorite stays false and devices null until set.
     */
    public FanGroupObject(String locationId, String groupId, String bgName, String groupName, String objectKey, String email, String bucketKey) {
        this.locationId = locationId;
        this.groupId = groupId;
        this.bgName = bgName;
        this.groupName = groupName;
        this.objectKey = objectKey;
        this.email = email;
        this.bucketKey = bucketKey;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Realm refuses a change to the primary key of a managed record, so set it only before the
     * object is stored.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBucketKey() {
        return bucketKey;
    }

    public void setBucketKey(String bucketKey) {
        this.bucketKey = bucketKey;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public RealmList<FanDeviceObject> getDevices() {
        return devices;
    }

    public void setDevices(RealmList<FanDeviceObject> devices) {
        this.devices = devices;
    }
}
