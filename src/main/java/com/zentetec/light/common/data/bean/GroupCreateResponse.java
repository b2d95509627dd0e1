package com.zentetec.light.common.data.bean;

/**
 * Reply to a group create or modify; addr is the group's address. A Java bean, so Kotlin callers
 * may read result either as a property or through getResult().
 */
public class GroupCreateResponse {
    int action;
    String result;
    int addr;
    String name;

    public GroupCreateResponse(int action, String result, int addr, String name) {
        this.action = action;
        this.result = result;
        this.addr = addr;
        this.name = name;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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
}
