/*
 * Holds one group of a location as a Realm record. It carries a name, display and device type
 * strings, a favorite flag, a background name, and two string lists referring to fixtures and
 * brains. Plain accessors read and write each field with no checks.
 */
package com.zentetec.light.common.realmObject.invisiLED;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A group of a location kept in the cloud (spanning its brains), keyed by "<locationId>_<addr>".
 * listFixtures names its fixtures as "<cpuMac>_<addr>", listCpuMacs the brains they are on.
 */
public class LocalGroupObject extends RealmObject {
    /**
     * The caller composes the key; it is not checked against locationId and addr.
     */
    @PrimaryKey
    private String location_addr;
    private String locationId;
    private int addr;
    private String name;
    private String displayType;
    /**
     * Fixtures are referenced only by string, so a removed fixture keeps its entry here until the
     * list is rewritten.
     */
    private RealmList<String> listFixtures;
    private boolean isFavorite;
    private String bgName;
    private String deviceType;
    private RealmList<String> listCpuMacs;

    /**
     * Realm needs this public no-argument constructor to build instances when it reads records.
     */
    public LocalGroupObject() {
    }

    /**
     * The lists are stored by reference, so on this unmanaged object later edits to the caller's
     * lists show here. Nothing checks that listCpuMacs covers the brains named in listFixtures.
     */
    public LocalGroupObject(String location_addr, String locationId, int addr, String name, String displayType, RealmList<String> listFixtures, boolean isFavorite, String bgName, String deviceType, RealmList<String> listCpuMacs) {
        this.location_addr = location_addr;
        this.locationId = locationId;
        this.addr = addr;
        this.name = name;
        this.displayType = displayType;
        this.listFixtures = listFixtures;
        this.isFavorite = isFavorite;
        this.bgName = bgName;
        this.deviceType = deviceType;
        this.listCpuMacs = listCpuMacs;
    }

    public String getLocation_addr() {
        return location_addr;
    }

    public void setLocation_addr(String location_addr) {
        this.location_addr = location_addr;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public RealmList<String> getListFixtures() {
        return listFixtures;
    }

    public void setListFixtures(RealmList<String> listFixtures) {
        this.listFixtures = listFixtures;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public RealmList<String> getListCpuMacs() {
        return listCpuMacs;
    }

    public void setListCpuMacs(RealmList<String> listCpuMacs) {
        this.listCpuMacs = listCpuMacs;
    }
}
