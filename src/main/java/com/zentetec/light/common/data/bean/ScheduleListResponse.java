package com.zentetec.light.common.data.bean;

import java.util.List;

/**
 * Reply to a schedule list: addr holds the schedule addresses and data the schedules themselves.
 * Either list is null when the brain leaves it out.
 */
public class ScheduleListResponse {
    int action;
    String result;
    List<Integer> addr;
    List<ScheduleModifyRequest> data;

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

    public List<Integer> getAddr() {
        return addr;
    }

    public void setAddr(List<Integer> addr) {
        this.addr = addr;
    }

    public List<ScheduleModifyRequest> getData() {
        return data;
    }

    public void setData(List<ScheduleModifyRequest> data) {
        this.data = data;
    }
}
