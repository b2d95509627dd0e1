/*
 * Stores one smart socket as a Realm row keyed by its MAC string, with a name and an IP address
 * kept as plain fields.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A smart socket found on the local network, keyed by its MAC.
 */
public class SmartSocketObject extends RealmObject {
    /**
     * As the primary key, the MAC allows at most one stored row per socket.
     */
    @PrimaryKey
    private String mac;
    private String name;
    private String ip;

    public SmartSocketObject() {
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
