/*
 * Stores one sensor as a Realm row keyed by its bus address. Its identity (name, type, firmware
 * version, online flag), its configured settings and its latest readings sit side by side as plain
 * columns. isNewMCU is the only method with logic: it passes the stored firmware version to
 * AllFwOTAUtils.isANewMCU. Its answer can therefore change whenever setFwVer stores a new version.
 */
package com.zentetec.light.common.realmObject;

import com.zentetec.light.common.utils.AllFwOTAUtils;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An occupancy/light sensor on the brain's bus, keyed by its address, with its settings and last
 * readings.
 */
public class SensorObject extends RealmObject {
    @PrimaryKey
    private int addr;
    private String name;
    private boolean online;
    private int type;
    /**
     * Null on a fresh object until a version is set; isNewMCU passes it on unchanged.
     */
    private String fwVer;
    private int targetLvl;
    private int sensitivity;
    /**
     * An int, not a boolean, and nothing here limits the values it may hold.
     */
    private int occupied;
    private int range;
    private int minMeasLvl;
    private int maxMeasLvl;
    private int occToUnoccDelay;
    /**
     * The field name starts with a capital U. Realm names the column after the field, so queries
     * must spell it "UnoccToOccDelay" even though the accessors are getUnoccToOccDelay and
     * setUnoccToOccDelay.
     */
    private int UnoccToOccDelay;
    private int changeRate;
    private int measLvl;

    /**
     * Realm's required no-argument constructor leaves every int at 0, online false, and name and
     * fwVer null.
     */
    public SensorObject() {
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

    /**
     * getOnline and isOnline read the same field.
     */
    public boolean getOnline() {
        return online;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public int getTargetLvl() {
        return targetLvl;
    }

    public void setTargetLvl(int targetLvl) {
        this.targetLvl = targetLvl;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getOccupied() {
        return occupied;
    }

    public void setOccupied(int occupied) {
        this.occupied = occupied;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getMinMeasLvl() {
        return minMeasLvl;
    }

    public void setMinMeasLvl(int minMeasLvl) {
        this.minMeasLvl = minMeasLvl;
    }

    public int getMaxMeasLvl() {
        return maxMeasLvl;
    }

    public void setMaxMeasLvl(int maxMeasLvl) {
        this.maxMeasLvl = maxMeasLvl;
    }

    public int getOccToUnoccDelay() {
        return occToUnoccDelay;
    }

    public void setOccToUnoccDelay(int occToUnoccDelay) {
        this.occToUnoccDelay = occToUnoccDelay;
    }

    public int getUnoccToOccDelay() {
        return UnoccToOccDelay;
    }

    public void setUnoccToOccDelay(int UnoccToOccDelay) {
        this.UnoccToOccDelay = UnoccToOccDelay;
    }

    public int getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(int changeRate) {
        this.changeRate = changeRate;
    }

    public int getMeasLvl() {
        return measLvl;
    }

    public void setMeasLvl(int measLvl) {
        this.measLvl = measLvl;
    }

    /**
     * Sensors on the newer MCU run firmware of its major version and take their own firmware file.
     */
    public boolean isNewMCU() {
        // Only fwVer is consulted; no reading or setting of the sensor affects the result.
        return AllFwOTAUtils.isANewMCU(fwVer);
    }
}
