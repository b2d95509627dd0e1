/*
 * Stores the DMX module's state in Realm as one row per address, with its online and enabled flags
 * and its firmware version string.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The brain's DMX module: whether it is online and enabled, and its firmware version.
 */
public class DmxModuleObject extends RealmObject {
    /**
     * Primary key, so a later write of a module with the same addr replaces the row.
     */
    @PrimaryKey
    private int addr;
    private boolean online;
    private boolean enabled;
    private String fwVer;

    public DmxModuleObject() {
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    /**
     * getOnline and isOnline return the same field, as do getEnabled and isEnabled.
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

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }
}
