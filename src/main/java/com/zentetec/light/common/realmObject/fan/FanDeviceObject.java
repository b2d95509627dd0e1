/*
 * Stores everything the app holds about one fan as a single Realm row keyed by clientId. It mixes
 * account data (email, federated identity, owner, sharing, bucket and object keys), device
 * identity and firmware, and the live fan and light state. Every member is a plain accessor except
 * isG2, which reads firmwareUrl. Three fields (enabled, shared, isLocalOnly) are boxed Booleans
 * that can hold null; every other flag is a primitive that starts false.
 */
package com.zentetec.light.common.realmObject.fan;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A ceiling fan of the user, keyed by its IoT client id: the cloud device record (owner, sharing,
 * location, firmware) and the fan and light state of its shadow. The shadow's reported JSON is
 * written into it key by key, so the field names are the shadow's keys.
 */
public class FanDeviceObject extends RealmObject {
    /**
     * The eight-argument constructor sets this key; the no-argument one leaves it null.
     */
    @PrimaryKey
    private String clientId;
    private String objectKey;
    private String email;
    private String federatedIdentity;
    private String mac;
    private String deviceName;
    private String deviceType;
    private String brand;
    private String productionLotNumber;
    private String productSku;
    private String bucketKey;
    private String locationId;
    /**
     * A primitive, so a fan whose state was never written reads as not connected.
     */
    private boolean connected;
    private String privilege;
    private String bgName;
    /**
     * The field, and so the Realm column, is named "isFavorite". The accessors are isFavorite and
     * setFavorite.
     */
    private boolean isFavorite;
    private String scheduleVer;
    private String schedule;
    /**
     * A Boolean that holds whatever the constructor was passed, null included. Unboxing it into a
     * boolean throws NullPointerException when it is null.
     */
    private Boolean enabled;
    /**
     * Nullable like enabled, and set only by the constructor or setShared.
     */
    private Boolean shared;
    private String owner;
    private boolean factoryReset;
    private String firmwareVersion;
    private String mainMcuFirmwareVersion;
    private String firmwareUrl;
    /**
     * No constructor sets this, so it is null on every new object until setLocalOnly is called.
     */
    private Boolean isLocalOnly;
    private boolean decommission;
    private boolean awayModeEnabled;
    private boolean resetRfPairList;
    private boolean rfPairModeActive;
    /**
     * Capital F: the column is "FrCodes". Renaming it changes both the Realm column and which
     * shadow key fills it.
     */
    private String FrCodes;
    private String fanType;
    private String fanDirection;
    private String fanMotorType;
    /**
     * The column is "isUvcFan"; the accessors are isUvcFan and setUvcFan.
     */
    private boolean isUvcFan;
    private String lightType;
    private int fanSpeed;
    private int windSpeed;
    private boolean fanOn;
    private boolean lightOn;
    private boolean wind;
    /**
     * The only float field; the light levels and colour temperatures are ints.
     */
    private float lightBrightness;
    private int upLightLevel;
    private int downLightLevel;
    private int upLightColorTemp;
    private int downLightColorTemp;
    /**
     * The four timers are longs that start at 0; nothing here converts or checks them.
     */
    private long fanSleepTimer;
    private long fanTimer;
    private long lightSleepTimer;
    private long lightTimer;
    private boolean downLightStatus;
    private boolean upLightStatus;
    private boolean adaptiveLearning;
    private boolean uvcLampAtEol;
    private boolean uvcAutoOffEnabled;
    private int uvcAutoOffTimeInMins;
    private long uvcUsageInMins;
    private boolean localControl;
    // The fan's LAN address, as its shadow reports it under "localIP".
    private String localIP;

    public FanDeviceObject() {
    }

