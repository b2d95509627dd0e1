/*
 * Stores one schedule as read from the brain: its name, time, type, automation, trigger action,
 * enabled flag, a timestamp and the dirty flag. Every member is a plain accessor, so nothing here
 * checks or changes dirty on its own; callers set and clear it.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A schedule read from the brain, keyed by its address: when (time, type) it runs which automation.
 * dirty marks a stored copy the brain may have changed since, so the list is read again.
 */
public class ScheduleObject extends RealmObject {
    /**
     * Unlike LocalScheduleObject, the key here is the int address alone, not a joined
     * location-and-name string.
     */
    @PrimaryKey
    private int addr;
    private String name;
    /**
     * A primitive long, so an unset timestamp reads 0 rather than null.
     */
    private long timestamp;
    private String time;
    private boolean enabled;
    private String type;
    private int automation;
    private int triggerAction;
    private boolean dirty;

    public ScheduleObject() {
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * getEnabled and isEnabled read the same field.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAutomation() {
        return automation;
    }

    public void setAutomation(int automation) {
        this.automation = automation;
    }

    public int getTriggerAction() {
        return triggerAction;
    }

    public void setTriggerAction(int triggerAction) {
        this.triggerAction = triggerAction;
    }

    /**
     * getDirty and isDirty read the same field. It starts false, so a new object counts as not
     * dirty until setDirty(true) is called.
     */
    public boolean getDirty() {
        return dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
