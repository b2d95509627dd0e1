package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A wall input of the brain, keyed by its input number, and the fixture or group (addr, addrType)
 * it is bound to with its level range and step.
 */
public class InputObject extends RealmObject {
    @PrimaryKey
    private int input;
    private String name;
    private int addrType;
    private int addr;
    private int minLevel;
    private int maxLevel;
    private int incrStep;

    public InputObject() {
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAddrType() {
        return addrType;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getIncrStep() {
        return incrStep;
    }

    public void setIncrStep(int incrStep) {
        this.incrStep = incrStep;
    }
}
