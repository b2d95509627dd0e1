/*
 * Holds one wall-control button as a Realm record, keyed per brain and index, with two int fields
 * giving what it triggers.
 */
package com.zentetec.light.common.realmObject.invisiLED;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One button of a wall control, keyed by "<cpuMac>_<index>": what it triggers (type, value).
 */
public class WallControlButtons extends RealmObject {
    /**
     * The key is passed in whole; nothing checks that it matches cpuMac and index, and Realm keeps
     * one record per key.
     */
    @PrimaryKey
    private String mac_index;
    private int index;
    private int type;
    private int value;
    private String cpuMac;

    /**
     * Realm needs this public no-argument constructor to build instances when it reads records.
     */
    public WallControlButtons() {
    }

    public WallControlButtons(String mac_index, int index, int type, int value, String cpuMac) {
        this.mac_index = mac_index;
        this.index = index;
        this.type = type;
        this.value = value;
        this.cpuMac = cpuMac;
    }

    public String getMac_index() {
        return mac_index;
    }

    public void setMac_index(String mac_index) {
        this.mac_index = mac_index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getCpuMac() {
        return cpuMac;
    }

    public void setCpuMac(String cpuMac) {
        this.cpuMac = cpuMac;
    }
}
