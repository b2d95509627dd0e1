/*
 * Stores one favorite of a location in Realm: its id, type, name and member strings, under a key
 * that combines location and favorite id.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A cloud favorite of a location, keyed by "<locationId>_<favId>".
 */
public class FavoriteObject extends RealmObject {
    /**
     * Because locationId is part of the key, the same favId can exist in two locations; for
     * example, locationId "L1" and favId "7" give "L1_7". The class never builds this key, so the
     * caller must keep it consistent with locationId and favId.
     */
    @PrimaryKey
    private String location_favId;
    private String favId;
    private String locationId;
    private String favType;
    private String favName;
    /**
     * favMember and favSubMember are stored as plain strings; neither is parsed here.
     */
    private String favMember;
    private String favSubMember;

    public FavoriteObject() {
    }

    /**
     * Sets every field except favSubMember, which stays null until setFavSubMember is called.
     */
    public FavoriteObject(String location_favId, String favId, String locationId, String favType, String favName, String favMember) {
        this.location_favId = location_favId;
        this.favId = favId;
        this.locationId = locationId;
        this.favType = favType;
        this.favName = favName;
        this.favMember = favMember;
    }

    public String getLocation_favId() {
        return location_favId;
    }

    public void setLocation_favId(String location_favId) {
        this.location_favId = location_favId;
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getFavType() {
        return favType;
    }

    public void setFavType(String favType) {
        this.favType = favType;
    }

    public String getFavName() {
        return favName;
    }

    public void setFavName(String favName) {
        this.favName = favName;
    }

    public String getFavMember() {
        return favMember;
    }

    public void setFavMember(String favMember) {
        this.favMember = favMember;
    }

    public String getFavSubMember() {
        return favSubMember;
    }

    public void setFavSubMember(String favSubMember) {
        this.favSubMember = favSubMember;
    }
}
