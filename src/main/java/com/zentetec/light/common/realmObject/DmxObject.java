/*
 * Stores one DMX item in Realm, keyed by address, with an ordered list of DmxChannelObject entries
 * as its channel mapping.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A DMX item (fixture or group driven over DMX), keyed by its address, with its channel mapping.
 */
public class DmxObject extends RealmObject {
    @PrimaryKey
    private int addr;
    private int type;
    private int thing;
    /**
     * mapping is null on an unmanaged object until set. On a managed object Realm returns a live
     * list that keeps entry order, and removing this object does not delete the channel rows it
     * links to.
     */
    private RealmList<DmxChannelObject> mapping;

    public DmxObject() {
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getThing() {
        return thing;
    }

    public void setThing(int thing) {
        this.thing = thing;
    }

    public RealmList<DmxChannelObject> getMapping() {
        return mapping;
    }

    public void setMapping(RealmList<DmxChannelObject> mapping) {
        this.mapping = mapping;
    }
}
