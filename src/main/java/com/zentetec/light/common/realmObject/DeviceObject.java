/*
 * Stores one device record in Realm, one row per station MAC. Each row combines identity (MAC
 * addresses, name, product type), firmware version strings, location and time zone data, send and
 * receive counters, and the local and cloud control flags. Gson writes each JSON key straight into
 * the field of the same name, so the replies must use these exact field names, including their
 * capital letters. Renaming a field without a Gson name annotation stops that key from being read.
 * Realm stores every field, so each setter on a managed object must run inside a write
 * transaction.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A brain (controller) or fan the user has, keyed by its station MAC. It is filled from the brain's
 * device-info reply and from the cloud device lists (both read with Gson, so the field names are
 * the JSON keys); ip is where the app reaches the brain locally.
 */
public class DeviceObject extends RealmObject {
    /**
     * staMac is the primary key, so a record written as an update with the same MAC replaces this
     * row instead of adding a second one. The key cannot be changed once the object is managed.
     */
    @PrimaryKey
    private String staMac;
    private String address;
    private String bleMac;
    /**
     * These are two separate flags, and both default to false. Nothing here stops both from being
     * true or both from being false.
     */
    private boolean cloudControl;
    private boolean localControl;
    /**
     * ip is null until a reply sets it.
     */
    private String ip;
    private String restVer;
    private String iotmVer;
    private String builtFor;
    private String deviceName;
    private String imageName;
    private String apMac;
    private String scmVer;
    private String dateCode;
    private String systemType;
    /**
     * Coordinates default to 0.0 when the source gives none. Since 0.0 is a valid position, it
     * does not by itself show that a location is missing.
     */
    private double longitude;
    private double latitude;
    /**
     * These three counters keep the capitalised names of their JSON keys, and the getters and
     * setters follow the same spelling, for example getTotalSendTimesm.
     */
    private int TotalSendTimesm;
    private int TotalReceiveTimes;
    private int SendFailTimes;
    private String locationType;
    private int accessoryType;
    /**
     * time, timeZone and tzoffset are kept as the strings received; none of them is parsed or
     * checked here.
     */
    private String time;
    private String timeZone;
    private String tzoffset;
    private String locationName;
    private String owner;
    private String clientId;
    private String productType;
    private String locationId;
    /**
     * shared defaults to false; getShared and isShared return the same value.
     */
    private boolean shared;

    /**
     * Realm needs this public no-argument constructor to build its proxy objects, and Gson uses it
     * when it creates an object from JSON.
     */
    public DeviceObject() {
    }

    /**
     * Builds a minimal record with only the key, name and product type. Every other field keeps
     * its default, for example cloudControl false and ip null.
     */
    public DeviceObject(String staMac, String deviceName, String productType) {
        this.staMac = staMac;
        this.deviceName = deviceName;
        this.productType = productType;
    }

    public String getStaMac() {
        return staMac;
    }

    public void setStaMac(String staMac) {
        this.staMac = staMac;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public boolean getCloudControl() {
        return cloudControl;
    }

    public boolean isCloudControl() {
        return cloudControl;
    }

    public void setCloudControl(boolean cloudControl) {
        this.cloudControl = cloudControl;
    }

    public boolean getLocalControl() {
        return localControl;
    }

    public boolean isLocalControl() {
        return localControl;
    }

    public void setLocalControl(boolean localControl) {
        this.localControl = localControl;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getRestVer() {
        return restVer;
    }

    public void setRestVer(String restVer) {
        this.restVer = restVer;
    }

    public String getIotmVer() {
        return iotmVer;
    }

    public void setIotmVer(String iotmVer) {
        this.iotmVer = iotmVer;
    }

    public String getBuiltFor() {
        return builtFor;
    }

    public void setBuiltFor(String builtFor) {
        this.builtFor = builtFor;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public String getScmVer() {
        return scmVer;
    }

    public void setScmVer(String scmVer) {
        this.scmVer = scmVer;
    }

    public String getDateCode() {
        return dateCode;
    }

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getTotalSendTimesm() {
        return TotalSendTimesm;
    }

    public void setTotalSendTimesm(int TotalSendTimesm) {
        this.TotalSendTimesm = TotalSendTimesm;
    }

    public int getTotalReceiveTimes() {
        return TotalReceiveTimes;
    }

    public void setTotalReceiveTimes(int TotalReceiveTimes) {
        this.TotalReceiveTimes = TotalReceiveTimes;
    }

    public int getSendFailTimes() {
        return SendFailTimes;
    }

    public void setSendFailTimes(int SendFailTimes) {
        this.SendFailTimes = SendFailTimes;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public int getAccessoryType() {
        return accessoryType;
    }

    public void setAccessoryType(int accessoryType) {
        this.accessoryType = accessoryType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTzoffset() {
        return tzoffset;
    }

    public void setTzoffset(String tzoffset) {
        this.tzoffset = tzoffset;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public boolean getShared() {
        return shared;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
