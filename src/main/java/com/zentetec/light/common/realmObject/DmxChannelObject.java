/*
 * Stores one channel entry of a DMX mapping in Realm. It pairs a channel number with the name of
 * the field that channel carries, plus an action code and an input string.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;

/**
 * One channel of a DMX item's mapping: which field (level, red, ...) the channel carries.
 */
public class DmxChannelObject extends RealmObject {
    /**
     * This class has no primary key, so each insert adds a new row rather than replacing an old
     * one.
     */
    private int channel;
    private String field;
    private int action;
    private String input;

    public DmxChannelObject() {
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