    /**
     * Only these eight fields are set. Every fan and light state field keeps its Java default
     * (false, 0 or null) until written. Several adjacent String parameters (deviceName, email,
     * then federatedIdentity, bucketKey, objectKey) are easy to pass in the wrong order without
     * any error.
     */
    public FanDeviceObject(String clientId, String deviceName, String email, Boolean enabled, String federatedIdentity, Boolean shared, String bucketKey, String objectKey) {
        this.clientId = clientId;
        this.deviceName = deviceName;
        this.email = email;
        this.enabled = enabled;
        this.federatedIdentity = federatedIdentity;
        this.shared = shared;
        this.bucketKey = bucketKey;
        this.objectKey = objectKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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

    public String getFederatedIdentity() {
        return federatedIdentity;
    }

    public void setFederatedIdentity(String federatedIdentity) {
        this.federatedIdentity = federatedIdentity;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProductionLotNumber() {
        return productionLotNumber;
    }

    public void setProductionLotNumber(String productionLotNumber) {
        this.productionLotNumber = productionLotNumber;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public String getBucketKey() {
        return bucketKey;
    }

    public void setBucketKey(String bucketKey) {
        this.bucketKey = bucketKey;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * getConnected and isConnected read the same field.
     */
    public boolean getConnected() {
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    /**
     * The getter keeps the field's own name, while the setter drops the "is".
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getScheduleVer() {
        return scheduleVer;
    }

    public void setScheduleVer(String scheduleVer) {
        this.scheduleVer = scheduleVer;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns the Boolean as stored, so it may be null, unlike the primitive flags.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * getFactoryReset and isFactoryReset read the same field.
     */
    public boolean getFactoryReset() {
        return factoryReset;
    }

    public boolean isFactoryReset() {
        return factoryReset;
    }

    public void setFactoryReset(boolean factoryReset) {
        this.factoryReset = factoryReset;
    }

    /**
     * This and mainMcuFirmwareVersion are separate strings; isG2 looks at neither.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getMainMcuFirmwareVersion() {
        return mainMcuFirmwareVersion;
    }

    public void setMainMcuFirmwareVersion(String mainMcuFirmwareVersion) {
        this.mainMcuFirmwareVersion = mainMcuFirmwareVersion;
    }

    /**
     * isG2 tests this value, so setting a new URL can flip isG2.
     */
    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public void setFirmwareUrl(String firmwareUrl) {
        this.firmwareUrl = firmwareUrl;
    }

    /**
     * getDecommission and isDecommission read the same field.
     */
    public boolean getDecommission() {
        return decommission;
    }

    public boolean isDecommission() {
        return decommission;
    }

    public void setDecommission(boolean decommission) {
        this.decommission = decommission;
    }

    public boolean getAwayModeEnabled() {
        return awayModeEnabled;
    }

    public boolean isAwayModeEnabled() {
        return awayModeEnabled;
    }

    public void setAwayModeEnabled(boolean awayModeEnabled) {
        this.awayModeEnabled = awayModeEnabled;
    }

    public boolean getResetRfPairList() {
        return resetRfPairList;
    }

    public boolean isResetRfPairList() {
        return resetRfPairList;
    }

    public void setResetRfPairList(boolean resetRfPairList) {
        this.resetRfPairList = resetRfPairList;
    }

    /**
     * Like the other flags with both a get and an is form, these two getters return one field.
     */
    public boolean getRfPairModeActive() {
        return rfPairModeActive;
    }

    public boolean isRfPairModeActive() {
        return rfPairModeActive;
    }

    public void setRfPairModeActive(boolean rfPairModeActive) {
        this.rfPairModeActive = rfPairModeActive;
    }

    public String getFrCodes() {
        return FrCodes;
    }

    public void setFrCodes(String FrCodes) {
        this.FrCodes = FrCodes;
    }

    public String getFanType() {
        return fanType;
    }

    public void setFanType(String fanType) {
        this.fanType = fanType;
    }

    public String getFanDirection() {
        return fanDirection;
    }

    public void setFanDirection(String fanDirection) {
        this.fanDirection = fanDirection;
    }

    public String getFanMotorType() {
        return fanMotorType;
    }

    public void setFanMotorType(String fanMotorType) {
        this.fanMotorType = fanMotorType;
    }

    public boolean isUvcFan() {
        return isUvcFan;
    }

    public void setUvcFan(boolean isUvcFan) {
        this.isUvcFan = isUvcFan;
    }

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    /**
     * fanSpeed and windSpeed are stored as given; no setter here clamps or checks their range.
     */
    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public boolean getFanOn() {
        return fanOn;
    }

    public boolean isFanOn() {
        return fanOn;
    }

    public void setFanOn(boolean fanOn) {
        this.fanOn = fanOn;
    }

    public boolean getLightOn() {
        return lightOn;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void setLightOn(boolean lightOn) {
        this.lightOn = lightOn;
    }

    public boolean getWind() {
        return wind;
    }

    public boolean isWind() {
        return wind;
    }

    public void setWind(boolean wind) {
        this.wind = wind;
    }

    /**
     * The float value is stored and returned unchanged, with no rounding.
     */
    public float getLightBrightness() {
        return lightBrightness;
    }

    public void setLightBrightness(float lightBrightness) {
        this.lightBrightness = lightBrightness;
    }

    /**
     * The level and colour-temperature setters accept any int unchanged.
     */
    public int getUpLightLevel() {
        return upLightLevel;
    }

    public void setUpLightLevel(int upLightLevel) {
        this.upLightLevel = upLightLevel;
    }

    public int getDownLightLevel() {
        return downLightLevel;
    }

    public void setDownLightLevel(int downLightLevel) {
        this.downLightLevel = downLightLevel;
    }

    public int getUpLightColorTemp() {
        return upLightColorTemp;
    }

    public void setUpLightColorTemp(int upLightColorTemp) {
        this.upLightColorTemp = upLightColorTemp;
    }

    public int getDownLightColorTemp() {
        return downLightColorTemp;
    }

    public void setDownLightColorTemp(int downLightColorTemp) {
        this.downLightColorTemp = downLightColorTemp;
    }

    public long getFanSleepTimer() {
        return fanSleepTimer;
    }

    public void setFanSleepTimer(long fanSleepTimer) {
        this.fanSleepTimer = fanSleepTimer;
    }

    public long getFanTimer() {
        return fanTimer;
    }

    public void setFanTimer(long fanTimer) {
        this.fanTimer = fanTimer;
    }

    public long getLightSleepTimer() {
        return lightSleepTimer;
    }

    public void setLightSleepTimer(long lightSleepTimer) {
        this.lightSleepTimer = lightSleepTimer;
    }

    public long getLightTimer() {
        return lightTimer;
    }

    public void setLightTimer(long lightTimer) {
        this.lightTimer = lightTimer;
    }

    /**
     * getDownLightStatus and isDownLightStatus read the same field.
     */
    public boolean getDownLightStatus() {
        return downLightStatus;
    }

    public boolean isDownLightStatus() {
        return downLightStatus;
    }

    public void setDownLightStatus(boolean downLightStatus) {
        this.downLightStatus = downLightStatus;
    }

    public boolean getUpLightStatus() {
        return upLightStatus;
    }

    public boolean isUpLightStatus() {
        return upLightStatus;
    }

    public void setUpLightStatus(boolean upLightStatus) {
        this.upLightStatus = upLightStatus;
    }

    public boolean getAdaptiveLearning() {
        return adaptiveLearning;
    }

    public boolean isAdaptiveLearning() {
        return adaptiveLearning;
    }

    public void setAdaptiveLearning(boolean adaptiveLearning) {
        this.adaptiveLearning = adaptiveLearning;
    }

    public boolean getUvcLampAtEol() {
        return uvcLampAtEol;
    }

    public boolean isUvcLampAtEol() {
        return uvcLampAtEol;
    }

    public void setUvcLampAtEol(boolean uvcLampAtEol) {
        this.uvcLampAtEol = uvcLampAtEol;
    }

    public boolean getUvcAutoOffEnabled() {
        return uvcAutoOffEnabled;
    }

    public boolean isUvcAutoOffEnabled() {
        return uvcAutoOffEnabled;
    }

    public void setUvcAutoOffEnabled(boolean uvcAutoOffEnabled) {
        this.uvcAutoOffEnabled = uvcAutoOffEnabled;
    }

    /**
     * Kept apart from uvcAutoOffEnabled; changing this value does not change the enabled flag.
     */
    public int getUvcAutoOffTimeInMins() {
        return uvcAutoOffTimeInMins;
    }

    public void setUvcAutoOffTimeInMins(int uvcAutoOffTimeInMins) {
        this.uvcAutoOffTimeInMins = uvcAutoOffTimeInMins;
    }

    /**
     * A long, unlike uvcAutoOffTimeInMins, which is an int.
     */
    public long getUvcUsageInMins() {
        return uvcUsageInMins;
    }

    public void setUvcUsageInMins(long uvcUsageInMins) {
        this.uvcUsageInMins = uvcUsageInMins;
    }

    /**
     * getIp and setIp read and write localIP. The column and shadow key follow the field name
     * "localIP", not the accessor name.
     */
    public String getIp() {
        return localIP;
    }

    public void setIp(String ip) {
        this.localIP = ip;
    }

    /**
     * getLocalControl and isLocalControl read the same field.
     */
    public boolean getLocalControl() {
        return localControl;
    }

    public boolean isLocalControl() {
        return localControl;
    }

    public void setLocalControl(boolean localControl) {
        this.localControl = localControl;
    }

    /** Whether the fan was added on the local network only, without the cloud. */
    public Boolean isLocalOnly() {
        // Returns the stored Boolean, null included, so a test such as if (fan.isLocalOnly())
        // throws NullPointerException when the value was never set.
        return isLocalOnly;
    }

    /**
     * Same value as isLocalOnly, null included.
     */
    public Boolean getLocalOnly() {
        return isLocalOnly;
    }

    public void setLocalOnly(Boolean localOnly) {
        this.isLocalOnly = localOnly;
    }

    /** A G2 fan is one whose firmware link is of the G2 kind ("AppMK", MFFileUtils.URL_TYPE_G2). */
    public boolean isG2() {
        // A null firmwareUrl gives false, because the null check runs first. Otherwise this is a
        // case-sensitive substring test: a URL containing "AppMK" anywhere gives true, and one
        // containing only "appmk" gives false.
        return firmwareUrl != null && firmwareUrl.contains("AppMK");
    }
}
