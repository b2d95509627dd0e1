/*
 * Stores one preset slot of one fixture as a Realm row holding a level, tilt, pan and zoom value
 * and a status flag. No constructor builds the key, so whoever creates a row must set
 * addr_position to agree with addr and position.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One preset position of a motorized fixture, keyed by "<addr>_<position>".
 */
public class PresetInfoObject extends RealmObject {
    /**
     * Example: addr 12 and position 3 belong under the key "12_3". setAddr and setPosition do not
     * update this key.
     */
    @PrimaryKey
    private String addr_position;
    private boolean status;
    private int addr;
    private int position;
    private int level;
    private int tilt;
    private int pan;
    private int zoom;

    public PresetInfoObject() {
    }

    public String getAddr_position() {
        return addr_position;
    }

    public void setAddr_position(String addr_position) {
        this.addr_position = addr_position;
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

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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
}
