/*
 * Stores one target state in Realm, holding the on/off status, level, color, color temperature and
 * motion values that a fixture or group is to take. Each shadow points back to its automation
 * through autoAddr and to its target through fixtureAddr or groupAddr, so the shadows of one
 * automation can be queried by autoAddr. The three constructors fill different subsets of fields,
 * and every field they skip keeps the Java default of 0, false or null.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One target state of an automation (or a control request) for a fixture or a group: the fields
 * are those of the brain's "state" object. An address of -1 means "not this kind of target".
 * unionKey, built by the code that stores the shadow, keys it in Realm.
 */
public class AutomationShadow extends RealmObject {
    /**
     * unionKey is the primary key, so a second shadow stored with the same key replaces the first.
     * This class never builds the key itself, so the caller must make it unique for each
     * automation and target.
     */
    @PrimaryKey
    private String unionKey;
    private boolean status;
    private int groupAddr;
    private int fixtureAddr;
    private int preset;
    private int level;
    private int temperature;
    private int red;
    private int green;
    private int blue;
    private int mixColorTemp;
    private int tilt;
    private int pan;
    private int zoom;
    private int timeUd;
    private int timeLr;
    private int axis;
    /**
     * Address of the automation this shadow belongs to; every constructor sets it.
     */
    private int autoAddr;
    private boolean ctmode;
    /**
     * None of the constructors set cpuMac or locationId, so they stay null until their setters
     * run.
     */
    private String cpuMac;
    private String locationId;

    public AutomationShadow() {
    }

    /**
     * Builds a shadow that carries only a mixColorTemp value, leaving status false and level 0.
     * For a fixture target the caller passes the fixture's address and -1 as groupAddr, for
     * example fixtureAddr 5 and groupAddr -1.
     */
    public AutomationShadow(String unionKey, int autoAddr, int fixtureAddr, int groupAddr, int mixColorTemp) {
        this.unionKey = unionKey;
        this.autoAddr = autoAddr;
        this.fixtureAddr = fixtureAddr;
        this.groupAddr = groupAddr;
        this.mixColorTemp = mixColorTemp;
    }

    /**
     * Builds an on/off and level shadow; the color, temperature and motion fields stay 0.
     */
    public AutomationShadow(String unionKey, int autoAddr, int fixtureAddr, int groupAddr, boolean status, int level) {
        this.unionKey = unionKey;
        this.autoAddr = autoAddr;
        this.fixtureAddr = fixtureAddr;
        this.groupAddr = groupAddr;
        this.status = status;
        this.level = level;
    }

    /**
     * Builds a full shadow. The int parameters after level come in the order temperature, blue,
     * green, red, zoom, axis, timeLr, timeUd, tilt, pan, mixColorTemp, which differs from the
     * field order. Since all of them are int, passing them in field order still compiles but swaps
     * values, for example red and blue.
     */
    public AutomationShadow(String unionKey, int autoAddr, int fixtureAddr, int groupAddr, boolean status, int level, int temperature, int blue, int green, int red, int zoom, int axis, int timeLr, int timeUd, int tilt, int pan, int mixColorTemp) {
        this.unionKey = unionKey;
        this.autoAddr = autoAddr;
        this.fixtureAddr = fixtureAddr;
        this.groupAddr = groupAddr;
        this.status = status;
        this.level = level;
        this.temperature = temperature;
        this.blue = blue;
        this.green = green;
        this.red = red;
        this.zoom = zoom;
        this.axis = axis;
        this.timeLr = timeLr;
        this.timeUd = timeUd;
        this.tilt = tilt;
        this.pan = pan;
        this.mixColorTemp = mixColorTemp;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    /**
     * getStatus and isStatus read the same field.
     */
    public boolean getStatus() {
        return status;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(int groupAddr) {
        this.groupAddr = groupAddr;
    }

    public int getFixtureAddr() {
        return fixtureAddr;
    }

    public void setFixtureAddr(int fixtureAddr) {
        this.fixtureAddr = fixtureAddr;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getMixColorTemp() {
        return mixColorTemp;
    }

    public void setMixColorTemp(int mixColorTemp) {
        this.mixColorTemp = mixColorTemp;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getPan() {
        return pan;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getTimeUd() {
        return timeUd;
    }

    public void setTimeUd(int timeUd) {
        this.timeUd = timeUd;
    }

    public int getTimeLr() {
        return timeLr;
    }

    public void setTimeLr(int timeLr) {
        this.timeLr = timeLr;
    }

    public int getAxis() {
        return axis;
    }

    public void setAxis(int axis) {
        this.axis = axis;
    }

    public int getAutoAddr() {
        return autoAddr;
    }

    public void setAutoAddr(int autoAddr) {
        this.autoAddr = autoAddr;
    }

    /**
     * getCtmode and isCtmode read the same field, and ctmode defaults to false.
     */
    public boolean getCtmode() {
        return ctmode;
    }

    public boolean isCtmode() {
        return ctmode;
    }

    public void setCtmode(boolean ctmode) {
        this.ctmode = ctmode;
    }

    public String getCpuMac() {
        return cpuMac;
    }

    public void setCpuMac(String cpuMac) {
        this.cpuMac = cpuMac;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
