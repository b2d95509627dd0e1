/*
 * Stores one location as a Realm row keyed by its id. The seven-argument constructor fills the id,
 * name, type, MAC list, coordinates and time zone. The address and both presets stay null until
 * their setters are called. Coordinates and time zone are kept as unparsed strings.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A location (site) of the user, keyed by its id, with the MACs of its devices and the location's
 * RGB and CCT presets as JSON.
 */
public class LocationObject extends RealmObject {
    @PrimaryKey
    private String locationId;
    private String name;
    private String address;
    /**
     * Latitude and longitude are strings, so any numeric use must parse them first.
     */
    private String latitude;
    private String longitude;
    private String timeZone;
    private String type;
    /**
     * A Realm list of plain strings; the constructor stores the list it is given as is.
     */
    private RealmList<String> macList;
    /**
     * Realm names each column after its field as written, so queries must spell these "RGBPreset"
     * and "CCTPreset".
     */
    private String RGBPreset;
    private String CCTPreset;

    public LocationObject() {
    }

    /**
     * Longitude comes before latitude in the parameters, the opposite of the field order. Swapped
     * arguments put each coordinate in the other field without any error.
     */
    public LocationObject(String locationId, String name, String type, RealmList<String> macList, String longitude, String latitude, String timeZone) {
        this.locationId = locationId;
        this.name = name;
        this.type = type;
        this.macList = macList;
        this.longitude = longitude;
        this.latitude = latitude;
        this.timeZone = timeZone;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RealmList<String> getMacList() {
        return macList;
    }

    public void setMacList(RealmList<String> macList) {
        this.macList = macList;
    }

    public String getRGBPreset() {
        return RGBPreset;
    }

    public void setRGBPreset(String RGBPreset) {
        this.RGBPreset = RGBPreset;
    }

    public String getCCTPreset() {
        return CCTPreset;
    }

    public void setCCTPreset(String CCTPreset) {
        this.CCTPreset = CCTPreset;
    }
}
